/*
 * Checks whether a newer, correctly signed APK has already been downloaded and either starts its
 * installer or starts a new download through the system DownloadManager. handleDownload is the
 * entry point. It takes the download id saved from an earlier run and looks up that download's
 * status. Depending on the status it installs the file, leaves a pending, running or paused
 * download alone, or enqueues a fresh one. startDownload stores each new id in the app preferences
 * under "downloadId", and installApk later reads that key back to find the file. The
 * DownloadManager is created lazily and cached per ApkUpdater instance.
 */
package com.talnoria.elevatorguard.common.utils;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.DownloadManager.Query;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class ApkUpdater {
    /**
     * Tag used by every log call in this class.
     */
    public static final String TAG = "l0";
    /**
     * Filled on the first call to getDownloadManager, so read it through that getter rather than
     * directly.
     */
    private DownloadManager downloadManager;

    /**
     * Reads the enabled state of the system downloads provider. Any exception, such as the package
     * not being found, counts as disabled. Only the three DISABLED states return false, so both
     * DEFAULT and ENABLED count as usable.
     */
    public static boolean isDownloadManagerEnabled(Context context) {
        int downloadEnable = -1;
        try {
            downloadEnable = context.getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (downloadEnable == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                || downloadEnable == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                || downloadEnable == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED) {
            return false;
        }
        return true;
    }

    /**
     * Parses path1 and falls back to path2 only if path1 cannot be read as an archive. The result
     * is true only when the package name equals this app's, versionCode >= nextVersionCode, and
     * the signature sets match. For example, with nextVersionCode 12, an archive with versionCode
     * 12 passes and one with 11 fails.
     */
    public static boolean isNewerApk(Context context, String path1, String path2, int nextVersionCode) {
        PackageInfo packageArchiveInfo = getArchiveInfo(context, path1);
        if (packageArchiveInfo == null) {
            packageArchiveInfo = getArchiveInfo(context, path2);
        }
        if (packageArchiveInfo == null) {
            return false;
        }
        String packageName = context.getPackageName();
        try {
            // GET_SIGNATURES is needed so that info.signatures is populated for hasSameSignatures.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Log.e(TAG, "apk file packageName=" + packageArchiveInfo.packageName + ",versionName=" + packageArchiveInfo.versionName);
            Log.e(TAG, "current app packageName=" + info.packageName + ",versionName=" + info.versionName);
            return packageArchiveInfo.packageName.equals(packageName) && packageArchiveInfo.versionCode >= nextVersionCode
                    && hasSameSignatures(packageArchiveInfo, info);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Compares the signatures as sets, so order and repeats are ignored. A null or empty array on
     * either side gives false.
     */
    private static boolean hasSameSignatures(PackageInfo archive, PackageInfo installed) {
        return archive.signatures != null && archive.signatures.length > 0
                && installed.signatures != null && installed.signatures.length > 0
                && new HashSet<>(Arrays.asList(archive.signatures)).equals(new HashSet<>(Arrays.asList(installed.signatures)));
    }

    /**
     * GET_SIGNATURES is required here as well so that the archive's signatures are available. The
     * result is null when the file cannot be parsed as a package.
     */
    private static PackageInfo getArchiveInfo(Context context, String packagePath) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageArchiveInfo = packageManager.getPackageArchiveInfo(packagePath, PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
        if (packageArchiveInfo != null) {
            return packageArchiveInfo;
        }
        return null;
    }
    /**
     * Filters on both the id and STATUS_SUCCESSFUL, so any download that has not finished gives no
     * row and returns null. A local_uri that is null, empty or the literal text "null" is
     * rejected. Otherwise its path is rebuilt as a file Uri.
     */
    private Uri getDownloadedUri(Context context, long downloadId) {
        @SuppressLint("Range")
        String uriStr;
        Query query = new Query();
        query.setFilterById(downloadId).setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
        Cursor cursor = getDownloadManager(context).query(query);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    String colString = cursor.getString(cursor.getColumnIndex("local_uri"));
                    if (colString != null && !"".equals(colString) && !"null".equals(colString)) {
                        uriStr = Uri.parse(colString).getPath();
                        return Uri.fromFile(new File(uriStr));
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }
    /**
     * True when at least one activity matches the intent with MATCH_DEFAULT_ONLY. It is used to
     * avoid starting an intent that nothing can handle.
     */
    public static boolean isIntentResolvable(Context context, Intent intent) {
        return context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }
    /**
     * Opens the system app-details page for the downloads provider so the user can re-enable it.
     * It does nothing if no activity can show that page.
     */
    public static void openDownloadSettings(Context context) {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.parse("package:" + "com.android.providers.downloads"));
        if (ApkUpdater.isIntentResolvable(context, intent)) {
            context.startActivity(intent);
        }
    }
    /**
     * The id returned by enqueue replaces the saved "downloadId", so later status checks and
     * installApk follow this download. The notification stays shown after completion.
     * The file name depends only on versionName.
     */
    private void startDownload(Context context, long downloadId, String versionName, String url) {
        UiUtils.showToastOnUiThreadWithDuration("正在为您下载新版...", Toast.LENGTH_SHORT);
        Uri parse = Uri.parse(url);
        Request request = new Request(parse);
        request.setTitle("YaoShiBaoAndroid" + versionName);
        request.setDescription("钥匙宝更新");
        request.setNotificationVisibility(Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Saves the file in the public Downloads directory, where the file name is built from
        // versionName.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "YaoShiBaoAndroid" + versionName + ".apk");
        request.setMimeType("application/vnd.android.package-archive");
        request.setVisibleInDownloadsUi(true);
        long enqueue = getDownloadManager(context).enqueue(request);
        YaoShiBao.getAppPreferences().edit().putLong("downloadId", enqueue).apply();
    }
    /**
     * Decision table for the saved id. An id of -1 starts a new download. PENDING, RUNNING and
     * PAUSED only log, so no second download starts. FAILED re-downloads. SUCCESSFUL installs if
     * the file verifies; otherwise the old entry is removed and a new download starts. Any other
     * value, including the -1 that getDownloadStatus returns for an unknown id, only logs.
     */
    public void handleDownload(Context context, long localOldDownloadId, int nextVersionCode, String versionName, String url) {
        if (!isDownloadManagerEnabled(context)) {
            UiUtils.showToastOnUiThreadRes(R.string.system_download_component_disable, Toast.LENGTH_SHORT);
            openDownloadSettings(context);
            return;
        }
        Log.d(TAG, "local oldDownload id is " + localOldDownloadId);
        // Both Uris are looked up before the id is checked. downloadedUri comes from the local_uri
        // column, and downUri from DownloadManager; they are the first and second paths tried by
        // isNewerApk.
        Uri downloadedUri = getDownloadedUri(context, localOldDownloadId);
        Uri downUri = getDownloadManager(context).getUriForDownloadedFile(localOldDownloadId);
        if (localOldDownloadId != -1) {
            int downloadStatus = getDownloadStatus(context, localOldDownloadId);
            if (downloadStatus != DownloadManager.STATUS_PENDING) {
                if (downloadStatus != DownloadManager.STATUS_RUNNING) {
                    if (downloadStatus != DownloadManager.STATUS_PAUSED) {
                        if (downloadStatus != DownloadManager.STATUS_SUCCESSFUL) {
                            if (downloadStatus != DownloadManager.STATUS_FAILED) {
                                Log.d(TAG, "downloadId=" + localOldDownloadId + " ,status = " + downloadStatus);
                            } else {
                                Log.d(TAG, "download failed " + localOldDownloadId);
                                startDownload(context, localOldDownloadId, versionName, url);
                            }
                        } else {
                            Log.d(TAG, "downloadId=" + localOldDownloadId + " ,status = STATUS_SUCCESSFUL");
                            if (downloadedUri != null) {
                                if (isNewerApk(context, downloadedUri.getPath(), downUri.getPath(), nextVersionCode)) {
                                    Log.d(TAG, "start install UI");
                                    installApk(context);
                                    return;
                                }
                                // The finished file is outdated, wrong or differently signed, so
                                // its DownloadManager entry is removed before downloading again.
                                getDownloadManager(context).remove(localOldDownloadId);
                            }
                            startDownload(context, localOldDownloadId, versionName, url);
                        }
                    } else {
                        Log.d(TAG, "downloadId=" + localOldDownloadId + " ,status = STATUS_PAUSED");
                    }
                } else {
                    Log.d(TAG, "downloadId=" + localOldDownloadId + " ,status = STATUS_RUNNING");
                }
            } else {
                Log.d(TAG, "downloadId=" + localOldDownloadId + " ,status = STATUS_PENDING");
            }
        } else {
            startDownload(context, localOldDownloadId, versionName, url);
        }
    }

    /**
     * Uses the application context, so the cached manager is not tied to the caller's context.
     */
    public DownloadManager getDownloadManager(Context context) {
        if (downloadManager == null) {
            downloadManager = (DownloadManager) context.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
        }
        return downloadManager;
    }

    /**
     * Returns the COLUMN_STATUS value for the id, or -1 when the query gives no cursor or no row.
     */
    public int getDownloadStatus(Context context, long downloadId) {
        Query query = new Query().setFilterById(downloadId);
        Cursor cursor = getDownloadManager(context).query(query);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    @SuppressLint("Range") int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                    return status;
                }
            } finally {
                cursor.close();
            }
        }
        return -1;
    }
    /**
     * Uses the id stored by startDownload. It prefers the path from the successful-download query
     * and falls back to getUriForDownloadedFile when that gives null.
     */
    public void installApk(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        long downId = YaoShiBao.getAppPreferences().getLong("downloadId", -1L);
        Uri downloadedUri = null;
        if (downId != -1) {
            downloadedUri = getDownloadedUri(context, downId);
        }
        if (downloadedUri == null) {
            // If no id was saved, this fallback is called with -1.
            downloadedUri = getDownloadManager(context).getUriForDownloadedFile(downId);
        }
        // From API 24 a file URI cannot be passed to another app. The path is therefore wrapped in
        // a FileProvider content URI, and FLAG_GRANT_READ_URI_PERMISSION grants read permission on it. The authority must
        // match the provider this app declares.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            String path = downloadedUri.getPath();

            intent.setDataAndType(FileProvider.getUriForFile(context, "com.talnoria.elevatorguard.fileprovider", new File(downloadedUri.getPath())), "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(downloadedUri, "application/vnd.android.package-archive");
            // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-Activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
