// Stand-in for the Mercury SDK (com.mercury.sdk, obfuscated names, not on Maven Central): only the members the app calls.
package com.mercury.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/** Toasts (also called as za1). */
public class MessageUtil {
    public static void showError(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    public static void showHint(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    private static void show(Context context, String msg, int duration) {
        if (context != null && !TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, duration).show();
        }
    }
}
