// Stand-in for the Sigmob ad SDK (com.sigmob.windad, not on Maven Central): only the members the app calls.
package com.sigmob.windad.base;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.sigmob.sdk.common.models.ADStrategy;
import com.sigmob.windad.WindAdRequest;

/** Base of a mediation adapter; the SDK creates adapters by class name (public no-arg constructor). */
public abstract class WindAdAdapter {
    public abstract int getAdapterVersion();

    public abstract void initWithAdConnector(WindAdConnector connector);

    public abstract void initializeSdk(Context context, ADStrategy strategy);

    public abstract boolean isInit();

    public abstract boolean isReady(ADStrategy strategy);

    public abstract void loadAd(Activity activity, ViewGroup container, WindAdRequest request, ADStrategy strategy);

    public abstract void presentVideoAd(Activity activity, ViewGroup container, ADStrategy strategy);

    public abstract void onCreate(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void destroy();
}
