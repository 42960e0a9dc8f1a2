/*
 * Shows a Youzan shop page in a YouzanBrowser inside a pull-to-refresh layout under a custom top
 * bar. onCreate reads the url and openUserId extras and calls initialize. initialize runs
 * setupViews, which must come first because subscribeEvents and loadPage use the browser field it
 * sets. On API 23 and above it also links refresh to the scroll position. Browser events drive the
 * rest: an auth event logs in with openUserId and syncs the token, chooser events start activities
 * whose results come back through onActivityResult, and state events update the title and end a
 * running refresh.
 */
package com.talnoria.elevatorguard.activities.youzan;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.annotation.Nullable;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.lidroid.xutils.util.d_2;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUILoadingView;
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

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class NewYouZanActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    public static final String EXTRA_URL = "youzan_url";
    public static final String EXTRA_OPEN_USER_ID = "youzan_openUserId";
    /**
     * Request code checked in onActivityResult; every other code is passed to receiveFile.
     */
    private static final int REQUEST_LOGIN = 0x1000;
    private YouzanBrowser browser;
    private RelativeLayout topBar;
    private SmartRefreshLayout refreshLayout;
    private TextView titleView;
    private QMUILoadingView loadingView;

    private String url;
    private String openUserId = "";

    private void onScrollChanged(
            View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Pull-to-refresh works only while the page is scrolled to the very top, so pulling down
        // mid-page scrolls the page instead.
        refreshLayout.setEnableRefresh(scrollY == 0);
    }

    private void onBackClick(View v) {
        // Back first walks the web page history and closes the screen only when there is none.
        if (browser.canGoBack()) {
            browser.pageGoBack();
        } else {
            finish();
        }
    }

    private void onShareClick(View v) {
        browser.sharePage();
    }

    private void onPullRefresh(RefreshLayout refreshLayout) {
        // The loading view is turned off for a pull reload; the state event turns it back on.
        browser.needLoading(false);
        browser.reload();
    }

    private void initialize() {
        setupViews();
        subscribeEvents();
        loadPage();

        // setOnScrollChangeListener on View needs API 23, so older devices keep refresh enabled
        // except when a page event changes it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            browser.setOnScrollChangeListener(
                    (v, scrollX, scrollY, oldScrollX, oldScrollY) ->
                            onScrollChanged(v, scrollX, scrollY, oldScrollX, oldScrollY));
        }
    }

    private void loadPage() {
        // With a null url nothing is loaded, but the loading view is still attached.
        if (null != url) {
            browser.loadUrl(url);
            browser.needLoading(true);
        }
        browser.setLoadingView(getLoadingView());
    }

    private void adjustTopBarPadding(RelativeLayout topbar) {
        // Adds the status bar height on top of the existing padding, because onCreate makes the
        // status bar translucent and the bar would otherwise sit under it. Each call adds the
        // height again.
        int barHeight = UiUtils.getStatusBarHeight(this);
        topbar.setPadding(
                topbar.getPaddingLeft(),
                barHeight + topbar.getPaddingTop(),
                topbar.getPaddingRight(),
                topbar.getPaddingBottom());
    }

    private void subscribeEvents() {
        browser.subscribe(
                new AbsCheckAuthMobileEvent() {
                    @Override
                    public void call(Context context, String data) {
                        super.call(context, data);
                        d_2.f("有赞--AbsCheckAuthMobileEvent--" + data);
                    }
                }

        );

        browser.subscribe(
                new AbsAuthEvent() {
                    // 处理登录事件
                    @Override
                    public void call(Context context, boolean data) {
                        // Logs in with the openUserId taken from the intent or from open; on
                        // success the token is given to both the SDK and this browser so the page
                        // sees the session.
                        YouzanSDK.yzlogin(
                                openUserId,
                                "https://cdn.example/upload/avatar.jpeg?w=1080&h=1080",
                                "",
                                "",
                                "0",
                                new YzLoginCallback() {
                                    @Override
                                    public void onFail(String s) {
                                        d_2.f("有赞--yzlogin失败原因--" + s);

                                    }

                                    @Override
                                    public void onSuccess(YouzanToken youzanToken) {
                                        d_2.f("有赞--yzlogin成功--" + youzanToken);
                                        YouzanSDK.sync(context, youzanToken);
                                        browser.sync(youzanToken);
                                    }
                                });
                    }
                }
        );

        browser.subscribe(
                new AbsChooserEvent() {
                    @Override
                    public void call(Context context, Intent intent, int requestCode) throws ActivityNotFoundException {
                        // The page's requestCode is passed through unchanged, so the result comes
                        // back to onActivityResult and, unless it equals REQUEST_LOGIN, goes to
                        // receiveFile.
                        startActivityForResult(intent, requestCode);

                    }
                }
        );

        browser.subscribe(
                new AbsChangePullRefreshEvent() {
                    @Override
                    public void call(@Nullable RefreshChangeModel refreshChangeModel) {
                        // A null model leaves the current refresh setting unchanged.
                        if (null != refreshChangeModel) {
                            refreshLayout.setEnableRefresh(refreshChangeModel.getEnable());
                        }
                    }
                }
        );
        browser.subscribe(
                new AbsStateEvent() {
                    @Override
                    public void call(Context context) {
                        // Runs when the page reports a state change: the title follows the page
                        // and a pull refresh still in progress is ended.
                        titleView.setText(browser.getTitle());
                        browser.needLoading(true);
                        if (refreshLayout.getState().isOpening) {
                            refreshLayout.finishRefresh();
                        }
                    }
                }
        );
        // Only "openHome" is handled. Data that is missing or not valid JSON is logged and ignored.
        browser.subscribe(
                new AbsCustomEvent() {
                    @Override
                    public void callAction(@androidx.annotation.Nullable Context context, @androidx.annotation.Nullable String action, @androidx.annotation.Nullable String data) {
                        if (null == action || null == data) {
                            return;
                        }
                        switch (action) {
                            case "openHome":
                                try {
                                    JSONObject jo = new JSONObject(data);
                                    JSONObject result = jo.optJSONObject("params");
                                    String test = null == result ? "" : result.optString("test");
                                } catch (JSONException e) {
                                    d_2.f("有赞--AbsCustomEvent--" + e);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
        );
        browser.subscribe(
                new AbsShareEvent() {
                    @Override
                    public void call(Context context, GoodsShareModel data) {
                        // Description and link are joined with no separator to form the shared
                        // text.
                        String link = data.getDesc() + data.getLink();
                        Intent share = new Intent();
                        share.setAction(Intent.ACTION_SEND);
                        share.putExtra(Intent.EXTRA_TEXT, link);
                        share.putExtra(Intent.EXTRA_SUBJECT, data.getTitle());
                        // The share chooser is started as a new task.
                        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        share.setType("text/plain");
                        startActivity(share);
                    }
                }
        );
        browser.subscribe(new AbsAuthorizationSuccessEvent() {
            @Override
            public void call(Context context) {

            }
        });
        browser.subscribe(new AbsAuthorizationErrorEvent() {
            @Override
            public void call(Context context, int errorCode, String msg) {

            }
        });
        browser.subscribe(new AbsPaymentFinishedEvent() {
            @Override
            public void call(Context context, TradePayFinishedModel tradePayFinishedModel) {

            }
        });
        browser.subscribe(new AbsWxPayEvent() {
            @Override
            public void call(Context context, WxPayModel wxPayModel) {

            }
        });
    }


    /**
     * Packs url and openUserId under the keys that onCreate reads back.
     */
    public static void start(Activity context, String url, String openUserId) {
        Intent intent = new Intent(context, NewYouZanActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_OPEN_USER_ID, openUserId);
        context.startActivity(intent);

    }

    private void setupViews() {
        browser = findViewById(R.id.placeholder);

        // 设置X5内核的视频播放参数
        if (browser.getX5WebViewExtension() != null) {
            Bundle data = new Bundle();
            data.putBoolean("standardFullScreen", true);
            data.putBoolean("supportLiteWnd", true);
            data.putInt("DefaultVideoScreen", 2);
            browser.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
        }

        titleView = findViewById(R.id.tv_title);
        topBar = findViewById(R.id.qmui_topbar);
        ImageView ivShare = findViewById(R.id.iv_share);
        ImageView ivBack = findViewById(R.id.iv_back);
        adjustTopBarPadding(topBar);
        refreshLayout = findViewById(R.id.srl_refresh);

        ivBack.setOnClickListener(this::onBackClick);
        ivShare.setOnClickListener(this::onShareClick);

        refreshLayout.setEnableLoadMore(false);

        refreshLayout.setOnRefreshListener(this::onPullRefresh);

        browser.setWebChromeClient(new com.tencent.smtt.sdk.WebChromeClient() {
            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback customViewCallback) {
                super.onShowCustomView(view, customViewCallback);

                // Right after the superclass handles the custom view, the callback is told the
                // view is hidden.
                customViewCallback.onCustomViewHidden();

            }
        });

        browser.setWebChromeClient(
                new CompatWebChromeClient(new WebChromeClientConfig(true, NewYouZanActivity::onWebConfigChanged)));
    }

    /**
     * Returns the object kept by InstanceHolder, creating it on the first call; synchronized so
     * concurrent first calls share one object.
     */
    public static synchronized NewYouZanActivity getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Replaces url and openUserId and runs initialize again, which repeats the view lookup, event
     * subscriptions and page load with the new values.
     */
    public void open(String url, String openUserId) {
        getInstance();
        this.url = url;
        this.openUserId = openUserId;
        initialize();

    }

    /**
     * Called by the SwipeRefreshLayout listener interface; unlike onPullRefresh it reloads without
     * turning the loading view off.
     */
    @Override
    public void onRefresh() {
        browser.reload();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_LOGIN == requestCode) {
            if (resultCode == RESULT_OK) {
                d_2.f("有赞--登录成功--" + data.toString());
            } else {
                // A login result other than RESULT_OK is reported to the browser through syncNot.
                browser.syncNot();
            }
        } else {
            browser.receiveFile(requestCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The translucent status bar set here is the reason adjustTopBarPadding pads the top bar.
        QMUIStatusBarHelper.translucent(this);
        UiUtils.adaptToDefaultWidth(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_youzan);
        QMUIStatusBarHelper.MIUISetStatusBarLightMode(getWindow(), true);
        // Missing extras give a null url, and loadPage then skips loading.
        url = getIntent().getStringExtra(EXTRA_URL);
        openUserId = getIntent().getStringExtra(EXTRA_OPEN_USER_ID);
        initialize();
    }

    /**
     * Creates the loading view once and returns the same object on later calls; loadPage hands it
     * to the browser.
     */
    public View getLoadingView() {
        if (loadingView == null) {
            loadingView = new QMUILoadingView(this);
            loadingView.setColor(ContextCompat.getColor(this, R.color.black));
            loadingView.setSize(120);
        }
        return loadingView;
    }

    private static void onWebConfigChanged(boolean a) {
    }

    private static class InstanceHolder {
        private static NewYouZanActivity instance;

        private static NewYouZanActivity get() {
            if (instance == null) {
                instance = new NewYouZanActivity();
            }
            return instance;
        }
    }
}
