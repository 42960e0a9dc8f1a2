// Stand-in for the Youzan mobile SDK (com.youzan.androidsdk, not on Maven Central): only the members the app calls.
// There is no shop service here: login answers at once with a token made from the user id, sync keeps the token.
package com.youzan.androidsdk;

import android.content.Context;

/** Youzan shop login and session sync. */
public final class YouzanSDK {
    private static YouzanToken syncedToken;

    private YouzanSDK() {
    }

    /** Logs a shop user in; an empty user id fails. */
    public static void yzlogin(String openUserId, String avatar, String extra, String nickName, String gender,
                               YzLoginCallback callback) {
        if (callback == null) {
            return;
        }
        if (openUserId == null || openUserId.isEmpty()) {
            callback.onFail("openUserId is empty");
            return;
        }
        callback.onSuccess(new YouzanToken("token-" + openUserId, "open_cookie_" + openUserId, openUserId));
    }

    /** Hands the login token to the shop web pages. */
    public static void sync(Context context, YouzanToken token) {
        syncedToken = token;
    }

    /** The token given to the last sync, or null. */
    public static YouzanToken getSyncedToken() {
        return syncedToken;
    }
}
