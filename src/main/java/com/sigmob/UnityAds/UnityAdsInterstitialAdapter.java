/*
 * Connects Unity Ads interstitial placements to the WindAd adapter contract. initWithAdConnector
 * stores the connector, and initializeSdk registers a Unity Ads listener and hands start-up to
 * UnityAdsAdapterProxy. loadAd either answers from the placement state or calls UnityAds.load, and
 * presentVideoAd shows a ready placement. Results reach the connector directly from these methods
 * or later through the listener callbacks. Those callbacks read the shared mADStrategy field,
 * which loadAd and presentVideoAd overwrite.
 */
package com.sigmob.UnityAds;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.sigmob.logger.SigmobLog;
import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.WindAdAdapterError;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdRequest;
import com.sigmob.windad.base.WindAdAdapter;
import com.sigmob.windad.base.WindAdConnector;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

public class UnityAdsInterstitialAdapter extends WindAdAdapter {

    /**
     * Holds the last strategy passed to initializeSdk, loadAd or presentVideoAd. The listener
     * callbacks report against whichever strategy was set most recently.
     */
    private ADStrategy mADStrategy;
    private int adapterVersion = 3100;

    private WindAdConnector mWindAdConnector;
    /**
     * Kept so the anonymous listener below can pass this adapter to the connector; inside the
     * listener, this would mean the listener itself.
     */
    private WindAdAdapter adAdapter = this;

    @Override
    public int getAdapterVersion() {
        return adapterVersion;
    }


    /**
     * Must run before initializeSdk, which hands the current connector to the proxy; with a null
     * connector the init result goes unreported.
     */
    @Override
    public void initWithAdConnector(WindAdConnector connector) {
        this.mWindAdConnector = connector;
        this.adAdapter = this;
    }

    @Override
    public void initializeSdk(Context context, ADStrategy strategy) {
        this.mADStrategy = strategy;

        // The listener is set through a static UnityAds call, not on an instance. It is registered
        // on every initializeSdk call, even when the proxy then skips start-up.
        UnityAds.setListener(new IUnityAdsExtendedListener() {
            @Override
            public void onUnityAdsClick(String placementId) {
                SigmobLog.i(adAdapter.getClass().getSimpleName() + " onUnityAdsClick()");
                if (mWindAdConnector != null) {
                    mWindAdConnector.adapterDidAdClick(adAdapter, mADStrategy);
                }
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError e, String s) {
                SigmobLog.i(adAdapter.getClass().getSimpleName() + " onUnityAdsError " + e.toString() + ":" + s);
                switch (e) {
                    case SHOW_ERROR:
                        if (mWindAdConnector != null) {
                            WindAdAdapterError error = new WindAdAdapterError(0, s);
                            mWindAdConnector.adapterDidFailToPlayingAd(adAdapter, mADStrategy, error);
                        }
                        break;
                    case INITIALIZE_FAILED:
                        if (mWindAdConnector != null) {
                            WindAdAdapterError error = new WindAdAdapterError(0, s);
                            mWindAdConnector.adapterDidInitFail(adAdapter, mADStrategy, error);
                        }
                        break;

                }
            }

            @Override
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                SigmobLog.i(adAdapter.getClass().getSimpleName() + " onUnityAdsFinish()");
                if (mWindAdConnector != null) {
                    mWindAdConnector.adapterDidCloseAd(adAdapter, mADStrategy, false);
                }
            }

            @Override
            public void onUnityAdsPlacementStateChanged(String s, UnityAds.PlacementState placementState, UnityAds.PlacementState placementState1) {
                SigmobLog.i(adAdapter.getClass().getSimpleName() + " onUnityAdsPlacementStateChanged()");
            }

            @Override
            public void onUnityAdsReady(final String placementId) {
                SigmobLog.i(adAdapter.getClass().getSimpleName() + " onUnityAdsReady:" + placementId);
                try {
                    if (mWindAdConnector != null && mADStrategy.getPlacement_id().equals(placementId)) {
                        mWindAdConnector.adapterDidLoadAdSuccessAd(adAdapter, mADStrategy);
                    }
                } catch (Exception e) {
                    SigmobLog.i(adAdapter.getClass().getSimpleName() + " onUnityAdsReady:" + e.getMessage());
                }
            }

            @Override
            public void onUnityAdsStart(String placementId) {
                SigmobLog.i(adAdapter.getClass().getSimpleName() + " onUnityAdsStart()");
                if (mWindAdConnector != null) {
                    mWindAdConnector.adapterDidStartPlayingAd(adAdapter, mADStrategy);
                }

            }
        });

