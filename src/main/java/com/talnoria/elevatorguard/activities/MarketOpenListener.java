/*
 * Handler for the update dialog's market button. It opens this app's market page through
 * MarketUtils and shows a long toast if that fails.
 */
package com.talnoria.elevatorguard.activities;

import android.content.DialogInterface;
import android.widget.Toast;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.common.utils.MarketUtils;
import com.talnoria.elevatorguard.common.utils.UiUtils;

class MarketOpenListener implements DialogInterface.OnClickListener {
    final VersionCheckRunnable runnable;

    MarketOpenListener(VersionCheckRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // A false return counts as failure. The package name is fixed, not read from the running
        // app.
        if (!MarketUtils.goToMarket(runnable.callback.activity, "com.talnoria.elevatorguard", null)) {
            UiUtils.showToastOnUiThreadWithDuration(runnable.callback.activity.getString(R.string.go_market_fail), Toast.LENGTH_LONG);
        }
    }
}
