// Stand-in for the Mercury (Advance) ad SDK, which Maven does not serve; only what TextActivity calls.
package com.mercury.sdk.core.nativ;

import android.content.Context;
import android.widget.FrameLayout;

/** The view of a Mercury feed ad. */
public class NativeExpressADView extends FrameLayout {
    public NativeExpressADView(Context context) {
        super(context);
    }
}
