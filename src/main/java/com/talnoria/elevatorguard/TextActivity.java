/*
 * Loads one ad through an s0 instance created in onCreate and shows it in the bannerContainer
 * frame. onCreate finds the container first, then configures s0, passes this activity to it as the
 * u0 listener, adds a supplier entry and calls G(). onAdLoaded takes the first t0 and uses the
 * string from a() to cast it to bi, p9 or lu for the matching show method. Each show method moves
 * the ad's view into adContainer and calls a final method on the ad once its listeners are set.
 */
package com.talnoria.elevatorguard;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.advance.model.AdvanceSupplierID;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.mercury.sdk.bi;
import com.mercury.sdk.core.config.ADSize;
import com.mercury.sdk.lu;
import com.mercury.sdk.p9;
import com.mercury.sdk.r0;
import com.mercury.sdk.s0;
import com.mercury.sdk.t0;
import com.mercury.sdk.u0;
import com.mercury.sdk.util.ADError;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class TextActivity extends AppCompatActivity implements u0 {
    /**
     * Set in onCreate before the s0 instance exists. All three show methods add views to it, so it
     * must not be null when onAdLoaded arrives.
     */
    private FrameLayout adContainer;
    /**
     * Kept as a field so the configured ad object stays referenced after onCreate returns.
     */
    private s0 bannerAd;



    /**
     * Error callback of u0; it leaves adContainer as it is, so a failed load simply shows nothing.
     */
    @Override
    public void e(r0 adError) {

    }

    @Override
    public void onAdRenderSuccess(View paramView) {
    }

    @Override
    public void onAdRenderFailed(View paramView) {

    }

    @Override
    public void onAdShow(View paramView) {

    }

    @Override
    public void onAdClicked(View paramView) {

    }

    @Override
    public void onAdClose(View paramView) {

    }

    /**
     * Registers an interaction listener on the express ad, attaches a download listener only when
     * e() returns 4, and calls f() last.
     */
    private void showExpressAd(p9 expressAd) {
        expressAd.h(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {

            }

            @Override
            public void onAdShow(View view, int type) {
                // 广告展示

            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // 渲染失败

            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                // 渲染成功
                if (view.getParent() != null) {
                    // Android throws if a view that already has a parent is added to another. The
                    // old parent, cast to FrameLayout, is therefore emptied before the view joins
                    // adContainer.
                    FrameLayout parent = (FrameLayout) view.getParent();
                    parent.removeAllViews();
                    adContainer.addView(view);
                } else {
                    adContainer.addView(view);
                }
                //广告渲染成功，可以显示广告
                adContainer.removeAllViews();
                adContainer.addView(view);
            }
        });
        // Any value other than 4 skips the download listener and goes straight to f().
        if (expressAd.e() == 4) {
            expressAd.g(new TTAppDownloadListener() {
                @Override
                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override
                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override
                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                }

                @Override
                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                }

                @Override
                public void onInstalled(String fileName, String appName) {
                    //安装完成
                }

                @Override
                public void onIdle() {

                }
            });
        }
        // Runs after both listeners are registered, so any callbacks it triggers already have
        // handlers.
        expressAd.f();
    }

    /**
     * Attaches a media listener whose handlers are all empty, moves the view from c() into
     * adContainer, then calls d() once the view is in place.
     */
    private void showNativeAd(bi nativeAd) {
        new StringBuilder().append("onAdClicked: ------------->>>>>>>>>>>>>>").append(nativeAd.b().getAdPatternType())
                .append("");
        nativeAd.e(new NativeExpressMediaListener() {
            @Override
            public void onVideoInit(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onVideoLoading(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onVideoCached(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onVideoReady(NativeExpressADView nativeExpressADView, long l) {

            }

            @Override
            public void onVideoStart(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onVideoPause(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onVideoComplete(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onVideoError(NativeExpressADView nativeExpressADView, AdError adError) {

            }

            @Override
            public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onVideoPageClose(NativeExpressADView nativeExpressADView) {

            }
        });
        View adView = nativeAd.c();
        // Same parent check as in the express path: the previous FrameLayout parent is cleared so
        // addView does not throw.
        if (adView.getParent() != null) {
            FrameLayout parent = (FrameLayout) adView.getParent();
            parent.removeAllViews();
            adContainer.addView(adView);
        } else {
            adContainer.addView(adView);
        }
        nativeAd.d();

    }

    /**
     * Adds the media listener only when b() is 6 or 5. For any other value the view is still
     * placed, sized and passed to d().
     */
    private void showFeedAd(lu feedAd) {
        if (feedAd.b() == 6 || feedAd.b() == 5) {
            feedAd.f(new com.mercury.sdk.core.nativ.NativeExpressMediaListener() {
                @Override
                public void onVideoInit(com.mercury.sdk.core.nativ.NativeExpressADView nativeExpressADView) {
                }

                @Override
                public void onVideoLoading(com.mercury.sdk.core.nativ.NativeExpressADView nativeExpressADView) {
                }

                @Override
                public void onVideoReady(com.mercury.sdk.core.nativ.NativeExpressADView nativeExpressADView, long l) {
                }

                @Override
                public void onVideoStart(com.mercury.sdk.core.nativ.NativeExpressADView nativeExpressADView) {
                }

                @Override
                public void onVideoPause(com.mercury.sdk.core.nativ.NativeExpressADView nativeExpressADView) {
                }

                @Override
                public void onVideoComplete(com.mercury.sdk.core.nativ.NativeExpressADView nativeExpressADView) {
                }

                @Override
                public void onVideoError(com.mercury.sdk.core.nativ.NativeExpressADView nativeExpressADView, ADError adError) {
                }
            });
        }
        View adView = feedAd.c();
        if (adView.getParent() != null) {
            FrameLayout parent = (FrameLayout) adView.getParent();
            parent.removeAllViews();
            adContainer.addView(adView);
        } else {
            adContainer.addView(adView);
        }
        // -1 and -2 are the values of ViewGroup.LayoutParams.MATCH_PARENT and WRAP_CONTENT.
        feedAd.e(new ADSize(-1, -2));
        feedAd.d();
    }

    @Override
    public void onAdLoaded(List<t0> baseAds) {
        // Only the first ad is used; an empty list makes get(0) throw IndexOutOfBoundsException.
        t0 baseAd = baseAds.get(0);
        // Each cast relies on a() matching the concrete type: "2" goes to bi, "3" to p9 and "1" to
        // lu. Any other string leaves the container empty.
        if (baseAd.a().equals("2")) {
            showNativeAd((bi) baseAd);
        } else if (baseAd.a().equals("3")) {
            showExpressAd((p9) baseAd);
        } else if (baseAd.a().equals("1")) {
            showFeedAd((lu) baseAd);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        // Looked up before any ad code runs, because every show method writes into it.
        adContainer = findViewById(R.id.bannerContainer);

        bannerAd = new s0(this, "YOUR_ADSPOT_ID");
        bannerAd.Y(600, 300).X(640, 320).b0(60).Z(true).a0(true);
        // Passes this activity, which implements u0 with onAdLoaded and e.
        bannerAd.W(this);
        bannerAd.B(false);
        bannerAd.T(new com.advance.model.a_2("YOUR_GDT_ADSPOT_ID", AdvanceSupplierID.GDT));
        // G() comes after all configuration and the supplier entry, so it sees the finished setup.
        bannerAd.G();
    }
}
