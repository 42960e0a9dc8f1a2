/*
 * Adds nothing to WebView; its three constructors only pass their arguments up, and the
 * two-argument one serves layout inflation from XML.
 */
package com.privetro.jy_flssdk.mainclass;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 福利社页面的 WebView（布局 jy_webview 中的 webview）
 */
public class JYFLSWebView extends WebView {

    public JYFLSWebView(Context context) {
        super(context);
    }

    public JYFLSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JYFLSWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
