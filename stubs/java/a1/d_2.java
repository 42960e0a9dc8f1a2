// Stand-in for the ad request entry of the Xinghui (WoKai) ad SDK, obfuscated as a1.d_2 (not on Maven Central).
// There is no ad server: every request delivers one interstitial on the main thread.
package a1;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.xinghui.mob.ad.XHInteractionAd;

import q7.e_2;

/** Requests ads. */
public class d_2 {
    private static final d_2 INSTANCE = new d_2();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static d_2 getInstance() {
        return INSTANCE;
    }

    /** Requests the interstitial of window 8: the listener gets onReceived, or onError when no activity is given. */
    public void request8WindowAd(Activity activity, e_2 listener) {
        if (listener == null) {
            return;
        }
        mainHandler.post(() -> {
            if (activity == null) {
                listener.onError("no activity");
            } else {
                listener.onReceived(new XHInteractionAd(listener));
            }
        });
    }
}
