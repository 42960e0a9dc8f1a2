// Stand-in for the outside CCB (China Construction Bank) page SDK, which no repository serves.
// Name as its callers use it (CcbActivity); only the constructor they call.
package com.ccb.js;

import android.content.Context;
import android.webkit.WebView;
import android.widget.LinearLayout;

/**
 * Base of the JavaScript bridge object the CCB page talks to. Subclasses add the
 * {@code @JavascriptInterface} methods; the bridge keeps the page's host views.
 */
public class a_2 {

    protected final Context context;
    protected final String config;
    protected final LinearLayout parentLayout;
    protected final WebView webView;

    public a_2(Context context, String config, LinearLayout parentLayout, WebView webView) {
        this.context = context;
        this.config = config;
        this.parentLayout = parentLayout;
        this.webView = webView;
    }
}
