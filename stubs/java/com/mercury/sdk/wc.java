// Stand-in for the Mercury SDK (com.mercury.sdk, obfuscated names, not on Maven Central): only the members the app calls.
package com.mercury.sdk;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

/** Mini-game center. The stand-in has no games: opening one shows a short notice. */
public class wc {
    private static final wc INSTANCE = new wc();
    private String appId;
    private String appName;
    private int themeColorRes;

    public static wc f() {
        return INSTANCE;
    }

    /** init(context, appId, appName, platform, debug) */
    public void b(Context context, String appId, String appName, String platform, boolean debug) {
        this.appId = appId;
        this.appName = appName;
    }

    /** theme colour resource */
    public void d(int colorRes) {
        this.themeColorRes = colorRes;
    }

    /** play a game */
    public void e(Activity activity, String gameId, int mode) {
        unavailable(activity, gameId);
    }

    /** play a game with a play id */
    public void a(Activity activity, String gameId, String playId) {
        unavailable(activity, gameId);
    }

    /** my games */
    public void c(Activity activity, String gameId) {
        unavailable(activity, gameId);
    }

    private void unavailable(Activity activity, String gameId) {
        Toast.makeText(activity, "game unavailable: " + gameId, Toast.LENGTH_SHORT).show();
    }
}
