// Stand-in for the Mercury (Advance) ad SDK, which Maven does not serve; only what TextActivity calls.
package com.mercury.sdk;

import android.view.View;

import java.util.List;

/** Listener of an s0 ad spot. */
public interface u0 {
    void onAdLoaded(List<t0> ads);

    /** The spot failed to load. */
    void e(r0 error);

    void onAdRenderSuccess(View view);

    void onAdRenderFailed(View view);

    void onAdShow(View view);

    void onAdClicked(View view);

    void onAdClose(View view);
}
