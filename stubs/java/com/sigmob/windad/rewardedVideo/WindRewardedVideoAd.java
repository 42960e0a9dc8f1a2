// Stand-in for the Sigmob ad SDK (com.sigmob.windad, not on Maven Central): only the members the app calls.
package com.sigmob.windad.rewardedVideo;

import android.app.Activity;

import com.sigmob.logger.SigmobLog;
import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.WindAdAdapterError;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.base.WindAdAdapter;
import com.sigmob.windad.base.WindAdConnector;

import java.util.HashMap;

/**
 * Rewarded video. The stand-in has no Sigmob server: its mediation list names the adapter classes
 * (tried in order, loaded by class name) that serve every placement, with the app id and key the
 * app started the SDK with.
 */
public class WindRewardedVideoAd {

    /** Adapter classes of the mediation list, in order. */
    public static final String[] MEDIATION = {
            "com.sigmob.UnityAds.UnityAdsRewardVideoAdapter",
            "com.sigmob.tapjoy.TapJoyRewardVideoAdapter"};

    private final Activity activity;
    private final WindRewardAdRequest request;
    private WindRewardedVideoAdListener listener;
    private WindAdAdapter adapter;
    private ADStrategy strategy;

    public WindRewardedVideoAd(Activity activity, WindRewardAdRequest request) {
        this.activity = activity;
        this.request = request;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    private String placementId() {
        return request == null ? null : request.getPlacementId();
    }

    public void loadAd() {
        WindAdOptions options = WindAds.sharedAds().getOptions();
        if (options == null) {
            loadError(WindAdError.ERROR_SIGMOB_NOT_INIT);
            return;
        }
        if (placementId() == null || placementId().length() == 0) {
            loadError(WindAdError.ERROR_INVALID_ADSLOT_ID);
            return;
        }
        for (String name : MEDIATION) {
            try {
                adapter = (WindAdAdapter) Class.forName(name).getDeclaredConstructor().newInstance();
                strategy = new ADStrategy(name, options.getAppId(), options.getAppKey(), placementId());
                break;
            } catch (Throwable e) {
                SigmobLog.e("adapter not available: " + name);
            }
        }
        if (adapter == null) {
            loadError(WindAdError.ERROR_SIGMOB_ADAPTER_NOT_FOUND);
            return;
        }
        adapter.initWithAdConnector(connector);
        if (adapter.isInit()) {
            adapter.loadAd(activity, null, request, strategy);
        } else {
            // adapterDidInitSuccess starts the load
            adapter.initializeSdk(activity.getApplicationContext(), strategy);
        }
    }

    public boolean isReady() {
        return adapter != null && adapter.isReady(strategy);
    }

    public boolean show(Activity activity, HashMap<String, String> options) {
        if (!isReady()) {
            if (listener != null) {
                listener.onVideoAdPlayError(WindAdError.ERROR_SIGMOB_NOT_READY, placementId());
            }
            return false;
        }
        adapter.presentVideoAd(activity, null, strategy);
        return true;
    }

    private void loadError(WindAdError error) {
        if (listener != null) {
            listener.onVideoAdLoadError(error, placementId());
        }
    }

    private final WindAdConnector connector = new WindAdConnector() {
        @Override
        public void adapterDidInitSuccess(WindAdAdapter a, ADStrategy s) {
            a.loadAd(activity, null, request, strategy);
        }

        @Override
        public void adapterDidInitFail(WindAdAdapter a, ADStrategy s, WindAdAdapterError error) {
            SigmobLog.e("adapter init failed: " + error);
            loadError(WindAdError.ERROR_SIGMOB_LOAD_FAIL);
        }

        @Override
        public void adapterDidLoadAdSuccessAd(WindAdAdapter a, ADStrategy s) {
            if (listener != null) {
                listener.onVideoAdLoadSuccess(placementId());
            }
        }

        @Override
        public void adapterDidFailToLoadAd(WindAdAdapter a, ADStrategy s, WindAdAdapterError error) {
            SigmobLog.e("adapter load failed: " + error);
            loadError(WindAdError.ERROR_SIGMOB_LOAD_FAIL);
        }

        @Override
        public void adapterDidStartPlayingAd(WindAdAdapter a, ADStrategy s) {
            if (listener != null) {
                listener.onVideoAdPlayStart(placementId());
            }
        }

        @Override
        public void adapterDidFailToPlayingAd(WindAdAdapter a, ADStrategy s, WindAdAdapterError error) {
            SigmobLog.e("adapter play failed: " + error);
            if (listener != null) {
                listener.onVideoAdPlayError(WindAdError.ERROR_SIGMOB_PLAY_FAIL, placementId());
            }
        }

        @Override
        public void adapterDidAdClick(WindAdAdapter a, ADStrategy s) {
            if (listener != null) {
                listener.onVideoAdClicked(placementId());
            }
        }

        @Override
        public void adapterDidCloseAd(WindAdAdapter a, ADStrategy s, boolean completed) {
            if (listener != null) {
                if (completed) {
                    listener.onVideoAdPlayEnd(placementId());
                }
                listener.onVideoAdClosed(new WindRewardInfo(completed), placementId());
            }
        }
    };
}
