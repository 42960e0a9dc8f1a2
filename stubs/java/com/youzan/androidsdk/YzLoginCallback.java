// Stand-in for the Youzan mobile SDK (com.youzan.androidsdk, not on Maven Central): only the members the app calls.
package com.youzan.androidsdk;

/** Result of YouzanSDK.yzlogin. */
public interface YzLoginCallback {
    void onSuccess(YouzanToken token);

    void onFail(String errMsg);
}
