// Stand-in for the Mercury (Advance) ad SDK, which Maven does not serve; only what TextActivity calls.
package com.mercury.sdk;

import android.content.Context;
import android.view.View;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;

/** A native (GDT) ad, tag "2": b() its data, c() its view, d() renders, e() sets the video listener. */
public class bi implements t0 {
    private final NativeExpressADView view;
    private final AdData data;
    private NativeExpressMediaListener mediaListener;

    public bi(Context context, int adPatternType) {
        this.view = new NativeExpressADView(context);
        this.data = new AdData(adPatternType);
    }

    @Override
    public String a() {
        return "2";
    }

    public AdData b() {
        return data;
    }

    public View c() {
        return view;
    }

    public void d() {
        view.render();
    }

    public void e(NativeExpressMediaListener listener) {
        this.mediaListener = listener;
    }

    /** What kind of creative the ad carries. */
    public static class AdData {
        private final int adPatternType;

        public AdData(int adPatternType) {
            this.adPatternType = adPatternType;
        }

        public int getAdPatternType() {
            return adPatternType;
        }
    }
}
