/*
 * Connects the WindAd adapter contract to a Tapjoy placement for rewarded video.
 * initWithAdConnector stores the connector, and initializeSdk keeps the context and registers
 * connector and adapter with TapJoyAdapterProxy. loadAd connects with the strategy's app key,
 * creates a TJPlacement for its placement id, and turns placement and video events into connector
 * calls. mIsComplete links the video listener to the dismissal callback, so the close report says
 * whether the video finished. presentVideoAd and isReady use the placement stored by loadAd, which
 * destroy clears.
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

public class TapJoyRewardVideoAdapter extends WindAdAdapter {

    /**
     * Lets the anonymous listeners in loadAd pass the adapter itself; inside them, this names the
     * listener.
     */
    private WindAdAdapter adAdapter = this;
    private int adapterVersion = 3100;
    /**
     * Set by loadAd after a successful connect and read by isReady and presentVideoAd; null before
     * a load or after destroy, which both readers treat as not ready.
     */
    private TJPlacement tjPlacement;
    /**
     * Shared between the video listener and the dismissal callback. loadAd sets it to false,
     * onVideoComplete sets it to true, and onContentDismiss reports its value.
     */
    private boolean mIsComplete;

    /**
     * Only initializeSdk sets this, and loadAd passes it to the connect call, so it is null if
     * initialization was skipped.
     */
    private Context mContext;
    private WindAdConnector mWindAdConnector;

    private WindAdConnector getWindVideoAdConnector() {
        return mWindAdConnector;
    }

    @Override
    public void destroy() {
        // Clears only the adapter's reference, without calling the placement; a new loadAd is
        // needed before isReady can be true again.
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
        // Call this before initializeSdk, which passes the connector held at that time to the
        // proxy.
        this.mWindAdConnector = windVideoAdConnector;
    }

    @Override
    public void initializeSdk(Context context, ADStrategy adStrategy) {
        try {
            mContext = context;
            TapJoyAdapterProxy.getInstance().initializeSdk(adStrategy, getWindVideoAdConnector(), adAdapter);
        } catch (Throwable e) {
            // Failures here are logged only; the connector hears nothing.
            SigmobLog.e("init TapJoy fail : " + e.getMessage());
        }
    }

    @Override
    public boolean isInit() {
        // Reflects TapJoyAdapterProxy's state, not this adapter's fields.
        return TapJoyAdapterProxy.getInstance().isInit();
    }

    @Override
    public boolean isReady(ADStrategy adStrategy) throws IllegalArgumentException {
        boolean result = false;
        // Gives false when no placement is held or when h() throws, and the result of h()
        // otherwise.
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
            // Cleared first, so a video completed in an earlier load cannot mark this load's close
            // as complete.
            mIsComplete = false;
            // Fails fast without connecting; with a null connector the rejection is silent.
            if (activity == null) {
                if (mWindAdConnector != null) {
                    WindAdAdapterError error = new WindAdAdapterError(0, this.getClass().getSimpleName() + " loadAd need activity");
                    mWindAdConnector.adapterDidFailToLoadAd(adAdapter, adStrategy, error);
                }
                return;
            }
            // With a null adStrategy this line throws, and the outer catch reports a load failure.
            final String aid = adStrategy.getAppKey();
            final String codeId = adStrategy.getPlacement_id();
            SigmobLog.i(this.getClass().getSimpleName() + " loadAd " + codeId);
            Hashtable<String, String> hashtable = new Hashtable<String, String>();
            hashtable.put("TJC_OPTION_ENABLE_LOGGING", "true");

            ga0.g(true);

            // Loading continues only through this listener: success builds the placement and
            // failure ends the load with an error report.
            ga0.a(mContext, aid, hashtable, new r90() {
                @Override
                public void onConnectSuccess() {
                    SigmobLog.i(adAdapter.getClass().getSimpleName() + "onConnectSuccess()");
                    try {
                        // The activity is passed on before the placement is created.
                        ga0.f(activity);
                        // Inside the callbacks below, tjPlacement means the callback's parameter,
                        // not this field.
                        tjPlacement = ga0.b(codeId, new t90() {

                            @Override
                            public void onRequestSuccess(final TJPlacement tjPlacement) {
                                SigmobLog.i(adAdapter.getClass().getSimpleName() + "onRequestSuccess and is content available " + tjPlacement.g() + " for placement " + tjPlacement.e());
                                // A success with g() false is a load failure. With g() true
                                // nothing is reported until onContentReady arrives.
                                if (!tjPlacement.g()) {
                                    if (getWindVideoAdConnector() != null) {
                                        WindAdAdapterError error = new WindAdAdapterError(0, "No content available for placement " + codeId);
                                        getWindVideoAdConnector().adapterDidFailToLoadAd(adAdapter, adStrategy, error);
                                    }
                                }
                            }

                            @Override
                            public void onRequestFailure(final TJPlacement tjPlacement, final s90 tapJoyError) {
                                SigmobLog.i(adAdapter.getClass().getSimpleName() + " onRequestFailure:" + tjPlacement.e() + ":" + tapJoyError.b);
                                if (getWindVideoAdConnector() != null) {
                                    // Passes on the request's code a, with b plus the placement id
                                    // as the message; for example, code 5 with b "no fill" and
                                    // codeId "p1" gives (5, "no fill codeId p1").
                                    WindAdAdapterError error = new WindAdAdapterError(tapJoyError.a, tapJoyError.b + " codeId " + codeId);
                                    getWindVideoAdConnector().adapterDidFailToLoadAd(adAdapter, adStrategy, error);
                                }
                            }

                            @Override
                            public void onContentReady(final TJPlacement tjPlacement) {
                                SigmobLog.i(adAdapter.getClass().getSimpleName() + " onContentReady()");
                                if (getWindVideoAdConnector() != null) {
                                    // The single success report for a load.
                                    getWindVideoAdConnector().adapterDidLoadAdSuccessAd(adAdapter, adStrategy);
                                }
                            }

                            @Override
                            public void onContentShow(final TJPlacement tjPlacement) {
                                SigmobLog.i(adAdapter.getClass().getSimpleName() + " onContentShow:" + tjPlacement);
                            }

                            @Override
                            public void onContentDismiss(TJPlacement tjPlacement) {
                                SigmobLog.i(adAdapter.getClass().getSimpleName() + " onContentDismiss:" + tjPlacement.e());
                                if (getWindVideoAdConnector() != null) {
                                    // Reports true only if onVideoComplete ran for this load
                                    // before the dismissal; a video closed before its end reports
                                    // false.
                                    getWindVideoAdConnector().adapterDidCloseAd(adAdapter, adStrategy, mIsComplete);
                                }
                            }

                            @Override
                            public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s) {
                                SigmobLog.i(adAdapter.getClass().getSimpleName() + "onPurchaseRequest()");
                                // Purchase and reward requests are both settled by calling a() on
                                // the request, without telling the connector.
                                tjActionRequest.a();
                            }

                            @Override
                            public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s, int i) {
                                SigmobLog.i(adAdapter.getClass().getSimpleName() + "onRewardRequest ()");
                                tjActionRequest.a();
                            }

                            public void onClick(TJPlacement tjPlacement) {
                                SigmobLog.i(adAdapter.getClass().getSimpleName() + " onClick:" + tjPlacement.e());
                                if (getWindVideoAdConnector() != null) {
                                    getWindVideoAdConnector().adapterDidAdClick(adAdapter, adStrategy);
                                }
                            }
                        });

                        u90 tjVideoListener = new u90() {
                            public void onVideoStart(final TJPlacement tjPlacement) {
                                SigmobLog.i(adAdapter.getClass().getSimpleName() + " onVideoStart:" + tjPlacement.e());
                                if (getWindVideoAdConnector() != null) {
                                    getWindVideoAdConnector().adapterDidStartPlayingAd(adAdapter, adStrategy);
                                }
                            }

                            @Override
                            public void onVideoError(final TJPlacement tjPlacement, final String error) {
                                SigmobLog.i(adAdapter.getClass().getSimpleName() + " onVideoError:" + tjPlacement.e() + ":" + error);
                                if (getWindVideoAdConnector() != null) {
                                    // A playback error becomes a play failure with code 0 and the
                                    // placement id added to the message.
                                    WindAdAdapterError error1 = new WindAdAdapterError(0, error + " codeId " + codeId);
                                    getWindVideoAdConnector().adapterDidFailToPlayingAd(adAdapter, adStrategy, error1);
                                }
                            }

                            public void onVideoComplete(final TJPlacement tjPlacement) {
                                SigmobLog.i(adAdapter.getClass().getSimpleName() + " onVideoComplete:" + tjPlacement.e());
                                // The only place that sets the flag; the next dismissal carries it
                                // to the connector.
                                mIsComplete = true;
                            }
                        };

                        // The video listener is set on the placement before j() is called.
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
                    SigmobLog.i(this.getClass().getName() + "onConnectFailure: ");
                    // Reported with code 0 and a fixed message.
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
        // Start and stop events are forwarded to ga0; resume, pause, create and destroy are
        // no-ops.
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
    public void presentVideoAd(Activity activity, ViewGroup container, ADStrategy adStrategy) {
        try {
            SigmobLog.i(getClass().getName() + " presentVideoAd:" + adStrategy.getPlacement_id());
            // Requires a held placement whose h() returns true; otherwise a play failure is
            // reported.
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
