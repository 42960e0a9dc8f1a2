/*
 * Tracks page loads for the activity. It records the URL of each page that starts, shows the
 * progress bar while loading, and hides the bar when the page finishes or a load error arrives.
 */
package sdk.core.support.web;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.privetro.jy_nllmsdk.mainclass.JYWebViewActiviy;

import sdk.core.support.util.AppHelper;

/**
 * 页面开始时显示进度条，结束或出错时隐藏
 */
public class PageWebViewClient extends WebViewClient {

    private final JYWebViewActiviy activity;

    public PageWebViewClient(JYWebViewActiviy activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // pageUrl holds the latest URL that began loading, which is not necessarily one that
        // finished.
        activity.pageUrl = url;
        activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        activity.progressBar.setVisibility(View.GONE);
        // The error text goes to a toast through the application context; an empty description
        // shows nothing because showToast skips it.
        AppHelper.showToast(activity.getApplicationContext(), description);
    }
}
