/*
 * Click handler that steps the activity's web view back one page while it has history, and
 * finishes the activity when the view is null or has no history left.
 */
package sdk.core.support.web;

import android.view.View;

import com.privetro.jy_nllmsdk.mainclass.JYWebViewActiviy;

/**
 * 返回键：网页能后退则后退，否则关闭页面
 */
public class BackClickListener implements View.OnClickListener {

    private final JYWebViewActiviy activity;

    public BackClickListener(JYWebViewActiviy activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.webView != null && activity.webView.canGoBack()) {
            activity.webView.goBack();
        } else {
            activity.finish();
        }
    }
}
