// Stand-in for the Youzan mobile SDK (com.youzan, not on Maven Central): only the members the app calls.
package com.youzan.androidsdk.event;

import android.content.Context;

import com.youzan.androidsdk.model.goods.GoodsShareModel;

/** Page event "share". */
public abstract class AbsShareEvent extends Event {
    @Override
    public String subscribe() {
        return "share";
    }

    public abstract void call(Context context, GoodsShareModel data);
}
