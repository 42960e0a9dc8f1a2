// Stand-in for xUtils' log helper (com.lidroid.xutils.util, obfuscated as d_2; xUtils is not on Maven Central):
// only the members the app calls.
package com.lidroid.xutils.util;

import android.util.Log;

/** Debug and error logging under one tag. */
public class d_2 {
    private static final String TAG = "xUtils";

    private d_2() {
    }

    /** Debug message. */
    public static void f(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    /** Error message. */
    public static void c(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
