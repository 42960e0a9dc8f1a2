// Stand-in for the Youzan mobile SDK (com.youzan, not on Maven Central): only the members the app calls.
package com.youzan.androidsdk.event;

import android.content.Context;

import com.youzan.androidsdk.model.trade.TradePayFinishedModel;

/** Page event "paymentFinished". */
public abstract class AbsPaymentFinishedEvent extends Event {
    @Override
    public String subscribe() {
        return "paymentFinished";
    }

    public abstract void call(Context context, TradePayFinishedModel model);
}
