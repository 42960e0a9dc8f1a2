/*
 * A WebView with no behaviour of its own; each constructor hands its arguments straight to
 * WebView, the two-argument one being used when inflated from XML.
 */
package com.privetro.jy_nllmsdk.mainclass;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * JYWebViewActiviy 的 WebView（布局 jy_webview_activity 中的 webview）
 */
public class JYMyWebView extends WebView {

    public JYMyWebView(Context context) {
        super(context);
    }

    public JYMyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JYMyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
