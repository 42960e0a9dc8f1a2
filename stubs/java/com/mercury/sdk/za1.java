// Stand-in for the Mercury SDK (com.mercury.sdk, obfuscated names, not on Maven Central): only the members the app calls.
package com.mercury.sdk;

import android.content.Context;

/** Obfuscated name of MessageUtil: a = showError, b = showHint. */
public class za1 {
    public static void a(Context context, String msg) {
        MessageUtil.showError(context, msg);
    }

    public static void b(Context context, String msg) {
        MessageUtil.showHint(context, msg);
    }
}
