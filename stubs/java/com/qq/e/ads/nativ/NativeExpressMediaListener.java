// Stand-in for the Tencent GDT (com.qq.e) ad SDK, which Maven does not serve; only what TextActivity calls.
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

/** Video events of a GDT native express ad. */
public interface NativeExpressMediaListener {
    void onVideoInit(NativeExpressADView view);

    void onVideoLoading(NativeExpressADView view);

    void onVideoCached(NativeExpressADView view);

    void onVideoReady(NativeExpressADView view, long durationMs);

    void onVideoStart(NativeExpressADView view);

    void onVideoPause(NativeExpressADView view);

    void onVideoComplete(NativeExpressADView view);

    void onVideoError(NativeExpressADView view, AdError error);

    void onVideoPageOpen(NativeExpressADView view);

    void onVideoPageClose(NativeExpressADView view);
}
