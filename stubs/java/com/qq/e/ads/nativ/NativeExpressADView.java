// Stand-in for the Tencent GDT (com.qq.e) ad SDK, which Maven does not serve; only what TextActivity calls.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

/** The view of a GDT native express ad; render() lays it out. */
public class NativeExpressADView extends FrameLayout {
    public NativeExpressADView(Context context) {
        super(context);
    }

    public void render() {
        requestLayout();
    }
}
