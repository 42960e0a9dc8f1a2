/*
 * Hosts a web page in a full-screen activity and links it to native features. onCreate styles the
 * status bar from the titleColor extra, and initViews wires the title bar, progress bar,
 * pull-to-refresh and the WebView clients. checkPermissionsAndLoad then either loads at once or
 * asks for permissions, and onRequestPermissionsResult loads whatever the answer; both paths end
 * in loadFromIntent. Pages call native code through the JsBridge object registered as "flssdk",
 * and native code answers by loading javascript: URLs on the WebView. The start address in url and
 * the current main-frame address in pageUrl are shared by the page client and the bridge, where
 * isStartOrigin gates most bridge methods.
 */
package com.privetro.jy_flssdk.mainclass;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.privetro.jy_flssdk.JYFLSManager;
import com.talnoria.elevatorguard.R;
import com.mercury.sdk.go;
import com.mercury.sdk.ho;
import com.mercury.sdk.i2;
import com.mercury.sdk.j2;
import com.mercury.sdk.s61;
import com.mercury.sdk.wc;
import com.mercury.sdk.za1;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;

import java.util.HashMap;

import org.json.JSONObject;

public class JYFLSWebViewActivity extends Activity {
    private static String TAG = "JYFLSWebViewActivity";
    private JYFLSWebView webView;
    private ProgressBar progressBar;
    private JYFLSSwipeRefreshLayout swipeRefreshLayout;

    private RelativeLayout titleBarLayout;
    private LinearLayout titleBarLinearLayout;

