// Stand-in for the Mercury (Advance) ad SDK, which Maven does not serve; only what TextActivity calls.
package com.mercury.sdk.core.nativ;

import com.mercury.sdk.util.ADError;

/** Video events of a Mercury feed ad. */
public interface NativeExpressMediaListener {
    void onVideoInit(NativeExpressADView view);

    void onVideoLoading(NativeExpressADView view);

    void onVideoReady(NativeExpressADView view, long durationMs);

    void onVideoStart(NativeExpressADView view);

    void onVideoPause(NativeExpressADView view);

    void onVideoComplete(NativeExpressADView view);

    void onVideoError(NativeExpressADView view, ADError error);
}
