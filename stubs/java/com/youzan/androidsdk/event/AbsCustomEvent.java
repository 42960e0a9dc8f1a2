// Stand-in for the Youzan mobile SDK (com.youzan, not on Maven Central): only the members the app calls.
package com.youzan.androidsdk.event;

import android.content.Context;

/** Page event "custom". */
public abstract class AbsCustomEvent extends Event {
    @Override
    public String subscribe() {
        return "custom";
    }

    public abstract void callAction(Context context, String action, String data);
}
