/*
 * Connects the WindAd adapter contract to a Tapjoy placement for interstitial ads. The host first
 * supplies a connector through initWithAdConnector, then calls initializeSdk, which stores the
 * context and hands connector and adapter to TapJoyAdapterProxy. loadAd connects with the
 * strategy's app key, creates a TJPlacement for its placement id, and turns each placement and
 * video callback into a connector call. presentVideoAd and isReady work on the placement that
 * loadAd stores in tjPlacement and that destroy clears. Load and show failures reach the connector
 * as a WindAdAdapterError with code 0, unless the failed request carries its own code.
 */
package com.sigmob.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.mercury.sdk.ga0;
import com.mercury.sdk.r90;
import com.mercury.sdk.s90;
import com.mercury.sdk.t90;
import com.mercury.sdk.u90;
import com.sigmob.logger.SigmobLog;
import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.WindAdAdapterError;
import com.sigmob.windad.WindAdRequest;
import com.sigmob.windad.base.WindAdAdapter;
import com.sigmob.windad.base.WindAdConnector;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJPlacement;

import java.util.Hashtable;

public class TapJoyInterstitialAdapter extends WindAdAdapter {

    /**
     * Kept as a field so the anonymous listeners inside loadAd can pass the adapter itself,
     * because a bare this inside them names the listener object.
     */
    private WindAdAdapter adAdapter = this;
    private int adapterVersion = 3100;
    /**
     * Filled by loadAd after a successful connect and read by isReady and presentVideoAd. It is
     * null before the first load and after destroy, and both readers treat null as not ready.
     */
    private TJPlacement tjPlacement;
    /**
     * Passed to the connector when the ad is dismissed. loadAd resets it to false and nothing in
     * this class sets it to true, so an interstitial close always reports false.
     */
    private boolean mIsComplete;

    /**
     * Set only by initializeSdk and used by the connect call in loadAd, so loadAd passes null if
     * initializeSdk has not run first.
     */
    private Context mContext;
    /**
     * May be null; every report to it is guarded by a null check, so events without a connector
     * are only logged.
     */
    private WindAdConnector mWindAdConnector;

    private WindAdConnector getWindVideoAdConnector() {
        return mWindAdConnector;
    }

    @Override
    public void destroy() {
        // Only the reference is dropped and no method is called on the placement; isReady then
        // answers false and presentVideoAd reports a play failure until the next load.
        if (tjPlacement != null) {
            tjPlacement = null;
        }
    }

    @Override
    public int getAdapterVersion() {
        return adapterVersion;
    }

    @Override
    public void initWithAdConnector(WindAdConnector windVideoAdConnector) {
        // Must run before initializeSdk, because initializeSdk hands the connector held at that
        // moment to the proxy.
        this.mWindAdConnector = windVideoAdConnector;
    }

    @Override
    public void initializeSdk(Context context, ADStrategy adStrategy) {
        try {
            mContext = context;
            TapJoyAdapterProxy.getInstance().initializeSdk(adStrategy, getWindVideoAdConnector(), adAdapter);
        } catch (Throwable e) {
            // An init failure is only logged and is not reported to the connector.
            SigmobLog.e("init TapJoy fail : " + e.getMessage());
        }
    }

    @Override
    public boolean isInit() {
        // Answers from TapJoyAdapterProxy, not from this adapter's own fields.
        return TapJoyAdapterProxy.getInstance().isInit();
    }

    @Override
    public boolean isReady(ADStrategy adStrategy) throws IllegalArgumentException {
        boolean result = false;
        // The result stays false when there is no placement or when h() throws; the throw is
        // logged, not rethrown.
        try {
            if (tjPlacement != null) {
                result = tjPlacement.h();
            }
        } catch (Throwable e) {
            SigmobLog.e("TapJoy isReady fail:", e);

        }
        return result;
    }

