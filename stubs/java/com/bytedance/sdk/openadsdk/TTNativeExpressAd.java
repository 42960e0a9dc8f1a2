// Stand-in for the Pangle (bytedance openadsdk) ad SDK, which Maven does not serve; only what TextActivity calls.
package com.bytedance.sdk.openadsdk;

import android.view.View;

/** An express ad; its listener hears clicks, shows and the render result. */
public interface TTNativeExpressAd {
    interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }
}
