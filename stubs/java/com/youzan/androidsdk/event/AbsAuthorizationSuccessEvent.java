// Stand-in for the Youzan mobile SDK (com.youzan, not on Maven Central): only the members the app calls.
package com.youzan.androidsdk.event;

import android.content.Context;

/** Page event "authorizationSucceed". */
public abstract class AbsAuthorizationSuccessEvent extends Event {
    @Override
    public String subscribe() {
        return "authorizationSucceed";
    }

    public abstract void call(Context context);
}
