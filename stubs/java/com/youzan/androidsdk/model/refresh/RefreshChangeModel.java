// Stand-in for the Youzan mobile SDK (com.youzan, not on Maven Central): only the members the app calls.
package com.youzan.androidsdk.model.refresh;

/** Whether a shop page wants pull-to-refresh on. */
public class RefreshChangeModel {
    private final boolean enable;

    public RefreshChangeModel(boolean enable) {
        this.enable = enable;
    }

    public boolean getEnable() {
        return enable;
    }
}
