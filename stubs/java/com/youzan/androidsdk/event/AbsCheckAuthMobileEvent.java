// Stand-in for the Youzan mobile SDK (com.youzan, not on Maven Central): only the members the app calls.
package com.youzan.androidsdk.event;

import android.content.Context;

/** Page event "checkAuthMobile". */
public abstract class AbsCheckAuthMobileEvent extends Event {
    @Override
    public String subscribe() {
        return "checkAuthMobile";
    }

    public void call(Context context, String data) {
    }
}
