// Stand-in for the Mercury (Advance) ad SDK, which Maven does not serve; only what TextActivity calls.
package com.mercury.sdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.mercury.sdk.core.config.ADSize;
import com.mercury.sdk.core.nativ.NativeExpressMediaListener;

/** A feed (Mercury) ad, tag "1": b() its creative type (5, 6 = video), c() its view, d() renders. */
public class lu implements t0 {
    private final View view;
    private final int creativeType;
    private NativeExpressMediaListener mediaListener;
    private ADSize size;

    public lu(Context context, int creativeType) {
        this.view = new FrameLayout(context);
        this.creativeType = creativeType;
    }

    @Override
    public String a() {
        return "1";
    }

    public int b() {
        return creativeType;
    }

    public View c() {
        return view;
    }

    public void d() {
        if (size != null) {
            view.setLayoutParams(new FrameLayout.LayoutParams(size.getWidth(), size.getHeight()));
        }
    }

    public void e(ADSize size) {
        this.size = size;
    }

    public void f(NativeExpressMediaListener listener) {
        this.mediaListener = listener;
    }
}
