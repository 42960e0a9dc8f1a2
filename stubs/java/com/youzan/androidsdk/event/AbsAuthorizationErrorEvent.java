// Stand-in for the Youzan mobile SDK (com.youzan, not on Maven Central): only the members the app calls.
package com.youzan.androidsdk.event;

import android.content.Context;

/** Page event "authorizationFailed". */
public abstract class AbsAuthorizationErrorEvent extends Event {
    @Override
    public String subscribe() {
        return "authorizationFailed";
    }

    public abstract void call(Context context, int errorCode, String msg);
}