    @Override
    public void loadAd(final Activity activity, ViewGroup container, WindAdRequest adRequest, final ADStrategy adStrategy) {
        try {
            // Reset before anything else, so a dismissal after this load never carries a flag from
            // an earlier load.
            mIsComplete = false;
            // A missing activity is rejected before any connect attempt; with no connector the
            // call simply returns.
            if (activity == null) {
                if (mWindAdConnector != null) {
                    WindAdAdapterError error = new WindAdAdapterError(0, this.getClass().getSimpleName() + " loadAd need activity");
                    mWindAdConnector.adapterDidFailToLoadAd(adAdapter, adStrategy, error);
                }
                return;
            }

            // A null adStrategy throws here, and the outer catch turns that into a load failure
            // carrying the exception's message.
            final String aid = adStrategy.getAppKey();
            final String codeId = adStrategy.getPlacement_id();
            SigmobLog.i(this.getClass().getSimpleName() + " loadAd " + codeId);
            // Option table passed to the connect call below; it holds one entry, the logging flag.
            Hashtable<String, String> hashtable = new Hashtable<String, String>();
            hashtable.put("TJC_OPTION_ENABLE_LOGGING", "true");

            ga0.g(true);

            // The rest of the load runs only inside this listener: onConnectSuccess creates and
            // wires the placement, and onConnectFailure reports a load failure.
            ga0.a(mContext, aid, hashtable, new r90() {
                @Override
                public void onConnectSuccess() {
                    // Here this is the anonymous listener, so the log shows the listener's class
                    // name rather than the adapter's.
                    SigmobLog.i(this.getClass().getName() + "onConnectSuccess: ");
                    try {
                        // The activity is passed before the placement is created.
                        ga0.f(activity);

                        // The field is assigned here; inside the callbacks below, the parameter
                        // named tjPlacement shadows this field.
                        tjPlacement = ga0.b(codeId, new t90() {
                            @Override
                            public void onRequestSuccess(final TJPlacement tjPlacement) {
                                SigmobLog.i(adAdapter.getClass().getSimpleName() + "onRequestSuccess and is content available " + tjPlacement.g() + " for placement " + tjPlacement.e());
                                // A request success where g() is false is reported as a load
                                // failure. When g() is true nothing is reported yet, and success
                                // waits for onContentReady.
                                if (!tjPlacement.g()) {
                                    if (getWindVideoAdConnector() != null) {
                                        WindAdAdapterError error = new WindAdAdapterError(0, "No content available for placement " + codeId);
                                        getWindVideoAdConnector().adapterDidFailToLoadAd(adAdapter, adStrategy, error);
                                    }
                                }
                            }

                            @Override
                            public void onRequestFailure(final TJPlacement tjPlacement, final s90 tapJoyError) {
                                SigmobLog.i(adAdapter.getClass().getSimpleName() + " onRequestFailure:" + tapJoyError.b + ":" + tapJoyError.a);
                                if (getWindVideoAdConnector() != null) {
                                    // Keeps the request's own code a. The message is b followed by
                                    // the placement id, for example b "timeout" with codeId "p1"
                                    // gives "timeout codeId p1".
                                    WindAdAdapterError error = new WindAdAdapterError(tapJoyError.a, tapJoyError.b + " codeId " + codeId);
                                    getWindVideoAdConnector().adapterDidFailToLoadAd(adAdapter, adStrategy, error);
                                }
                            }

                            @Override
                            public void onContentReady(final TJPlacement tjPlacement) {
                                SigmobLog.i(adAdapter.getClass().getSimpleName() + "onContentReady for placement " + tjPlacement.e());
                                if (getWindVideoAdConnector() != null) {
                                    // This is the only point that reports a successful load.
                                    getWindVideoAdConnector().adapterDidLoadAdSuccessAd(adAdapter, adStrategy);
                                }
                            }

                            @Override
                            public void onContentShow(final TJPlacement tjPlacement) {
                                SigmobLog.i(adAdapter.getClass().getSimpleName() + "onContentShow for placement " + tjPlacement.e());
                            }

                            @Override
                            public void onContentDismiss(TJPlacement tjPlacement) {
                                SigmobLog.i(adAdapter.getClass().getSimpleName() + "onContentDismiss for placement " + tjPlacement.e());
                                if (getWindVideoAdConnector() != null) {
                                    getWindVideoAdConnector().adapterDidCloseAd(adAdapter, adStrategy, mIsComplete);
                                }
                            }

                            @Override
                            public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s) {
                                SigmobLog.i(adAdapter.getClass().getSimpleName() + "onPurchaseRequest()");
                                // Purchase and reward requests are both answered by calling a() on
                                // the request, and neither is forwarded to the connector.
                                tjActionRequest.a();
                            }

                            @Override
                            public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s, int i) {
                                SigmobLog.i(adAdapter.getClass().getSimpleName() + "onRewardRequest()");
                                tjActionRequest.a();
                            }

                            public void onClick(TJPlacement tjPlacement) {
                                SigmobLog.i(adAdapter.getClass().getSimpleName() + "onClick for placement " + tjPlacement.e());
                                if (getWindVideoAdConnector() != null) {
                                    getWindVideoAdConnector().adapterDidAdClick(adAdapter, adStrategy);
                                }
                            }
                        });

                        // Video start maps to the play-started report and a video error to a play
                        // failure, while completion is only logged.
                        u90 tjVideoListener = new u90() {
                            public void onVideoStart(final TJPlacement tjPlacement) {
                                SigmobLog.i(adAdapter.getClass().getSimpleName() + "onVideoStart for placement " + tjPlacement.e());
                                if (getWindVideoAdConnector() != null) {
                                    getWindVideoAdConnector().adapterDidStartPlayingAd(adAdapter, adStrategy);
                                }
                            }

                            @Override
                            public void onVideoError(final TJPlacement tjPlacement, final String error) {
                                SigmobLog.i(adAdapter.getClass().getSimpleName() + "onVideoError for placement " + tjPlacement.e() + ":" + error);
                                if (getWindVideoAdConnector() != null) {
                                    // Uses code 0, with the message built from the error text and
                                    // the placement id.
                                    WindAdAdapterError error1 = new WindAdAdapterError(0, error + " codeId " + codeId);
                                    getWindVideoAdConnector().adapterDidFailToPlayingAd(adAdapter, adStrategy, error1);
                                }
                            }

                            public void onVideoComplete(final TJPlacement tjPlacement) {
                                SigmobLog.i(adAdapter.getClass().getSimpleName() + "onVideoComplete for placement " + tjPlacement.e());
                            }
                        };

                        // The video listener is attached to the placement before j() is called on
                        // it.
                        tjPlacement.k(tjVideoListener);
                        tjPlacement.j();
                    } catch (Throwable e) {
                        SigmobLog.e("TapJoy loadAd fail:", e);
                        if (getWindVideoAdConnector() != null) {
                            WindAdAdapterError error = new WindAdAdapterError(0, e.getMessage());
                            getWindVideoAdConnector().adapterDidFailToLoadAd(adAdapter, adStrategy, error);
                        }
                    }
                }

                @Override
                public void onConnectFailure() {
                    SigmobLog.i(this.getClass().getName() + "onConnectFailure");
                    // A connect failure is always reported with code 0 and a fixed message.
                    if (mWindAdConnector != null) {
                        WindAdAdapterError error = new WindAdAdapterError(0, "TapJoy onConnectFailure");
                        mWindAdConnector.adapterDidFailToLoadAd(adAdapter, adStrategy, error);
                    }
                }
            });
        } catch (Throwable e) {
            SigmobLog.e("TapJoy loadAd fail:", e);
            if (getWindVideoAdConnector() != null) {
                WindAdAdapterError error1 = new WindAdAdapterError(0, e.getMessage());
                getWindVideoAdConnector().adapterDidFailToLoadAd(adAdapter, adStrategy, error1);
            }
        }
    }

    @Override
    public void onStart(Activity activity) {
        // onStart and onStop forward the activity to ga0; the other lifecycle hooks do nothing.
        ga0.d(activity);
    }

    @Override
    public void onStop(Activity activity) {
        ga0.e(activity);
    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void presentVideoAd(Activity activity, ViewGroup container, ADStrategy adStrategy) throws IllegalArgumentException {
        try {
            SigmobLog.i(getClass().getName() + " presentVideoAd:" + adStrategy.getPlacement_id());
            // The ad is shown only when a placement exists and h() returns true. Otherwise the
            // connector receives a play failure, not a load failure.
            if (tjPlacement != null && tjPlacement.h()) {
                tjPlacement.l();
            } else {
                if (getWindVideoAdConnector() != null) {
                    WindAdAdapterError error1 = new WindAdAdapterError(0, "Please load the ad successfully and then show the ad !");
                    getWindVideoAdConnector().adapterDidFailToPlayingAd(adAdapter, adStrategy, error1);
                }
            }
        } catch (Throwable e) {
            SigmobLog.e("TapJoy showAd fail:", e);
            if (getWindVideoAdConnector() != null) {
                WindAdAdapterError error1 = new WindAdAdapterError(0, e.getMessage());
                getWindVideoAdConnector().adapterDidFailToPlayingAd(adAdapter, adStrategy, error1);
            }
        }
    }
}
