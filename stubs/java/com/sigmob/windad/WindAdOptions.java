// Stand-in for the Sigmob ad SDK (com.sigmob.windad, not on Maven Central): only the members the app calls.
package com.sigmob.windad;

public class WindAdOptions {
    private final String appId;
    private final String appKey;
    private final boolean usePersonalizedAdvertising;

    public WindAdOptions(String appId, String appKey, boolean usePersonalizedAdvertising) {
        this.appId = appId;
        this.appKey = appKey;
        this.usePersonalizedAdvertising = usePersonalizedAdvertising;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public boolean isUsePersonalizedAdvertising() {
        return usePersonalizedAdvertising;
    }
}
