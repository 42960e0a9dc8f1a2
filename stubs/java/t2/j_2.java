// Stand-in for the holder of the loaded Xinghui (WoKai) interstitial, obfuscated as t2.j_2 (not on Maven Central).
package t2;

import com.xinghui.mob.ad.XHInteractionAd;

/** Keeps the interstitial that was received last, until it is shown or fails. */
public class j_2 {
    private static final j_2 INSTANCE = new j_2();

    public volatile XHInteractionAd xhInteractionAd;

    public static j_2 getInstance() {
        return INSTANCE;
    }
}
