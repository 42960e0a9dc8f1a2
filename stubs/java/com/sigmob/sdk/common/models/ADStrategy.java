// Stand-in for the Sigmob ad SDK (com.sigmob.windad, not on Maven Central): only the members the app calls.
package com.sigmob.sdk.common.models;

/** One mediation entry: which adapter class serves a placement, with the network's app id and key. */
public class ADStrategy {
    private final String adapterClassName;
    private final String appId;
    private final String appKey;
    private final String placement_id;

    public ADStrategy(String adapterClassName, String appId, String appKey, String placement_id) {
        this.adapterClassName = adapterClassName;
        this.appId = appId;
        this.appKey = appKey;
        this.placement_id = placement_id;
    }

    public String getAdapterClassName() {
        return adapterClassName;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getPlacement_id() {
        return placement_id;
    }
}
