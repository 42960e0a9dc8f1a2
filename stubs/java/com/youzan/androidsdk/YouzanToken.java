// Stand-in for the Youzan mobile SDK (com.youzan.androidsdk, not on Maven Central): only the members the app calls.
package com.youzan.androidsdk;

/** Login token handed to YouzanSDK.sync. */
public class YouzanToken {
    private final String accessToken;
    private final String cookieKey;
    private final String cookieValue;

    public YouzanToken(String accessToken, String cookieKey, String cookieValue) {
        this.accessToken = accessToken;
        this.cookieKey = cookieKey;
        this.cookieValue = cookieValue;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getCookieKey() {
        return cookieKey;
    }

    public String getCookieValue() {
        return cookieValue;
    }

    @Override
    public String toString() {
        return "YouzanToken{accessToken='" + accessToken + "', cookieKey='" + cookieKey + "'}";
    }
}
