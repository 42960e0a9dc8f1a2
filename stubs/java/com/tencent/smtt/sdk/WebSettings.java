// Stand-in for the Tencent X5 (TBS) web view SDK, which no Maven registry serves.
// Settings are passed to the platform WebSettings of the wrapped view; the ones the
// platform no longer has (app cache, plugins, database path) are accepted and ignored.
package com.tencent.smtt.sdk;

import android.content.Context;

public class WebSettings {
    public enum LayoutAlgorithm { NORMAL, SINGLE_COLUMN, NARROW_COLUMNS }

    public enum PluginState { ON, ON_DEMAND, OFF }

    private final android.webkit.WebSettings s;

    WebSettings(android.webkit.WebSettings s) {
        this.s = s;
    }

    public static String getDefaultUserAgent(Context context) {
        return android.webkit.WebSettings.getDefaultUserAgent(context);
    }

    public void setAllowFileAccess(boolean b) { s.setAllowFileAccess(b); }

    public void setLayoutAlgorithm(LayoutAlgorithm a) {
        s.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(a.name()));
    }

    public void setSupportZoom(boolean b) { s.setSupportZoom(b); }

    public void setBuiltInZoomControls(boolean b) { s.setBuiltInZoomControls(b); }

    public void setUseWideViewPort(boolean b) { s.setUseWideViewPort(b); }

    public void setSupportMultipleWindows(boolean b) { s.setSupportMultipleWindows(b); }

    public void setAppCacheEnabled(boolean b) { }

    public void setAppCacheMaxSize(long size) { }

    public void setAppCachePath(String path) { }

    public void setDatabasePath(String path) { }

    public void setPluginState(PluginState state) { }

    public void setDomStorageEnabled(boolean b) { s.setDomStorageEnabled(b); }

    public void setJavaScriptEnabled(boolean b) { s.setJavaScriptEnabled(b); }

    public void setGeolocationEnabled(boolean b) { s.setGeolocationEnabled(b); }

    public void setGeolocationDatabasePath(String path) { }

    public void setTextZoom(int zoom) { s.setTextZoom(zoom); }

    public String getUserAgentString() { return s.getUserAgentString(); }

    public void setUserAgentString(String ua) { s.setUserAgentString(ua); }
}
