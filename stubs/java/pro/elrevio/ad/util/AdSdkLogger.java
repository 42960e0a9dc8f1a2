// Stand-in for the elrevio ad SDK (pro.elrevio.ad; only two of its classes ship with the project, not on Maven Central):
// only the members the app calls. The feed serves plain placeholder ads.
package pro.elrevio.ad.util;

import android.util.Log;

public final class AdSdkLogger {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        /** logs an error and returns the message, so it can be passed on */
        public String e(String msg) {
            Log.e("AdSdk", String.valueOf(msg));
            return msg;
        }
    }
}
