package com.talnoria.elevatorguard.ccb;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talnoria.elevatorguard.R;

/**
 * A second CCB page opened by the bank page (extra "url"). When the page closes itself through
 * the bridge ({@code ccb_android_js_object.closeWebView(params)}) its parameters go back to the
 * bank page as the extra "PARAMS"; leaving with back returns an empty "PARAMS".
 */
public class CcbWebViewActivity extends AppCompatActivity {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_PARAMS = "PARAMS";

    private WebView webView;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ccb_webview);
        TextView title = findViewById(R.id.tv_title);
        findViewById(R.id.iv_back).setOnClickListener(v -> onBackPressed());
        webView = findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                title.setText(pageTitle);
            }
        });
        webView.addJavascriptInterface(new Bridge(), "ccb_android_js_object");
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    private void finishWithParams(String params) {
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_PARAMS, params == null ? "" : params));
        finish();
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finishWithParams("");
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    private class Bridge {
        @JavascriptInterface
        public void closeWebView(String params) {
            runOnUiThread(() -> finishWithParams(params));
        }
    }
}