        // Start-up runs after the listener is in place, so an INITIALIZE_FAILED error raised
        // during initialization reaches it.
        UnityAdsAdapterProxy.getInstance().initializeSdk(context, strategy, mWindAdConnector, adAdapter);
    }

    @Override
    public boolean isInit() {
        return UnityAdsAdapterProxy.getInstance().isInit();
    }

    @Override
    public boolean isReady(ADStrategy strategy) throws IllegalArgumentException {
        final String s = strategy.getPlacement_id();
        if (!TextUtils.isEmpty(s)) {
            return UnityAds.isReady(s);
        }
        return false;
    }

    @Override
    public void loadAd(Activity act, ViewGroup bannerContainer, WindAdRequest request, ADStrategy strategy) {
        try {
            this.mADStrategy = strategy;

            final String placement_id = strategy.getPlacement_id();
            if (!TextUtils.isEmpty(placement_id)) {
                SigmobLog.i(getClass().getSimpleName() + " loadAd " + placement_id);
                if (UnityAds.getPlacementState(placement_id) == UnityAds.PlacementState.READY) {
                    mWindAdConnector.adapterDidLoadAdSuccessAd(adAdapter, mADStrategy);
                } else if (UnityAds.getPlacementState(placement_id) == UnityAds.PlacementState.DISABLED) {
                    WindAdAdapterError error = new WindAdAdapterError(0, WindAdError.REQUEST_AD_SLOT_IS_CLOSED.getMessage());
                    mWindAdConnector.adapterDidFailToLoadAd(adAdapter, mADStrategy, error);
                } else {
                    UnityAds.load(placement_id);
                }
            } else {
                if (mWindAdConnector != null) {
                    WindAdAdapterError error = new WindAdAdapterError(0, WindAdError.ERROR_INVALID_ADSLOT_ID.getMessage());
                    mWindAdConnector.adapterDidFailToLoadAd(adAdapter, mADStrategy, error);
                }
            }
        } catch (Throwable e) {
            if (mWindAdConnector != null) {
                WindAdAdapterError error = new WindAdAdapterError(0, e.getMessage());
                mWindAdConnector.adapterDidFailToLoadAd(adAdapter, mADStrategy, error);
            }
        }
    }

    @Override
    public void presentVideoAd(Activity act, ViewGroup bannerContainer, ADStrategy strategy) {
        try {
            if (strategy != null) {
                this.mADStrategy = strategy;
                final String placement_id = strategy.getPlacement_id();

                SigmobLog.i(getClass().getSimpleName() + " presentVideoAd " + placement_id);

                if (UnityAds.isReady(placement_id)) {
                    UnityAds.show(act, placement_id);
                } else {
                    if (mWindAdConnector != null) {
                        WindAdAdapterError mWindAdAdapterError = new WindAdAdapterError(0, WindAdError.ERROR_SIGMOB_NOT_READY.getMessage());
                        mWindAdConnector.adapterDidFailToPlayingAd(adAdapter, mADStrategy, mWindAdAdapterError);
                    }
                }
            } else {
                if (mWindAdConnector != null) {
                    WindAdAdapterError mWindAdAdapterError = new WindAdAdapterError(0, WindAdError.ERROR_SIGMOB_NOT_READY.getMessage());
                    mWindAdConnector.adapterDidFailToPlayingAd(adAdapter, null, mWindAdAdapterError);
                }
            }
        } catch (Throwable e) {
            if (mWindAdConnector != null) {
                WindAdAdapterError mWindAdAdapterError = new WindAdAdapterError(0, e.getMessage());
                mWindAdConnector.adapterDidFailToPlayingAd(adAdapter, null, mWindAdAdapterError);
            }
        }
    }

    /**
     * The Activity lifecycle hooks are left empty because this adapter does no per-Activity work.
     */
    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    /**
     * Performs no cleanup; the UnityAds listener stays registered.
     */
    @Override
    public void destroy() {

    }
}
