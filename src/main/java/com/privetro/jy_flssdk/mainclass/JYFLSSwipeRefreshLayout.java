/*
 * Adds nothing to SwipeRefreshLayout; the two-argument constructor is the one layout inflation
 * calls when the class is named in XML.
 */
package com.privetro.jy_flssdk.mainclass;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 包住 JYFLSWebView 的下拉刷新布局（布局 jy_webview 中的 jy_swiper_layout）
 */
public class JYFLSSwipeRefreshLayout extends SwipeRefreshLayout {

    public JYFLSSwipeRefreshLayout(Context context) {
        super(context);
    }

    public JYFLSSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
