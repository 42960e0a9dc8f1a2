// Stand-in for the Mercury (Advance) ad SDK, which Maven does not serve; only what TextActivity calls.
package com.mercury.sdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

/**
 * An express (Pangle) ad, tag "3": e() its interaction type (4 = app download), f() renders it and
 * reports onRenderSuccess with its view.
 */
public class p9 implements t0 {
    private final View view;
    private final int interactionType;
    private TTNativeExpressAd.ExpressAdInteractionListener interactionListener;
    private TTAppDownloadListener downloadListener;

    public p9(Context context, int interactionType) {
        this.view = new FrameLayout(context);
        this.interactionType = interactionType;
    }

    @Override
    public String a() {
        return "3";
    }

    public int e() {
        return interactionType;
    }

    public void f() {
        if (interactionListener != null) {
            interactionListener.onRenderSuccess(view, view.getWidth(), view.getHeight());
        }
    }

    public void g(TTAppDownloadListener listener) {
        this.downloadListener = listener;
    }

    public void h(TTNativeExpressAd.ExpressAdInteractionListener listener) {
        this.interactionListener = listener;
    }
}
