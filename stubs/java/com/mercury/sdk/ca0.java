// Stand-in for the JPush tag/alias operation helper that the obfuscated build placed in com.mercury.sdk (ca0);
// its code is not in the project. It keeps the last result of each operation and logs it.
package com.mercury.sdk;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushMessage;

/** Collects the results of JPush alias, tag and mobile number operations. */
public class ca0 {
    private static final String TAG = "JPushTagAlias";
    private static final ca0 INSTANCE = new ca0();

    private JPushMessage lastAliasResult;
    private JPushMessage lastCheckTagResult;
    private JPushMessage lastMobileNumberResult;
    private JPushMessage lastTagResult;

    public static ca0 f() {
        return INSTANCE;
    }

    /** Alias operation result. */
    public void k(Context context, JPushMessage message) {
        lastAliasResult = message;
        Log.i(TAG, "alias result: " + message);
    }

    /** Tag check result. */
    public void l(Context context, JPushMessage message) {
        lastCheckTagResult = message;
        Log.i(TAG, "check tag result: " + message);
    }

    /** Mobile number operation result. */
    public void m(Context context, JPushMessage message) {
        lastMobileNumberResult = message;
        Log.i(TAG, "mobile number result: " + message);
    }

    /** Tag operation result. */
    public void n(Context context, JPushMessage message) {
        lastTagResult = message;
        Log.i(TAG, "tag result: " + message);
    }

    public JPushMessage getLastAliasResult() {
        return lastAliasResult;
    }

    public JPushMessage getLastCheckTagResult() {
        return lastCheckTagResult;
    }

    public JPushMessage getLastMobileNumberResult() {
        return lastMobileNumberResult;
    }

    public JPushMessage getLastTagResult() {
        return lastTagResult;
    }
}
