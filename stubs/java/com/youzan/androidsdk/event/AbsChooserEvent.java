// Stand-in for the Youzan mobile SDK (com.youzan, not on Maven Central): only the members the app calls.
package com.youzan.androidsdk.event;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

/** Page event "webChooser". */
public abstract class AbsChooserEvent extends Event {
    @Override
    public String subscribe() {
        return "webChooser";
    }

    public abstract void call(Context context, Intent intent, int requestCode) throws ActivityNotFoundException;
}
