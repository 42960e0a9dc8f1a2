// Stand-in for the Youzan mobile SDK (com.youzan, not on Maven Central): only the members the app calls.
package com.youzan.androidsdk.event;

import com.youzan.androidsdk.model.refresh.RefreshChangeModel;

/** Page event "changePullRefresh". */
public abstract class AbsChangePullRefreshEvent extends Event {
    @Override
    public String subscribe() {
        return "changePullRefresh";
    }

    public abstract void call(RefreshChangeModel refreshChangeModel);
}
