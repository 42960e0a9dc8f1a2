// Stand-in for the Youzan mobile SDK (com.youzan, not on Maven Central): only the members the app calls.
package com.youzan.androidsdk.event;

import android.content.Context;

import com.youzan.androidsdk.model.goods.WxPayModel;

/** Page event "wxPay". */
public abstract class AbsWxPayEvent extends Event {
    @Override
    public String subscribe() {
        return "wxPay";
    }

    public abstract void call(Context context, WxPayModel model);
}
