/*
 * Fetches a file over HttpURLConnection on a new thread and writes it under the app's external
 * downloads folder, or under its cache folder. It reports progress through the optional handler
 * via send. On success it moves to the UI thread to open the package installer through a
 * FileProvider URI; on any exception it shows a toast on the UI thread instead. Messages are sent
 * from the worker thread, so the handler's own looper decides where they are handled.
 */
package sdk.core.support.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载安装包：在后台线程下载，按百分比向 handler 发 what=1（arg1=进度 0-100，arg2=文件大小，obj=文件路径），
 * 下载完成后打开安装界面
 */
public class AppDownloader {

    public static void download(final Activity activity, final String url, final String fileName, final Handler handler) {
        // Without a file name, the URL's last path segment is used; for example, a URL ending
        // /files/app.apk gives app.apk.
        final String given = TextUtils.isEmpty(fileName) ? Uri.parse(url).getLastPathSegment() : fileName;
        // getName() keeps only the final name part, so a given name of a/b.apk becomes b.apk. A
        // null here falls back to download.apk below.
        final String name = given == null ? null : new File(given).getName();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // getExternalFilesDir returns null when shared storage is unavailable, hence the
                // fallback to the cache directory.
                File dir = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                if (dir == null) {
                    dir = activity.getCacheDir();
                }
                final File file = new File(dir, name == null ? "download.apk" : name);
                HttpURLConnection conn = null;
                InputStream in = null;
                FileOutputStream out = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    // getContentLength is -1 when the server sends no length, which makes every
                    // progress report inside the loop 0.
                    int total = conn.getContentLength();
                    in = conn.getInputStream();
                    out = new FileOutputStream(file);
                    byte[] buf = new byte[8192];
                    long done = 0;
                    int last = -1;
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        done += n;
                        int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        // A message goes out only when the whole percent changes, so the loop
                        // sends at most one message per percent value instead of one per 8 KB
                        // read.
                        if (progress != last) {
                            last = progress;
                            send(handler, progress, total, file.getAbsolutePath());
                        }
                    }
                    // Both streams are closed before the final report, so the file is complete on
                    // disk when the installer opens it. The finally block closes them again, which
                    // has no effect on already closed streams.
                    out.close();
                    in.close();
                    // The last report always says 100. When the server gave no length, it passes
                    // the counted byte total as the size.
                    send(handler, 100, total > 0 ? total : (int) done, file.getAbsolutePath());
                    // install starts an activity and may show a toast, so it is posted to the UI
                    // thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            install(activity, file);
                        }
                    });
                } catch (final Exception e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AppHelper.showToast(activity, "下载失败");
                        }
                    });
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (Exception ignored) {
                        }
                    }
                    if (in != null) {
                        try {
                            in.close();
                        } catch (Exception ignored) {
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    private static void send(Handler handler, int progress, int size, String path) {
        if (handler != null) {
            Message msg = handler.obtainMessage(1, progress, size, path);
            handler.sendMessage(msg);
        }
    }

    private static void install(Activity activity, File apk) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The FileProvider authority is the package name plus .fileprovider, and the type is
            // the APK MIME type. The read grant lets the installer open the content URI.
            intent.setDataAndType(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(intent);
        } catch (Exception e) {
            // Any failure here, including getUriForFile rejecting the file, leaves the user a
            // toast that shows the file path.
            AppHelper.showToast(activity, "无法打开安装界面：" + apk.getAbsolutePath());
        }
    }
}
