// Stand-in for the Tapjoy SDK (com.tapjoy, obfuscated parts in com.mercury.sdk; not on Maven Central): only the
// members the app calls. Connect always succeeds and every placement serves one test video.
package com.mercury.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tapjoy.TJPlacement;

import java.util.Hashtable;

/** Tapjoy entry point. */
public class ga0 {
    private static boolean debug;
    private static boolean connected;
    private static Activity activity;

    /** setDebugEnabled */
    public static void g(boolean enabled) {
        debug = enabled;
    }

    /** connect: succeeds for any non-empty SDK key */
    public static boolean a(Context context, final String sdkKey, Hashtable<String, ?> flags, final r90 listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connected = sdkKey != null && sdkKey.length() > 0;
                if (listener != null) {
                    if (connected) {
                        listener.onConnectSuccess();
                    } else {
                        listener.onConnectFailure();
                    }
                }
            }
        });
        return true;
    }

    public static boolean isConnected() {
        return connected;
    }

    /** setActivity */
    public static void f(Activity a) {
        activity = a;
    }

    /** getPlacement */
    public static TJPlacement b(String name, t90 listener) {
        return new TJPlacement(name, listener);
    }

    /** onActivityStart */
    public static void d(Activity a) {
        activity = a;
    }

    /** onActivityStop */
    public static void e(Activity a) {
        if (activity == a) {
            activity = null;
        }
    }
}
