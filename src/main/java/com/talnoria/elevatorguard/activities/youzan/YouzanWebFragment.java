/*
 * Shows a Youzan shop page inside the X5-based YouzanBrowser that the base fragment supplies,
 * under a top bar with a title, a back button and a share button, and wrapped in a pull-to-refresh
 * layout. onViewCreated wires the views, subscribes the browser's bridge events, reads the url and
 * openUserId arguments and then loads the page. The webView and refreshLayout fields are shared by
 * every listener. Page-state events update the title and close an active refresh. Auth events log
 * in with openUserId and sync the token. Chooser events leave through startActivityForResult and
 * return through onActivityResult to receiveFile.
 */
package com.talnoria.elevatorguard.activities.youzan;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.annotation.NonNull;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.lidroid.xutils.util.d_2;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.WebChromeClient;
import com.youzan.androidsdk.YouzanSDK;
import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.YzLoginCallback;
import com.youzan.androidsdk.event.AbsAuthEvent;
import com.youzan.androidsdk.event.AbsAuthorizationErrorEvent;
import com.youzan.androidsdk.event.AbsAuthorizationSuccessEvent;
import com.youzan.androidsdk.event.AbsChangePullRefreshEvent;
import com.youzan.androidsdk.event.AbsCheckAuthMobileEvent;
import com.youzan.androidsdk.event.AbsChooserEvent;
import com.youzan.androidsdk.event.AbsCustomEvent;
import com.youzan.androidsdk.event.AbsPaymentFinishedEvent;
import com.youzan.androidsdk.event.AbsShareEvent;
import com.youzan.androidsdk.event.AbsStateEvent;
import com.youzan.androidsdk.event.AbsWxPayEvent;
import com.youzan.androidsdk.model.goods.GoodsShareModel;
import com.youzan.androidsdk.model.goods.WxPayModel;
import com.youzan.androidsdk.model.refresh.RefreshChangeModel;
import com.youzan.androidsdk.model.trade.TradePayFinishedModel;
import com.youzan.androidsdkx5.YouzanBrowser;
import com.youzan.androidsdkx5.compat.CompatWebChromeClient;
import com.youzan.androidsdkx5.compat.WebChromeClientConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class YouzanWebFragment extends YouZanBaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Request code checked in onActivityResult; a result with any other request code is handed to
     * the browser as a file chooser result.
     */
    private static final int REQUEST_CODE_LOGIN = 4096;
    /**
     * Browser obtained from the base fragment in initViews; every handler and click listener uses
     * it, so initViews has to run before subscribeEvents and loadPage.
     */
    private YouzanBrowser webView;
    private String url;
    private YouzanBrowser pageView;
    private RelativeLayout topBar;
    private SmartRefreshLayout refreshLayout;
    private TextView titleView;
    /**
     * Starts empty, but is overwritten by the "youzan_openUserId" argument whenever arguments
     * exist, which leaves it null if that key is absent; it is read only later, when an auth event
     * fires.
     */
    private String openUserId = "";

    /**
     * In the View.OnScrollChangeListener signature the third argument is the vertical scroll
     * offset, so pull-to-refresh is allowed only while the page sits at its top and a downward
     * drag elsewhere scrolls the page; it is registered only on API 23 and higher.
     */
    private void onScrollChanged(View view, int i, int i1, int i2, int i3) {
        if (i1 == 0) {
            refreshLayout.setEnableRefresh(true);
        } else {
            refreshLayout.setEnableRefresh(false);
        }
    }

    /**
     * Steps back through the page history first and closes the host activity only when there is no
     * history left.
     */
    private void onBackClick(View v) {
        if (webView.canGoBack()) {
            webView.pageGoBack();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private void onShareClick(View v) {
        webView.sharePage();
    }

    /**
     * Pull-to-refresh path: the browser's loading flag is turned off for this reload, and the
     * AbsStateEvent handler turns it back on and closes the refresh header once the page reports
     * its state.
     */
    private void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        webView.needLoading(false);
        webView.reload();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_youzan;
    }

    @Override
    protected int getBrowserViewId() {
        return R.id.placeholder;
    }

    /**
     * With no url argument nothing is loaded, but the loading view is still attached; the cast
     * requires the host activity to be a YouZanActivity, and any other host throws
     * ClassCastException.
     */
    private void loadPage() {
        if (url != null) {
            webView.loadUrl(url);
            webView.needLoading(true);
        }

        YouZanActivity activity = (YouZanActivity) getActivity();
        if (activity != null) {
            webView.setLoadingView(activity.getLoadingView());
        }
    }

    private void initViews(View view) {
        webView = getBrowser();

        // The video parameters are pushed only when the browser exposes an X5 extension.
        if (webView.getX5WebViewExtension() != null) {
            // 设置X5视频播放参数
            Bundle data = new Bundle();
            data.putBoolean("standardFullScreen", true);
            data.putBoolean("supportLiteWnd", true);
            data.putInt("DefaultVideoScreen", 2);
            webView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
        }

        titleView = view.findViewById(R.id.tv_title);
        topBar = view.findViewById(R.id.qmui_topbar);
        pageView = view.findViewById(R.id.placeholder);
        ImageView shareView = view.findViewById(R.id.iv_share);
        ImageView backView = view.findViewById(R.id.iv_back);
        adjustTopPadding(topBar);
        refreshLayout = view.findViewById(R.id.srl_refresh);
        backView.setOnClickListener(this::onBackClick);
        shareView.setOnClickListener(this::onShareClick);
        // Only pull-down refresh is used, so load-more is switched off.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        // Fullscreen custom views are closed straight away: the callback reports the view hidden
        // right after the superclass receives it.
        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                super.onShowCustomView(view, customViewCallback);
                customViewCallback.onCustomViewHidden();
            }
        });

        // 兼容系统的 WebChromeClient 写法
        webView.setWebChromeClient(new CompatWebChromeClient(new WebChromeClientConfig(true, YouzanWebFragment::handleCompatCallback)));
    }

    private static void handleCompatCallback(boolean fullScreen) {
    }

    private void subscribeEvents() {
        webView.subscribe(new AbsCheckAuthMobileEvent() {
            @Override
            public void call(Context context, String data) {
                super.call(context, data);
                d_2.f("有赞--AbsCheckAuthMobileEvent--" + data);
            }
        });

        // Every auth event triggers a login with the current openUserId, whatever the isAuth
        // value; on success the token goes to the SDK first and then to this browser.
        webView.subscribe(new AbsAuthEvent() {
            @Override
            public void call(Context context, boolean isAuth) {
                YouzanSDK.yzlogin(openUserId, "https://cdn.shop.example/Upload/android/20210113/021119/au9j4d6aed5xfweg.jpeg?w=1080&h=1080", "", "", "0", new YzLoginCallback() {
                    @Override
                    public void onFail(String msg) {
                        d_2.f("有赞--yzlogin失败原因--" + msg);
                    }

                    @Override
                    public void onSuccess(YouzanToken token) {
                        d_2.f("有赞--yzlogin成功--" + token);
                        YouzanSDK.sync(context, token);
                        webView.sync(token);
                    }
                });
            }
        });

        webView.subscribe(new AbsChooserEvent() {
            @Override
            public void call(Context context, Intent intent, int requestCode)
                    throws ActivityNotFoundException {
                // Started from the fragment so the result comes back to this fragment's
                // onActivityResult, which forwards it to receiveFile.
                startActivityForResult(intent, requestCode);
            }
        });

        webView.subscribe(new AbsChangePullRefreshEvent() {
            @Override
            public void call(final @NonNull RefreshChangeModel model) {
                if (null != model) {
                    // 获取下拉刷新的状态
                    model.getEnable();
                }
            }
        });

        webView.subscribe(new AbsStateEvent() {

            @Override
            public void call(Context context) {
                // The loading flag cleared by a pull refresh is restored here, and finishRefresh
                // runs only while a refresh header is opening, so page states not caused by a pull
                // leave the layout alone.
                titleView.setText(webView.getTitle());
                webView.needLoading(true);
                if (refreshLayout.getState().isOpening) {
                    refreshLayout.finishRefresh();
                }
            }

        });

        webView.subscribe(new AbsCustomEvent() {
            @Override
            public void callAction(@androidx.annotation.NonNull Context context, @androidx.annotation.NonNull String action,
                                   @androidx.annotation.NonNull String data) {

                // Only "openHome" is handled and other actions are ignored; for that action, data
                // that is not valid JSON is rethrown as a RuntimeException, and a missing "params"
                // object yields an empty string.
                switch (action) {
                    case "openHome":
                        try {
                            JSONObject json = new JSONObject(data);
                            String test = json.optJSONObject("params") != null ? json.optJSONObject("params").optString("test") : "";

                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        break;
                }
            }
        });

        webView.subscribe(new AbsShareEvent() {

            @Override
            public void call(Context context, GoodsShareModel shareData) {
                //分享调用系统控件
                String shareTxt = shareData.getDesc() + shareData.getLink(); // 分享内容

                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareTxt);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareData.getTitle());
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.setType("text/plain");
                startActivity(shareIntent);
            }
        });

        webView.subscribe(new AbsAuthorizationSuccessEvent() {
            @Override
            public void call(Context context) {
            }
        });

        webView.subscribe(new AbsAuthorizationErrorEvent() {
            @Override
            public void call(Context context, int code, String reason) {
            }
        });

        webView.subscribe(new AbsPaymentFinishedEvent() {
            @Override
            public void call(Context context, TradePayFinishedModel tradeData) {
            }
        });

        webView.subscribe(new AbsWxPayEvent() {
            @Override
            public void call(Context context, WxPayModel payData) {
            }
        });

    }

    /**
     * Adds the status bar height to the existing top padding, e.g. 8 px padding plus a 24 px
     * status bar gives 32 px; calling it twice on the same bar adds the height twice.
     */
    protected void adjustTopPadding(ViewGroup topbar) {
        int statusBarHeight = UiUtils.getStatusBarHeight(getContext());
        topbar.setPadding(topbar.getPaddingLeft(), statusBarHeight + topbar.getPaddingTop(), topbar.getPaddingRight(), topbar.getPaddingBottom());
    }

    @Override
    public void onRefresh() {
        webView.reload();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For the login request a successful result is only logged, and any other result calls
        // syncNot on the browser.
        if (REQUEST_CODE_LOGIN==requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                d_2.f("有赞--登录成功--" + data.toString());
            } else {
                webView.syncNot();
            }
        }else {
            webView.receiveFile(requestCode, data);
        }
    }

    @Override
    public void onViewCreated(View view, @NonNull Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        subscribeEvents();

        if (getArguments() != null) {
            url = getArguments().getString("youzan_url");
            openUserId = getArguments().getString("youzan_openUserId");
        }

        loadPage();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            webView.setOnScrollChangeListener(this::onScrollChanged);
        }


    }

    @Override
    public boolean interceptsBack() {
        // The back press is delegated to pageGoBack, and its boolean is returned to the caller.
        return getBrowser().pageGoBack();
    }

}
