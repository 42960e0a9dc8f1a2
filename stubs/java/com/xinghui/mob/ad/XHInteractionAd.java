// Stand-in for the Xinghui (WoKai) ad SDK (com.xinghui.mob.ad, not on Maven Central): only the members the app calls.
// There is no ad server: an interstitial is ready as soon as it is delivered, and showing it reports one exposure.
package com.xinghui.mob.ad;

import android.app.Activity;

import q7.e_2;

/** A loaded interstitial ad. */
public class XHInteractionAd {
    private final e_2 listener;
    private boolean shown;

    public XHInteractionAd(e_2 listener) {
        this.listener = listener;
    }

    /** True until the ad has been shown once. */
    public boolean isReady() {
        return !shown;
    }

    public void show(Activity activity) {
        if (shown) {
            return;
        }
        shown = true;
        if (listener != null) {
            listener.onExposure();
        }
    }
}
