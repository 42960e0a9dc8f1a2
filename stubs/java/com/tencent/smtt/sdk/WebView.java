// Stand-in for the Tencent X5 (TBS) web view SDK, which no Maven registry serves.
// Like the X5 view it is a FrameLayout; it holds a platform android.webkit.WebView and
// passes the X5 calls and callbacks to and from it.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;

import java.util.Map;

/**
 * Pages always run in the platform WebView held inside this frame, never in an X5 core. X5 calls
 * go to that view, and its callbacks come back wrapped in the X5 types with this frame as the
 * view.
 */
public class WebView extends FrameLayout {
    public static class HitTestResult {
        public static final int UNKNOWN_TYPE = 0;
        public static final int ANCHOR_TYPE = 1;
        public static final int PHONE_TYPE = 2;
        public static final int GEO_TYPE = 3;
        public static final int EMAIL_TYPE = 4;
        public static final int IMAGE_TYPE = 5;
        public static final int IMAGE_ANCHOR_TYPE = 6;
        public static final int SRC_ANCHOR_TYPE = 7;
        public static final int SRC_IMAGE_ANCHOR_TYPE = 8;
        public static final int EDIT_TEXT_TYPE = 9;
        private final int type;
        private final String extra;

        HitTestResult(int type, String extra) {
            this.type = type;
            this.extra = extra;
        }

        public int getType() {
            return type;
        }

        public String getExtra() {
            return extra;
        }
    }

    private final android.webkit.WebView inner;
    private WebSettings settings;

    public WebView(Context context) {
        this(context, null);
    }

    public WebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inner = new android.webkit.WebView(context);
        addView(inner, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The platform view that shows the page. */
    public View getView() {
        return inner;
    }

    /**
     * This is always null here, which is what the X5 view gives when it runs on the system kernel
     * instead of its own core.
     */
    public IX5WebViewExtension getX5WebViewExtension() {
        return null;
    }

    public WebSettings getSettings() {
        if (settings == null) settings = new WebSettings(inner.getSettings());
        return settings;
    }

    public void loadUrl(String url) {
        inner.loadUrl(url);
    }

    public void loadUrl(String url, Map<String, String> headers) {
        inner.loadUrl(url, headers);
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        inner.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    public void addJavascriptInterface(Object object, String name) {
        inner.addJavascriptInterface(object, name);
    }

    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        inner.evaluateJavascript(script, callback);
    }

    public boolean canGoBack() {
        return inner.canGoBack();
    }

    public void goBack() {
        inner.goBack();
    }

    public String getUrl() {
        return inner.getUrl();
    }

    public String getTitle() {
        return inner.getTitle();
    }

    public void reload() {
        inner.reload();
    }

    public void stopLoading() {
        inner.stopLoading();
    }

    public void onPause() {
        inner.onPause();
    }

    public void onResume() {
        inner.onResume();
    }

    public void destroy() {
        removeView(inner);
        inner.destroy();
    }

    public HitTestResult getHitTestResult() {
        android.webkit.WebView.HitTestResult r = inner.getHitTestResult();
        return r == null ? new HitTestResult(HitTestResult.UNKNOWN_TYPE, null) : new HitTestResult(r.getType(), r.getExtra());
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        super.setOnLongClickListener(l);
        // The page view gets the touches: a long press on it is reported as one on this view.
        inner.setOnLongClickListener(l == null ? null : v -> l.onLongClick(this));
    }

    /**
     * Only these callbacks reach the X5 client; every other platform WebViewClient callback keeps
     * the platform default.
     */
    public void setWebViewClient(final WebViewClient client) {
        inner.setWebViewClient(client == null ? null : new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
                return client.shouldOverrideUrlLoading(WebView.this, url);
            }

            @Override
            public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
                client.onPageStarted(WebView.this, url, favicon);
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                client.onPageFinished(WebView.this, url);
            }

            @Override
            public void onReceivedError(android.webkit.WebView view, int errorCode, String description, String failingUrl) {
                client.onReceivedError(WebView.this, errorCode, description, failingUrl);
            }

            // Sub-resource failures are dropped here, so the X5 client hears only main-frame
            // errors, each with its code, description and URL flattened into the legacy arguments.
            @Override
            public void onReceivedError(android.webkit.WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame())
                    client.onReceivedError(WebView.this, error.getErrorCode(), String.valueOf(error.getDescription()), request.getUrl().toString());
            }

            @Override
            public void onReceivedSslError(android.webkit.WebView view, final android.webkit.SslErrorHandler handler, final android.net.http.SslError error) {
                client.onReceivedSslError(WebView.this, new SslErrorHandler() {
                    public void proceed() { handler.proceed(); }

                    public void cancel() { handler.cancel(); }
                }, new SslError() {
                    public int getPrimaryError() { return error.getPrimaryError(); }

                    public String getUrl() { return error.getUrl(); }
                });
            }
        });
    }

    public void setWebChromeClient(final WebChromeClient client) {
        inner.setWebChromeClient(client == null ? null : new android.webkit.WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                client.onProgressChanged(WebView.this, newProgress);
            }

            @Override
            public void onReceivedTitle(android.webkit.WebView view, String title) {
                client.onReceivedTitle(WebView.this, title);
            }

            @Override
            public boolean onJsAlert(android.webkit.WebView view, String url, String message, final android.webkit.JsResult result) {
                return client.onJsAlert(WebView.this, url, message, new JsResult() {
                    public void confirm() { result.confirm(); }

                    public void cancel() { result.cancel(); }
                });
            }

            @Override
            public boolean onShowFileChooser(android.webkit.WebView view, final android.webkit.ValueCallback<Uri[]> callback, final FileChooserParams params) {
                return client.onShowFileChooser(WebView.this, callback::onReceiveValue, new WebChromeClient.FileChooserParams() {
                    public String[] getAcceptTypes() { return params.getAcceptTypes(); }

                    public boolean isCaptureEnabled() { return params.isCaptureEnabled(); }
                });
            }

            @Override
            public void onShowCustomView(View view, final CustomViewCallback callback) {
                client.onShowCustomView(view, callback::onCustomViewHidden);
            }

            @Override
            public void onHideCustomView() {
                client.onHideCustomView();
            }
        });
    }
}
