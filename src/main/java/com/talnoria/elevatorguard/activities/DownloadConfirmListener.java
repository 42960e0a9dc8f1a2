/*
 * Confirm-button handler for the mobile-data download prompt. It starts the APK download using the
 * version details held by the UpdateConfirmListener that created it.
 */
package com.talnoria.elevatorguard.activities;

import android.content.DialogInterface;

import com.talnoria.elevatorguard.common.utils.ApkUpdater;

class DownloadConfirmListener implements DialogInterface.OnClickListener {
    final UpdateConfirmListener updateListener;

    DownloadConfirmListener(UpdateConfirmListener updateListener) {
        this.updateListener = updateListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        ApkUpdater apkUpdater = new ApkUpdater();
        BaseActivity activity = updateListener.runnable.callback.activity;
        // downloadId is read from the "user1" prefs and is -1 when none is stored.
        apkUpdater.handleDownload(activity, activity.prefs.getLong("downloadId", -1), updateListener.versionCode, updateListener.versionName, updateListener.link);
    }
}
