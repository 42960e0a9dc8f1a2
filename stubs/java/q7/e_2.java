// Stand-in for the listener of the Xinghui (WoKai) ad SDK, obfuscated as q7.e_2 (not on Maven Central).
package q7;

import com.xinghui.mob.ad.XHInteractionAd;

/** Events of one interstitial request. */
public interface e_2 {
    void onClick();

    void onDismiss();

    void onError(String errorMessage);

    void onExposure();

    void onReceived(XHInteractionAd xhInteractionAd);
}
