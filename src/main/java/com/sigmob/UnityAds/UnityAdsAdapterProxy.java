/*
 * Shares one Unity Ads start-up between the adapters in this package. Each adapter calls
 * initializeSdk on the single instance from getInstance. That call sets the GDPR consent metadata,
 * starts UnityAds and reports the result to the caller's connector.
 */
package com.sigmob.UnityAds;

import android.content.Context;

import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.WindAdAdapterError;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.base.WindAdAdapter;
import com.sigmob.windad.base.WindAdConnector;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

public class UnityAdsAdapterProxy {
     /**
      * Set only after UnityAds.initialize returns without throwing. It is volatile so that
      * isInit() callers on other threads see the change.
      */
     private volatile boolean isInit = false;

     public static UnityAdsAdapterProxy getInstance() {
         synchronized (UnityAdsAdapterProxy.class) {
             if (mInstance == null) {
                 synchronized (UnityAdsAdapterProxy.class) {
                     mInstance = new UnityAdsAdapterProxy();
                 }
             }
             return mInstance;
         }
     }

    private static UnityAdsAdapterProxy mInstance;

    /**
     * Does nothing, and fires neither callback, when isInit is true or UnityAds already reports
     * itself initialized. Success is reported as soon as initialize returns, and any Throwable
     * becomes an init failure with code 0.
     */
    protected synchronized void initializeSdk(Context context,ADStrategy mADStrategy, WindAdConnector adConnector, WindAdAdapter adAdapter) {
        try {
            if (!isInit && !UnityAds.isInitialized()) {
                final String game_id = mADStrategy.getAppId();
                MetaData gdprMetaData = new MetaData(context);
                if (WindAds.sharedAds().canCollectPersonalInformation()){
                    gdprMetaData.set("gdpr.consent", Boolean.TRUE);
                }else {
                    gdprMetaData.set("gdpr.consent", Boolean.FALSE);
                }
                gdprMetaData.commit();
                UnityAds.initialize(context, game_id);
                if (adConnector!=null){
                    adConnector.adapterDidInitSuccess(adAdapter,mADStrategy);
                }
                isInit = true;
            }
        } catch (Throwable e) {
            if (adConnector!=null){
                adConnector.adapterDidInitFail(adAdapter,mADStrategy,new WindAdAdapterError(0, e.getMessage()));
            }
        }
    }

    public boolean isInit() {
        return isInit;
    }
}
