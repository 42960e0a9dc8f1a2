// Stand-in for the Mercury SDK (com.mercury.sdk, obfuscated names, not on Maven Central): only the members the app calls.
package com.mercury.sdk;

import android.content.Context;

/**
 * Novel reader entry. The stand-in has no novel content: n() (open) reports no gold with the
 * message "unavailable" to the listener.
 */
public class i2 {
    private static Context context;
    private static String novelId;
    private static boolean rewardOn;
    private static j2 listener;

    /** set up with a novel id */
    public static void l(Context ctx, String id, boolean reward) {
        context = ctx;
        novelId = id;
        rewardOn = reward;
    }

    /** reward listener */
    public static void o(j2 l) {
        listener = l;
    }

    /** open the reader */
    public static void n() {
        if (listener != null) {
            listener.a(0f, "unavailable:" + novelId);
        }
    }
}
