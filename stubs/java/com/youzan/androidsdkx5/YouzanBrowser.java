// Stand-in for the Youzan mobile SDK (com.youzan, not on Maven Central): only the members the app calls.
package com.youzan.androidsdkx5;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.event.AbsShareEvent;
import com.youzan.androidsdk.event.AbsStateEvent;
import com.youzan.androidsdk.event.Event;
import com.youzan.androidsdk.model.goods.GoodsShareModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop page view. Pages are loaded like any web page; subscribed events hear of the page's
 * state: "ready" when a page finished loading, "share" when the page is shared. An optional
 * loading view covers the page while it loads.
 */
public class YouzanBrowser extends WebView {

    private final List<Event> events = new ArrayList<>();
    private View loadingView;
    private boolean needLoading = true;
    private YouzanToken token;
    private int lastFileRequestCode = -1;
    private Intent lastFileResult;

    public YouzanBrowser(Context context) {
        super(context);
        init();
    }

    public YouzanBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        super.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoading(needLoading);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                showLoading(false);
                for (Event event : new ArrayList<>(events)) {
                    if (event instanceof AbsStateEvent) {
                        ((AbsStateEvent) event).call(getContext());
                    }
                }
            }
        });
    }

    /** Adds a page event listener. */
    public void subscribe(Event event) {
        if (event != null) {
            events.add(event);
        }
    }

    /** Goes back in the page history; false when there is nowhere to go back to. */
    public boolean pageGoBack() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    /** Shares the current page through the subscribed share events. */
    public void sharePage() {
        GoodsShareModel model = new GoodsShareModel(getTitle(), "", getUrl());
        for (Event event : new ArrayList<>(events)) {
            if (event instanceof AbsShareEvent) {
                ((AbsShareEvent) event).call(getContext(), model);
            }
        }
    }

    /** Whether the loading view covers the next page load. */
    public void needLoading(boolean need) {
        this.needLoading = need;
    }

    public void setLoadingView(View view) {
        if (loadingView != null) {
            removeView(loadingView);
        }
        loadingView = view;
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    android.view.Gravity.CENTER));
            view.setVisibility(GONE);
        }
    }

    public View getLoadingView() {
        return loadingView;
    }

    private void showLoading(boolean show) {
        if (loadingView != null) {
            loadingView.setVisibility(show ? VISIBLE : GONE);
        }
    }

    /** Signs the shop pages in with the token. */
    public void sync(YouzanToken token) {
        this.token = token;
    }

    /** Tells the shop pages the sign-in did not happen. */
    public void syncNot() {
        this.token = null;
    }

    public YouzanToken getToken() {
        return token;
    }

    /** Hands the result of a file chooser the page opened back to the page. */
    public void receiveFile(int requestCode, Intent data) {
        lastFileRequestCode = requestCode;
        lastFileResult = data;
    }
}
