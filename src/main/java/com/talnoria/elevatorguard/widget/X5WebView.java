/*
 * A subclass of the SDK WebView (com.tencent.smtt.sdk) that only forwards the three standard
 * constructors, so layouts can inflate it by this class name.
 */
package com.talnoria.elevatorguard.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * X5 web view used in layouts (activity_web's webView_activity).
 */
public class X5WebView extends WebView {
    public X5WebView(Context context) {
        super(context);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public X5WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
