/*
 * Holds the application context that ResUtils.Images loads assets with, logs through
 * android.util.Log, clears the image cache after a detection and runs code on the main thread.
 */
package com.brivono.facelib.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * 活体库的全局上下文、日志和主线程工具
 */
public class FaceUtils {

    /**
     * Null until setAppContext runs, as FaceLibManager.getInstance does; asset lookups before then
     * yield null.
     */
    private static Context appContext;

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void log(int level, String tag, String msg) {
        Log.println(level, tag, msg == null ? "null" : msg);
    }

    /**
     * 一次检测结束：释放缓存的图片
     */
    public static void release() {
        ResUtils.Images.clear();
    }

    public static class MainThread {

        /**
         * 在主线程执行：Activity 用 runOnUiThread，否则投递到主线程
         */
        public static void run(Context context, Runnable runnable) {
            // runOnUiThread runs at once when already on the UI thread, while the Handler path
            // always queues the runnable.
            if (context instanceof Activity) {
                ((Activity) context).runOnUiThread(runnable);
            } else {
                new Handler(Looper.getMainLooper()).post(runnable);
            }
        }
    }
}
