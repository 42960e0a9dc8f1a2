/*
 * Receives the version-check response from ApiClient and runs its handling on the calling
 * activity's UI thread. There, VersionCheckRunnable parses the reply and shows the dialogs.
 */
package com.talnoria.elevatorguard.activities;

import android.app.Activity;

import com.talnoria.elevatorguard.common.utils.network.ApiClient;
import com.talnoria.elevatorguard.widget.dialog.ShadeDialog;

class VersionCheckCallback implements ApiClient.ResponseCallback {
    final BaseActivity activity;
    /**
     * This is the activity that started the check. It supplies the UI thread and the AboutActivity
     * test.
     */
    final Activity hostActivity;
    final ShadeDialog shadeDialog;

    VersionCheckCallback(BaseActivity activity, Activity hostActivity, ShadeDialog shadeDialog) {
        this.activity = activity;
        this.hostActivity = hostActivity;
        this.shadeDialog = shadeDialog;
    }

    @Override
    public void onResult(final String jsons) {
        hostActivity.runOnUiThread(new VersionCheckRunnable(this, jsons));
    }

}
