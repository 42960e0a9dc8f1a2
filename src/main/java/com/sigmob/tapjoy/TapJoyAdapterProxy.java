package com.sigmob.tapjoy;

import com.mercury.sdk.ga0;
import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.WindAdAdapterError;
import com.sigmob.windad.base.WindAdAdapter;
import com.sigmob.windad.base.WindAdConnector;

/**
 * Shared by both the interstitial and reward adapters, so TapJoy is set up through one object per
 * process. The connection itself is made by each adapter's loadAd (it needs the activity).
 */
public class TapJoyAdapterProxy {
    private volatile boolean isInit = false;

    private static TapJoyAdapterProxy mInstance;

    public static TapJoyAdapterProxy getInstance() {
        synchronized (TapJoyAdapterProxy.class) {
            if (mInstance == null) {
                mInstance = new TapJoyAdapterProxy();
            }
            return mInstance;
        }
    }

    /**
     * Does nothing once initialized. A missing app key is reported as an init failure and isInit
     * stays false, so a later call tries again.
     */
    protected synchronized void initializeSdk(ADStrategy mADStrategy, WindAdConnector adConnector, WindAdAdapter adAdapter) {
        try {
            if (!isInit) {
                if (mADStrategy.getAppKey() == null || mADStrategy.getAppKey().length() == 0) {
                    throw new IllegalArgumentException("TapJoy sdk key is empty");
                }
                ga0.g(false);
                isInit = true;
                if (adConnector != null) {
                    adConnector.adapterDidInitSuccess(adAdapter, mADStrategy);
                }
            }
        } catch (Throwable e) {
            if (adConnector != null) {
                adConnector.adapterDidInitFail(adAdapter, mADStrategy, new WindAdAdapterError(0, e.getMessage()));
            }
        }
    }

    public boolean isInit() {
        return isInit;
    }
}
