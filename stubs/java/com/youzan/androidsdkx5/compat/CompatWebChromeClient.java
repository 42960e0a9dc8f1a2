// Stand-in for the Youzan mobile SDK (com.youzan, not on Maven Central): only the members the app calls.
package com.youzan.androidsdkx5.compat;

import android.view.View;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebChromeClient;

/** Chrome client for shop pages: reports full-screen video on and off as the config asks. */
public class CompatWebChromeClient extends WebChromeClient {

    private final WebChromeClientConfig config;

    public CompatWebChromeClient(WebChromeClientConfig config) {
        this.config = config;
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
        if (config != null && config.isFullScreenEnabled() && config.getListener() != null) {
            config.getListener().onFullScreenChanged(true);
        }
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        if (config != null && config.getListener() != null) {
            config.getListener().onFullScreenChanged(false);
        }
    }
}
