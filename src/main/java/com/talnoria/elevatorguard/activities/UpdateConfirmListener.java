/*
 * Confirm-button handler for the update offer. It dismisses the offer and then picks a download
 * path by network. On Wi-Fi the APK download starts at once. On mobile data a second prompt asks
 * first, and its buttons, DownloadConfirmListener and DismissListener, read this listener's
 * fields. With neither network connected it only shows a toast.
 */
package com.talnoria.elevatorguard.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.common.utils.ApkUpdater;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.widget.CommonDialog;

class UpdateConfirmListener implements DialogInterface.OnClickListener {
    final VersionCheckRunnable runnable;
    final int versionCode;
    final String versionName;
    final String link;

    /**
     * The version fields come from the server reply parsed in VersionCheckRunnable, which creates
     * this listener only when link is non-null.
     */
    UpdateConfirmListener(VersionCheckRunnable runnable, int versionCode, String versionName, String link) {
        this.runnable = runnable;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.link = link;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        BaseActivity activity = runnable.callback.activity;
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Wi-Fi is checked first, so when both networks report connected no mobile-data prompt
        // appears.
        if (wifi != null && wifi.isConnected()) {
            // 下载并安装app
            ApkUpdater apkUpdater = new ApkUpdater();
            // The stored downloadId is passed as -1 when "user1" holds none.
            apkUpdater.handleDownload(activity, activity.prefs.getLong("downloadId", -1), versionCode, versionName, link);
        } else if (mobile != null && mobile.isConnected()) {
            CommonDialog dialog = new CommonDialog(activity);
            dialog.setTitle(activity.getString(R.string.ImportantPrompt));
            dialog.setContentText(activity.getString(R.string.network_download));
            dialog.setConfirmOption(activity.getString(R.string.is), new DownloadConfirmListener(this));
            dialog.setCancelOption(activity.getString(R.string.not), new DismissListener(this));
            dialog.show();
        } else {
            UiUtils.showToastOnUiThreadWithDuration("网络不可用", Toast.LENGTH_SHORT);
        }
    }
}
