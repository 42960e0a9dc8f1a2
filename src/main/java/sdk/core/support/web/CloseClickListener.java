/*
 * Click handler that finishes the web view activity on any click, without touching the web view's
 * history.
 */
package sdk.core.support.web;

import android.view.View;

import com.privetro.jy_nllmsdk.mainclass.JYWebViewActiviy;

/**
 * 关闭键：关闭页面
 */
public class CloseClickListener implements View.OnClickListener {

    private final JYWebViewActiviy activity;

    public CloseClickListener(JYWebViewActiviy activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
