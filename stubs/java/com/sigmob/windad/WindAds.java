// Stand-in for the Sigmob ad SDK (com.sigmob.windad, not on Maven Central): only the members the app calls.
package com.sigmob.windad;

import android.app.Activity;
import android.content.Context;

public class WindAds {
    private static WindAds instance;
    private WindAdOptions options;
    private Context context;

    public static synchronized WindAds sharedAds() {
        if (instance == null) {
            instance = new WindAds();
        }
        return instance;
    }

    public boolean startWithOptions(Activity activity, WindAdOptions options) {
        if (activity == null || options == null) {
            return false;
        }
        this.context = activity.getApplicationContext();
        this.options = options;
        return true;
    }

    /** Personal data may be used only when the app started the SDK with personalised ads on. */
    public boolean canCollectPersonalInformation() {
        return options != null && options.isUsePersonalizedAdvertising();
    }

    public WindAdOptions getOptions() {
        return options;
    }

    public Context getContext() {
        return context;
    }
}