    private ImageView backIcon;
    private ImageView closeIcon;
    private TextView titleView;
    /**
     * Read from the titleColor extra in onCreate, before initViews runs. Null or "0" selects the
     * white back icon and white title; any other value selects the black ones and, in onCreate,
     * dark status-bar icons.
     */
    public String titleColor;
    /**
     * Colour int from the themeColor extra, painted on both title-bar containers by
     * loadFromIntent; it stays 0 when the extra is absent.
     */
    public int themeColor;
    /**
     * Returned to the page by getThemeColor and getBridgeInfo. It stays null until loadFromIntent
     * finds the extra, and JSONObject.put with a null value leaves the key out of the reply.
     */
    public String themeColorHex;
    public String sdkVersion;
    /**
     * Start address from the url extra; isStartOrigin compares every bridge caller's page against
     * its scheme and host.
     */
    public String url;
    /**
     * Main-frame address, seeded by loadFromIntent and replaced on each onPageStarted. It is
     * volatile because bridge methods read it on the WebView's JavaScript thread while the UI
     * thread writes it.
     */
    public volatile String pageUrl;
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending callback stored by startFileChooser; onActivityResult or handleFileChooserResult
     * answers it and then sets it back to null.
     */
    private ValueCallback<Uri[]> uploadMessageArray;
    /**
     * checkPermissionsAndLoad checks these in order, and if any one is missing it requests all
     * three together.
     */
    private String[] requiredPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    /**
     * The anonymous Handler is created on the thread that constructs the activity, the main
     * thread, so its messages are handled where loadUrl may be called.
     */
    public JYFLSWebViewActivity() {
        // Forwards progress messages to the page's onProgress function
        new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Only what == 1 is handled; arg1 is the progress, arg2 the total and obj the file
                // path.
                if (msg.what == 1) {
                    if (webView != null && !isFinishing()) {
                        int progress = msg.arg1;
                        int total = msg.arg2;
                        Object filePath = msg.obj;
                        // With obj "a.apk", arg1 40 and arg2 100 this builds
                        // javascript:onProgress('a.apk',40,100); a null obj becomes an empty
                        // string in the first argument.
                        String javaScriptString = String.format("javascript:onProgress('%s',%d,%d)", filePath != null ? filePath.toString() : "", progress, total);
                        webView.loadUrl(javaScriptString);
                    }
                }

                // Returning false lets Handler go on to its own handleMessage after this callback.
                return false;
            }
        });
    }

    /**
     * Turns the picker's result intent into the Uri array the page is waiting for. A ClipData
     * gives one Uri per item, otherwise the single data string is parsed, and a null intent or an
     * empty result gives null, which the WebView treats as no file chosen. uploadMessageArray must
     * be non-null; onActivityResult checks this before calling.
     */
    @TargetApi(21)
    private void handleFileChooserResult(Intent intent) {
        Uri[] results = null;

        if (intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            // The data string is only a fallback: when ClipData exists its items are used, even if
            // the intent also carries a single data URI.
            if (results == null && dataString != null) {
                results = new Uri[]{Uri.parse(dataString)};
            }

        }

        // Clearing the field after delivery marks the request as answered, so a later result
        // cannot reach the same callback.
        uploadMessageArray.onReceiveValue(results);
        uploadMessageArray = null;
    }

    /**
     * Applies the settings every page in this activity relies on and registers JsBridge under the
     * name flssdk, so page scripts call window.flssdk.methodName(...). It is called from
     * initViews, before loadFromIntent issues the first loadUrl, so the bridge is present on the
     * first page.
     */
    private void configureWebView(WebView webView) {
        WebSettings settings = webView.getSettings();

        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        // LOAD_NO_CACHE fetches resources from the network, so a pull-to-refresh reload shows
        // current content, not a cached copy.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setDomStorageEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        // Fixing text zoom at 100 stops the system font-size setting from rescaling the page
        // layout.
        settings.setTextZoom(100);
        settings.setBlockNetworkImage(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page load some http sub-resources, such as images,
            // instead of blocking all of them.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.addJavascriptInterface(new JsBridge(), "flssdk");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of page contents is on only when the application's FLAG_DEBUGGABLE
            // bit is set.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
    }

    /**
     * Reads the launch extras and starts the first load. It runs either straight from
     * checkPermissionsAndLoad or after the user answers the permission request. Title, colours and
     * version are applied only when their keys are present. getExtras is used without a null
     * check, so the activity must be started with extras.
     */
    private void loadFromIntent() {
        Intent intent = getIntent();
        intent.getStringExtra("url");
        url = intent.getStringExtra("url");
        Bundle bundle = intent.getExtras();

        if (bundle.containsKey("title")) {
            String str = bundle.getString("title");
            titleView.setText(str);
        }

        if (bundle.containsKey("titleColor")) {
            titleColor = bundle.getString("titleColor");
        }

        if (bundle.containsKey("themeColor")) {
            // getInt returns the default 0 when the value under this key is not an int, so callers
            // must put an int colour here.
            themeColor = bundle.getInt("themeColor");
            titleBarLinearLayout.setBackgroundColor(themeColor);
            titleBarLayout.setBackgroundColor(themeColor);
        }

        if (bundle.containsKey("themeColorHex")) {
            themeColorHex = bundle.getString("themeColorHex");
        }

        if (bundle.containsKey("sdkVersion")) {
            sdkVersion = bundle.getString("sdkVersion");
        }

        // Seeding pageUrl with the start address lets isStartOrigin pass for bridge calls made
        // before onPageStarted reports the first page.
        pageUrl = url;
        webView.loadUrl(url);
    }

    /**
     * Loads at once when all three permissions are already held. Otherwise it requests all of them
     * and leaves loading to onRequestPermissionsResult. An exception inside the try is caught and
     * ignored, and in that case no load is started.
     */
    private void checkPermissionsAndLoad() {
        try {
            boolean hasPermissionDenied = false;
            for (int i = 0; i < requiredPermissions.length; i++) {
                if (ContextCompat.checkSelfPermission(this, requiredPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    hasPermissionDenied = true;
                    break;
                }
            }

            if (hasPermissionDenied) {
                // Request code 0; onRequestPermissionsResult does not look at the code.
                int REQUEST_EXTERNAL_STORAGE = 0;
                ActivityCompat.requestPermissions(this, requiredPermissions, REQUEST_EXTERNAL_STORAGE);
            } else {
                loadFromIntent();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Binds the layout's views, styles the back icon and title for titleColor, and installs the
     * chrome client, page client, refresh gating and title-bar buttons. It must run after
     * setContentView and before loadFromIntent, which writes into titleView and the title-bar
     * layouts.
     */
    public void initViews() {
        // 初始化webview
        webView = (JYFLSWebView) findViewById(R.id.webview);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        backIcon = (ImageView) findViewById(R.id.backback_iv_iv);
        closeIcon = (ImageView) findViewById(R.id.close_iv);
        titleView = (TextView) findViewById(R.id.title_tv);
        titleBarLayout = (RelativeLayout) findViewById(R.id.title_bar_layout);
        titleBarLinearLayout = (LinearLayout) findViewById(R.id.title_bar_linear_layout);
        swipeRefreshLayout = findViewById(R.id.jy_swiper_layout);
        swipeRefreshLayout.setEnabled(true);
        // The refresh spinner shows from the start; onPageStarted turns it off, and from then on
        // the horizontal progress bar reports loading.
        swipeRefreshLayout.setRefreshing(true);

        // Null and "0" both select the light-content style, matching onCreate, where "0" or a
        // missing extra leaves out the light status-bar flag. The two branches differ only in back
        // icon and title colour.
        if (titleColor == null || "0".equals(titleColor)) {
            backIcon.setImageResource(R.drawable.back_white);
            titleView.setTextColor(Color.WHITE);
            // A ClipDrawable shows the left part of its colour in proportion to its level, which
            // ProgressBar sets from progress, so a progress of 40 out of 100 fills the left 40
            // percent.
            ClipDrawable d1 = new ClipDrawable(new ColorDrawable(0xFF20CDF2), Gravity.LEFT, ClipDrawable.HORIZONTAL);
            progressBar.setProgressDrawable(d1);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // reload fetches the page currently shown, not the start address, so after
                    // navigation a refresh stays on the visible page.
                    webView.reload();
                }
            });

        } else {
            backIcon.setImageResource(R.drawable.back_black);
            titleView.setTextColor(Color.BLACK);
            ClipDrawable d2 = new ClipDrawable(new ColorDrawable(0xFF20CDF2), Gravity.LEFT, ClipDrawable.HORIZONTAL);
            progressBar.setProgressDrawable(d2);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    webView.reload();
                }
            });
        }

        configureWebView(webView);
        // 设置WebChromeClient对象
        webView.setWebChromeClient(new WebChromeClient() {
            // Progress runs from 0 to 100, which matches the ProgressBar's default max of 100.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                //设置进度值
                progressBar.setProgress(newProgress);
            }

            // Shows the text of a JavaScript alert() in a native dialog. Returning true tells the
            // WebView that this handler owns the JsResult, so the page waits until confirm or
            // cancel is called; both the button and a back-key cancel answer it.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(JYFLSWebViewActivity.this);
                builder.setMessage(message);
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                });

                // 设置确定按钮
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
                builder.show();
                return true;
            }

            // A loaded page's title replaces the title extra; an empty title keeps the previous
            // text.
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (!TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                }
            }

            // Asks the user before granting a page's request for resources such as camera or
            // microphone. The dialog names the origin and lists each resource on its own line.
            // Allow grants all requested resources at once, while Deny and a cancelled dialog both
            // deny, so the request gets an answer in each case.
            @TargetApi(21)
            @Override
            public void onPermissionRequest(final PermissionRequest request) {
                new AlertDialog.Builder(JYFLSWebViewActivity.this)
                        .setTitle("提示")
                        .setMessage(request.getOrigin() + " 请求使用以下权限：\n" + TextUtils.join("\n", request.getResources()))
                        .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                request.grant(request.getResources());
                            }
                        })
                        .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                request.deny();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                request.deny();
                            }
                        })
                        .show();
            }

            // After the default handling, starts playback directly when the full-screen view is a
            // FrameLayout whose focused child is a VideoView; any other custom view is left as
            // passed.
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                if (view instanceof FrameLayout) {
                    FrameLayout frame = (FrameLayout) view;
                    if (frame.getFocusedChild() instanceof VideoView) {
                        VideoView video = (VideoView) frame.getFocusedChild();
                        video.start();
                    }
                }
            }

            // Returning true promises the WebView that filePathCallback will be answered;
            // onActivityResult does so for both picked and cancelled results.
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                startFileChooser(filePathCallback, fileChooserParams);
                return true;
            }

            // Opens the system gallery picker for images, whatever accept types the page asked
            // for, and allows multiple selection only for MODE_OPEN_MULTIPLE. The callback is
            // stored before the picker starts so the result can reach it. Request code 0 is the
            // only code onActivityResult accepts.
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            private void startFileChooser(ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                uploadMessageArray = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                if (fileChooserParams != null && fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE) {
                    //支持多选
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                }

                JYFLSWebViewActivity.this.startActivityForResult(intent, 0);
            }
        });

        // setWebViewClient
        webView.setWebViewClient(new WebViewClient() {
            // Hides the bar and stops any refresh spinner once loading finishes.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }

            // Records the new main-frame address in pageUrl for the bridge's origin check and
            // shows the progress bar for the new load.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pageUrl = url;
                progressBar.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(false);
            }

            // This older error callback reports main-frame load failures. The description is
            // passed to za1.a, and the bar and spinner are cleared so the screen does not stay in
            // a loading state.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                za1.a(getApplicationContext(), description);
                progressBar.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
            }

            // Returning the default false lets the WebView load each link itself instead of
            // handing it to another app.
            @TargetApi(21)
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(webView, request);
            }

            // Default handling, so each request goes to the network unchanged.
            @TargetApi(21)
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return super.shouldInterceptRequest(view, url);
            }

            // A certificate error cancels the load instead of continuing it, so a page with a
            // certificate error does not open.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        // Pull-to-refresh starts only when the page is scrolled to the top. With scrollY 120 the
        // gesture scrolls the page instead. An exception leaves the result false, which allows the
        // refresh.
        swipeRefreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, @Nullable View child) {
                boolean result = false;
                try {
                    if (webView != null) {
                        if (webView.getScrollY() > 0) {
                            result = true;
                        }
                    }
                } catch (Exception e) {

                }

                return result;
            }
        });
        // onBackPressed repeats the canGoBack check, so from the first page this path reaches
        // super.onBackPressed and closes the activity.
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            /*
            检查WebView是否还有上一页, 如果有则调用WebView.goBack返回上一页, 否则调用Activity的OnBackPressed方法。
             */
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    onBackPressed();
                }
            }
        });

        // Close leaves the activity whatever the WebView history holds.
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * Delivers file-picker results to the stored callbacks. A cancelled picker answers any pending
     * callback with null and clears it. Other non-OK results, request codes other than 0, and
     * calls with no pending callback return early. For an OK result a pending multi-file callback
     * comes first and gets the parsed Uri array; otherwise the single-file callback gets
     * intent.getData().
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A null answer tells the page's file input that nothing was chosen, so the WebView is not
        // left waiting.
        if (resultCode == RESULT_CANCELED) {
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;

            }
            if (uploadMessageArray != null) {
                uploadMessageArray.onReceiveValue(null);
                uploadMessageArray = null;
            }
        }
        if (RESULT_OK != resultCode) {
            return;
        }

        if (0 != requestCode) {
            return;
        }

        if ((uploadMessage == null) && (uploadMessageArray == null)) {
            return;
        }

        Uri data = null;
        if (intent != null && resultCode == Activity.RESULT_OK) {
            data = intent.getData();
        }

        // handleFileChooserResult clears uploadMessageArray itself, so returning here ends the
        // handling.
        if (uploadMessageArray != null) {
            handleFileChooserResult(intent);
            return;
        }
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(data);
        }

    }

    /**
     * Hardware back walks the WebView history first and leaves the activity only from the first
     * page.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Sets up a window that draws behind transparent system bars, inflates jy_webview and picks
     * the status-bar icon style from titleColor, then runs initViews and the permission check. It
     * expects the intent to carry extras, since getExtras is used directly.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // FLAG_TRANSLUCENT_STATUS is cleared and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added first;
        // each branch below adds translucency again and sets the system UI flags.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // requestWindowFeature must run before setContentView, because the platform throws once
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.jy_webview);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        if (bundle.containsKey("titleColor")) {
            titleColor = bundle.getString("titleColor");

            // Any value other than "0" adds SYSTEM_UI_FLAG_LIGHT_STATUS_BAR for dark status-bar
            // icons, matching the black back icon and title that initViews picks for the same
            // value.
            if (!titleColor.equals("0")) {

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setNavigationBarColor(Color.TRANSPARENT);
                }

            } else {

                // For "0", and when the extra is missing, the flags leave out the light status
                // bar, so the icons stay light to match the white title.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setNavigationBarColor(Color.TRANSPARENT);

                }

            }
        } else {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setNavigationBarColor(Color.TRANSPARENT);

            }
        }

        // initViews must come first, because checkPermissionsAndLoad may call loadFromIntent at
        // once, and that writes into the views initViews binds.
        initViews();
        checkPermissionsAndLoad();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Removes the flssdk bridge and destroys the WebView when the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (webView != null) {
            webView.removeJavascriptInterface("flssdk");
            webView.destroy();
        }
    }

    /**
     * Handles the answer to the request made by checkPermissionsAndLoad. Only write-storage and
     * phone-state are examined, in the order the results list them. The first denied one shows its
     * explanation dialog and stops the scan, so at most one dialog appears: with both denied and
     * write listed first, only the storage dialog shows. The page is loaded afterwards in every
     * case.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissions != null) {
            try {
                // grantResults is indexed in step with permissions. An interrupted request gives
                // empty arrays, so the loop does nothing and the page still loads.
                for (int i = 0; i < permissions.length; i++) {
                    if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                        if (grantResults != null && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            new AlertDialog.Builder(this).setTitle("提示")
                                    .setMessage("我们需要内存卡存储权限，如果不开启，部分功能将无法使用！")
                                    .setPositiveButton("开启", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            s61.a(getApplicationContext(), getApplication().getPackageName());
                                        }
                                    }).show();
                            break;
                        }
                    } else if (Manifest.permission.READ_PHONE_STATE.equals(permissions[i])) {
                        if (grantResults != null && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            new AlertDialog.Builder(this).setTitle("提示")
                                    .setMessage("我们需要读取手机状态权限，如果不开启，可能会影响您的奖励")
                                    .setPositiveButton("开启", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            s61.a(getApplicationContext(), getApplication().getPackageName());
                                        }
                                    }).show();
                            break;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        loadFromIntent();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /** 桥只答与起始地址同一来源（协议与主机）的页面；pageUrl 是主框架当前页面 */
    public boolean isStartOrigin() {
        // String.valueOf turns a null field into the text "null", which parses with no host, so a
        // missing start address makes the check return false instead of throwing.
        Uri page = Uri.parse(String.valueOf(pageUrl));
        Uri start = Uri.parse(String.valueOf(url));
        // A page with the same scheme and host as the start address matches whatever its path,
        // while the same host over a different scheme does not.
        return start.getHost() != null && TextUtils.equals(page.getScheme(), start.getScheme())
                && TextUtils.equals(page.getHost(), start.getHost());
    }

    /**
     * Methods exposed to page scripts as flssdk.*. They run on the WebView's JavaScript thread, so
     * each reply is posted to the WebView, or sent with runOnUiThread, before loadUrl, which must
     * run on the UI thread. All methods except TestCall, getThemeColor, getVersion and
     * getBridgeInfo return at once unless isStartOrigin holds.
     */
    public class JsBridge {

        @JavascriptInterface
        public void TestCall(String ret) {
            za1.a(getApplicationContext(), ret);
        }

        /**
         * Replies by calling the page's getBridgeInfo function with a JSON string; with
         * themeColorHex "ff6a00" the page runs getBridgeInfo('{"themeColor":"ff6a00"}').
         */
        @JavascriptInterface
        public void getThemeColor() {
            JSONObject json = new JSONObject();

            try {
                json.put("themeColor", themeColorHex);
                final String javaScriptString = String.format("javascript:getBridgeInfo('%s')", json.toString());
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(javaScriptString);
                    }
                });

            } catch (Exception e) {

            }
        }

        /**
         * Same reply path as getThemeColor but carries only the version key; a null sdkVersion
         * gives the empty object {}.
         */
        @JavascriptInterface
        public void getVersion() {
            JSONObject json = new JSONObject();

            try {
                json.put("version", sdkVersion);
                final String javaScriptString = String.format("javascript:getBridgeInfo('%s')", json.toString());
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(javaScriptString);
                    }
                });

            } catch (Exception e) {

            }
        }

        /**
         * Puts both keys into a single reply to the page's getBridgeInfo function, leaving out any
         * key whose field is null.
         */
        @JavascriptInterface
        public void getBridgeInfo() {
            JSONObject json = new JSONObject();

            try {
                json.put("themeColor", themeColorHex);
                json.put("version", sdkVersion);
                final String javaScriptString = String.format("javascript:getBridgeInfo('%s')", json.toString());
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(javaScriptString);
                    }
                });

            } catch (Exception e) {

            }
        }

        /**
         * Passes the value returned by JYFLSManager.getDeviceIdentifier to the page's
         * portDeviceInfo function, and only for pages on the start origin.
         */
        @JavascriptInterface
        public void getDeviceInfo() {
            if (!isStartOrigin()) return;
            final String javaScriptString = String.format("javascript:portDeviceInfo('%s')", JYFLSManager.getDeviceIdentifier(getApplicationContext()));
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(javaScriptString);
                }
            });
        }

        /**
         * Hands the address to another app through ACTION_VIEW on the UI thread. An empty address
         * is reported through za1.b and nothing opens. Exceptions, such as having no app for the
         * address, are caught.
         */
        @JavascriptInterface
        public void openBrowser(final String url) {
            if (!isStartOrigin()) return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (TextUtils.isEmpty(url)) {
                            za1.b(getApplicationContext(), "传入的地址为空");
                            return;
                        }
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (Exception e) {
                    }

                }
            });

        }

        /**
         * Rejects an empty payload. Otherwise the payload text goes to za1.b, and success is
         * reported through the manager's sdkHelper with code 200 and a map whose data entry is
         * "123".
         */
        @JavascriptInterface
        public void h5CallAppShare(String data) {
            if (!isStartOrigin()) return;
            if (data.length() == 0) {
                za1.b(getApplicationContext(), "参数传递为空！");
                return;
            }
            JSONObject json = new JSONObject();
            za1.b(getApplicationContext(), "数据获取成功 = " + data);
            HashMap<String, String> defaultParams = new HashMap<String, String>();
            defaultParams.put("data", "123");
            JYFLSManager.getInstance().sdkHelper.onResult(200, "获取成功", defaultParams);
        }

        /**
         * Starts whatever activity handles the given address as intent data; an empty string
         * returns without starting anything.
         */
        @JavascriptInterface
        public void lanuchMiniProgram(String url) {
            if (!isStartOrigin()) return;
            if (url.length() == 0) {
                return;
            }

            Intent intent = new Intent();
            intent.setData(Uri.parse("" + url));
            startActivity(intent);
        }

        /**
         * Opens the address in JYFLSWebViewShareActivity with titleColor "0", themeColorHex
         * "ff6a00", the current sdkVersion and interface "gzcm". FLAG_ACTIVITY_NEW_TASK is needed
         * because the activity is started through the application context.
         */
        @JavascriptInterface
        public void shareClick(String url) {
            if (!isStartOrigin()) return;
            Intent intent = new Intent(getApplicationContext(), JYFLSWebViewShareActivity.class);
            Bundle myBundle = new Bundle();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(myBundle);
            intent.putExtra("url", url);
            intent.putExtra("titleColor", "0");
            intent.putExtra("themeColorHex", "ff6a00");
            intent.putExtra("sdkVersion", sdkVersion);
            intent.putExtra("interface", "gzcm");
            getApplicationContext().startActivity(intent);
        }

        /**
         * Same launch as shareClick except that the interface extra is "dysdk".
         */
        @JavascriptInterface
        public void taskCenter(String url) {
            if (!isStartOrigin()) return;
            Intent intent = new Intent(getApplicationContext(), JYFLSWebViewShareActivity.class);
            Bundle myBundle = new Bundle();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(myBundle);
            intent.putExtra("url", url);
            intent.putExtra("titleColor", "0");
            intent.putExtra("themeColorHex", "ff6a00");
            intent.putExtra("sdkVersion", sdkVersion);
            intent.putExtra("interface", "dysdk");
            getApplicationContext().startActivity(intent);
        }

        /**
         * Same launch as taskCenter, with the same interface value "dysdk".
         */
        @JavascriptInterface
        public void taskCenterWithID(String url) {
            if (!isStartOrigin()) return;
            Intent intent = new Intent(getApplicationContext(), JYFLSWebViewShareActivity.class);
            Bundle myBundle = new Bundle();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(myBundle);
            intent.putExtra("url", url);
            intent.putExtra("titleColor", "0");
            intent.putExtra("themeColorHex", "ff6a00");
            intent.putExtra("sdkVersion", sdkVersion);
            intent.putExtra("interface", "dysdk");
            getApplicationContext().startActivity(intent);
        }

        /**
         * Calls i2.l with the novel id, registers a j2 listener through i2.o, then calls i2.n, in
         * that order. When the listener fires, its float and string go to the page's
         * novelAdListener function, so 12.5 and "ok" become novelAdListener('12.5','ok').
         */
        @JavascriptInterface
        public void enterNovel(String novelId) {
            if (!isStartOrigin()) return;


            i2.l(getApplicationContext(), novelId, true);
            i2.o(new j2() {
                @Override
                //获取到的金币
                public void a(final float obtainedGold, String str) {
                    final String javaScriptString = String.format("javascript:novelAdListener('%s','%s')", obtainedGold, str);
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(javaScriptString);
                        }
                    });

                }
            });
            i2.n();
        }

        /**
         * Requires all three arguments to be non-empty. It then calls b on wc.f() with the app id,
         * name, "Android" and true, and d with the fls_themeColor resource id, before e receives
         * this activity, the game id and 0. The two other game methods run the same b and d setup.
         */
        @JavascriptInterface
        public void gamePlay(String appid, String appName, String gameId) {
            if (!isStartOrigin()) return;
            if (appid.length() == 0 || appName.length() == 0 || gameId.length() == 0) {
                return;
            }
            wc.f().b(getApplicationContext(), appid, appName, "Android", true);
            wc.f().d(R.color.fls_themeColor);

            wc.f().e(JYFLSWebViewActivity.this, gameId, 0);
        }

        /**
         * Same checks and setup as gamePlay, with a fourth non-empty argument; the final call is
         * a, with the game id and gamePlayID.
         */
        @JavascriptInterface
        public void gamePlayWithID(String appid, String appName, String gameId, String gamePlayID) {
            if (!isStartOrigin()) return;
            if (appid.length() == 0 || appName.length() == 0 || gameId.length() == 0 || gamePlayID.length() == 0) {
                return;
            }
            wc.f().b(getApplicationContext(), appid, appName, "Android", true);
            wc.f().d(R.color.fls_themeColor);

            wc.f().a(JYFLSWebViewActivity.this, gameId, gamePlayID);

        }

        /**
         * Same checks and setup as gamePlay; the final call is c, with the game id only.
         */
        @JavascriptInterface
        public void gamePlayMine(String appid, String appName, String gameId) {
            if (!isStartOrigin()) return;
            if (appid.length() == 0 || appName.length() == 0 || gameId.length() == 0) {
                return;
            }

            wc.f().b(getApplicationContext(), appid, appName, "Android", true);
            wc.f().d(R.color.fls_themeColor);
            wc.f().c(JYFLSWebViewActivity.this, gameId);
        }

        /**
         * Starts the WindAds library with the page's app id and key, loads an ad for the given
         * placement and user id, and shows it once it loads. Each ad event reaches the page as
         * rewardAdListener(code,'1'): 100 loaded and shown, 200 play started, 300 load or play
         * error, 400 clicked, 500 closed, 700 play ended. The two preload events send nothing.
         */
        @JavascriptInterface
        public void showRewardAdRequest(String wax_appid, String wax_key, String wax_ad_id, String uid) {
            if (!isStartOrigin()) return;
            WindAds.sharedAds().startWithOptions(JYFLSWebViewActivity.this, new WindAdOptions(wax_appid, wax_key, false));
            WindRewardAdRequest windRewardAdRequest = new WindRewardAdRequest(wax_ad_id, uid, null);
            final WindRewardedVideoAd windRewardedVideoAd = new WindRewardedVideoAd(JYFLSWebViewActivity.this, windRewardAdRequest);

            windRewardedVideoAd.setWindRewardedVideoAdListener(new WindRewardedVideoAdListener() {

                @Override
                public void onVideoAdLoadError(WindAdError error, String placementId) {
                    final String javaScriptString = String.format("javascript:rewardAdListener('%s','%s')", "300", "1");
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(javaScriptString);
                        }
                    });

                }

                @Override
                public void onVideoAdPreLoadSuccess(String placementId) {
                }

                @Override
                public void onVideoAdPreLoadFail(String placementId) {
                }

                @Override
                public void onVideoAdLoadSuccess(String placementId) {
                    // show is called inside the load-success callback, so the ad appears right
                    // after loading, and the 100 code is sent once show returns.
                    windRewardedVideoAd.show(JYFLSWebViewActivity.this, null);

                    final String javaScriptString = String.format("javascript:rewardAdListener('%s','%s')", "100", "1");
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(javaScriptString);
                        }
                    });
                }

                @Override
                public void onVideoAdPlayStart(String placementId) {
                    final String javaScriptString = String.format("javascript:rewardAdListener('%s','%s')", "200", "1");
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(javaScriptString);
                        }
                    });
                }

                @Override
                public void onVideoAdPlayError(WindAdError error, String placementId) {
                    final String javaScriptString = String.format("javascript:rewardAdListener('%s','%s')", "300", "1");
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(javaScriptString);
                        }
                    });
                }

                @Override
                public void onVideoAdPlayEnd(String placementId) {
                    final String javaScriptString = String.format("javascript:rewardAdListener('%s','%s')", "700", "1");
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(javaScriptString);
                        }
                    });
                }

                @Override
                public void onVideoAdClosed(WindRewardInfo windRewardInfo, String placementId) {
                    final String javaScriptString = String.format("javascript:rewardAdListener('%s','%s')", "500", "1");
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(javaScriptString);
                        }
                    });

                }

                @Override
                public void onVideoAdClicked(String placementId) {
                    final String javaScriptString = String.format("javascript:rewardAdListener('%s','%s')", "400", "1");
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(javaScriptString);
                        }
                    });
                }
            });
            // Loading starts only after the listener is attached, so the load events reach it.
            windRewardedVideoAd.loadAd();
        }

        /**
         * Builds a rewarded ad and attaches a listener with the same event codes as
         * showRewardAdRequest, but with fixed app, key, placement and user values instead of page
         * arguments.
         */
        @JavascriptInterface
        public void showRewardAd(String data) {
            if (!isStartOrigin()) return;
            WindAds.sharedAds().startWithOptions(JYFLSWebViewActivity.this, new WindAdOptions("YOUR_SIGMOB_APP_ID", "YOUR_SIGMOB_APP_KEY", false));
            WindRewardAdRequest windRewardAdRequest = new WindRewardAdRequest("YOUR_PLACEMENT_ID", "10086", null);
            final WindRewardedVideoAd windRewardedVideoAd = new WindRewardedVideoAd(JYFLSWebViewActivity.this, windRewardAdRequest);

            windRewardedVideoAd.setWindRewardedVideoAdListener(new WindRewardedVideoAdListener() {

                @Override
                public void onVideoAdLoadError(WindAdError error, String placementId) {
                    final String javaScriptString = String.format("javascript:rewardAdListener('%s','%s')", "300", "1");
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(javaScriptString);
                        }
                    });

                }

                @Override
                public void onVideoAdPreLoadSuccess(String placementId) {
                }

                @Override
                public void onVideoAdPreLoadFail(String placementId) {
                }

                @Override
                public void onVideoAdLoadSuccess(String placementId) {
                    windRewardedVideoAd.show(JYFLSWebViewActivity.this, null);

                    final String javaScriptString = String.format("javascript:rewardAdListener('%s','%s')", "100", "1");
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(javaScriptString);
                        }
                    });
                }

                @Override
                public void onVideoAdPlayStart(String placementId) {
                    final String javaScriptString = String.format("javascript:rewardAdListener('%s','%s')", "200", "1");
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(javaScriptString);
                        }
                    });
                }

                @Override
                public void onVideoAdPlayError(WindAdError error, String placementId) {
                    final String javaScriptString = String.format("javascript:rewardAdListener('%s','%s')", "300", "1");
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(javaScriptString);
                        }
                    });
                }

                @Override
                public void onVideoAdPlayEnd(String placementId) {
                    final String javaScriptString = String.format("javascript:rewardAdListener('%s','%s')", "700", "1");
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(javaScriptString);
                        }
                    });
                }

                @Override
                public void onVideoAdClosed(WindRewardInfo windRewardInfo, String placementId) {
                    final String javaScriptString = String.format("javascript:rewardAdListener('%s','%s')", "500", "1");
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(javaScriptString);
                        }
                    });
                }

                @Override
                public void onVideoAdClicked(String placementId) {
                    final String javaScriptString = String.format("javascript:rewardAdListener('%s','%s')", "400", "1");
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl(javaScriptString);
                        }
                    });
                }
            });
        }

        /**
         * Calls b on ho.a() with the product key, vendor, channel, true and the application
         * context, plus a go callback whose body is empty.
         */
        @JavascriptInterface
        public void enterNLLM_LIST(String productKey, String vendor, String channel, String userId) {
            if (!isStartOrigin()) return;
            ho.a().b(productKey, vendor, channel, true, getApplicationContext(), new go() {
                @Override
                public void a(int code, String message) {

                }
            });

        }

        /**
         * Like enterNLLM_LIST but calls c and passes userId; the flag is true only when userId is
         * exactly "1".
         */
        @JavascriptInterface
        public void enterNLLM_KZ(String productKey, String vendor, String channel, String userId) {
            if (!isStartOrigin()) return;
            ho.a().c(productKey, vendor, channel, userId.equals("1"), getApplicationContext(), new go() {
                @Override
                public void a(int code, String message) {

                }
            });
        }

        /**
         * Calls d with the product key, vendor, channel and region code; the flag is true only
         * when themeColorWhite is exactly "1", and the go callback does nothing.
         */
        @JavascriptInterface
        public void enterNLLM_DETAIL(String pk, String vendor, String channel, String regionCode, String themeColorWhite) {
            if (!isStartOrigin()) return;
            ho.a().d(pk, vendor, channel, regionCode, themeColorWhite.equals("1"), getApplicationContext(), new go() {
                @Override
                public void a(int code, String message) {

                }
            });
        }
    }
}
