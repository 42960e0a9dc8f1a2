// Stand-in for the Sigmob ad SDK (com.sigmob.windad, not on Maven Central): only the members the app calls.
package com.sigmob.logger;

import android.util.Log;

public class SigmobLog {
    private static final String TAG = "sigmob";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, String.valueOf(msg), t);
    }
}
