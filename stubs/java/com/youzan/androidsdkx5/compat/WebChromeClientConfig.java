// Stand-in for the Youzan mobile SDK (com.youzan, not on Maven Central): only the members the app calls.
package com.youzan.androidsdkx5.compat;

/** Options of CompatWebChromeClient: whether page video may go full screen, and who hears of it. */
public class WebChromeClientConfig {

    public interface FullScreenListener {
        void onFullScreenChanged(boolean fullScreen);
    }

    private final boolean fullScreenEnabled;
    private final FullScreenListener listener;

    public WebChromeClientConfig(boolean fullScreenEnabled, FullScreenListener listener) {
        this.fullScreenEnabled = fullScreenEnabled;
        this.listener = listener;
    }

    public boolean isFullScreenEnabled() {
        return fullScreenEnabled;
    }

    public FullScreenListener getListener() {
        return listener;
    }
}
