/*
 * Receives JPush results for alias, tag-check, mobile-number and tag operations. Each override
 * hands the context and message to a method on ca0.f() and then calls the matching
 * JPushMessageReceiver base method.
 */
package com.talnoria.elevatorguard.receiver;

import android.content.Context;

import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.mercury.sdk.ca0;

public class MyJPushMessageReceiver extends JPushMessageReceiver {
    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        // The ca0.f() call comes first, so the base method runs only after it returns, and not at
        // all if it throws.
        ca0.f().k(context, jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        ca0.f().l(context, jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        ca0.f().m(context, jPushMessage);
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        ca0.f().n(context, jPushMessage);
        super.onTagOperatorResult(context, jPushMessage);
    }
}
