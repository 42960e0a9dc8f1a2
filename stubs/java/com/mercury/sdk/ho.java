// Stand-in for the Mercury SDK (com.mercury.sdk, obfuscated names, not on Maven Central): only the members the app calls.
package com.mercury.sdk;

import android.content.Context;

/** NLLM pages (list, KZ, detail). The stand-in has no pages: every call answers code -1. */
public class ho {
    private static final ho INSTANCE = new ho();

    public static ho a() {
        return INSTANCE;
    }

    public void b(String productKey, String vendor, String channel, boolean flag, Context context, go callback) {
        unavailable(callback);
    }

    public void c(String productKey, String vendor, String channel, boolean flag, Context context, go callback) {
        unavailable(callback);
    }

    public void d(String productKey, String vendor, String channel, String regionCode, boolean flag, Context context, go callback) {
        unavailable(callback);
    }

    private void unavailable(go callback) {
        if (callback != null) {
            callback.a(-1, "unavailable");
        }
    }
}
