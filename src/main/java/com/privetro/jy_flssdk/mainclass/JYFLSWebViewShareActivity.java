/*
 * Hosts a full-screen WebView page that the caller sets up through intent extras (url, title,
 * colors, bridge name), and gives it a JavaScript bridge whose h5CallAppShare hands page data to
 * JYFLSManager's sdkHelper with code 200. onCreate sets window flags from titleColor, and
 * initViews wires the views, settings and clients. requestPermissionsOrLoad then either asks for
 * permissions, with onRequestPermissionsResult loading afterwards, or loads at once through
 * loadIntentExtras. pageUrl follows the main-frame page so the bridge answers only pages on the
 * start scheme and host. File-input image picks leave through startActivityForResult and return in
 * onActivityResult.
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
import com.mercury.sdk.AppSettingsUtil;
import com.mercury.sdk.MessageUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class JYFLSWebViewShareActivity extends Activity {

    private ProgressBar progressBar;
    private JYFLSWebView webView;
    /**
     * Requested together under request code 0 whenever any one of them is missing;
     * onRequestPermissionsResult shows a dialog only for the write-storage and phone-state
     * entries.
     */
    private String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};
    private TextView titleText;
    private ImageView backImage,closeImage;
    private LinearLayout titleBarContainer;
    private RelativeLayout titleBarLayout;
    private JYFLSSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Start address from the "url" extra, set in loadIntentExtras; isStartOrigin uses it as the
     * reference origin.
     */
    public String url;
    public volatile String pageUrl;
    /**
     * Absent or "0" selects the white back icon and white title text; any other value selects
     * black ones plus a light status bar.
     */
    public String titleColor;
    public int themeColor;
    /**
     * Global name under which the page sees ShareJsBridge; onDestroy removes the interface by this
     * same name.
     */
    public String jsInterfaceName;
    /**
     * Single-Uri chooser callback; onActivityResult answers it with intent.getData(), and no shown
     * method assigns it.
     */
    private ValueCallback<Uri> filePathCallback;
    /**
     * Pending multi-Uri callback stored by openImagePicker; it must be answered and cleared before
     * the next chooser can reuse it.
     */
    private ValueCallback<Uri[]> filePathCallbacks;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(Intent intent) {
        // Stays null on a null intent, so the page's file input receives no files.
        Uri[] resultUris = null;
        if (intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();

            // ClipData is checked first because a multi-select result lists every pick there, for
            // example three photos giving a three-element array.
            if (clipData != null) {
                resultUris = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    resultUris[i] = item.getUri();
                }
            }

            // Falls back to the single data Uri only when there was no ClipData.
            if (resultUris == null && dataString != null) {
                resultUris = new Uri[]{Uri.parse(dataString)};
            }
        }

        filePathCallbacks.onReceiveValue(resultUris);
        // Cleared so onActivityResult's null checks know no chooser is pending.
        filePathCallbacks = null;
    }

    /** 桥只答与起始地址同一来源（协议与主机）的页面；pageUrl 是主框架当前页面 */
    public boolean isStartOrigin() {
        Uri page = Uri.parse(String.valueOf(pageUrl));
        Uri start = Uri.parse(String.valueOf(url));
        return start.getHost() != null && TextUtils.equals(page.getScheme(), start.getScheme())
                && TextUtils.equals(page.getHost(), start.getHost());
    }

    public class ShareJsBridge {
        @JavascriptInterface
        public void h5CallAppShare(final String data) {
            // Calls from any other origin are dropped silently, with no hint or result.
            if (!isStartOrigin()) return;
            // An empty string only shows a hint; no result reaches the SDK helper.
            if (0 == data.length()) {
                MessageUtil.showHint(getApplicationContext(), "参数传递为空！");
                return;
            }
            JSONObject jsonObject = new JSONObject();
            HashMap<String,String> mHashMap = new HashMap<>();
            mHashMap.put("data",data);

            // The raw string is forwarded unparsed under the key "data" with status 200.
            JYFLSManager.getInstance().sdkHelper.onResult(200, "获取成功", mHashMap);
        }
    }

    private void configureWebSettings(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        // JavaScript must stay on or neither the page nor the bridge registered below can run.
        webSettings.setJavaScriptEnabled(true);//支持js脚本
        webSettings.setDefaultTextEncodingName("UTF-8");//设置字符集
        // Every load goes to the network instead of a cached copy, so pull-to-refresh always
        // refetches.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setBuiltInZoomControls(false);//设置缩放工具
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        webSettings.setPluginState(WebSettings.PluginState.ON);//支持插件
        webSettings.setDomStorageEnabled(true);//支持本地存储

        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        // Fixed at 100 so the system font scale does not resize page text.
        webSettings.setTextZoom(100);
        webSettings.setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Added here, before loadIntentExtras calls loadUrl, so the first page already sees the
        // bridge; the name comes from the extras read in onCreate.
        webView.addJavascriptInterface(new ShareJsBridge(), this.jsInterfaceName);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging follows the app's debuggable flag: on for debug builds, off for
            // release builds.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        //去除window上的 FLAG_TRANSLUCENT_STATUS flag
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);


        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.jy_webview);
        Bundle extras = getIntent().getExtras();
        // Read here, before initViews, because configureWebSettings registers the bridge under
        // this name.
        this.jsInterfaceName = extras.getString("interface");
        String strbundle = extras.toString();
        if (extras.containsKey("titleColor")) {
            this.titleColor = extras.getString("titleColor");
            // Any value other than "0" adds SYSTEM_UI_FLAG_LIGHT_STATUS_BAR so status icons stay
            // readable over the black title bar content that initViews picks.
            if (!this.titleColor.equals("0")) {
                StringBuilder titleColorLog = new StringBuilder();
                titleColorLog.append("titleColor = ");
                titleColorLog.append(this.titleColor);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setNavigationBarColor(Color.TRANSPARENT);
                }

            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);

                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setNavigationBarColor(Color.TRANSPARENT);
                }
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);

                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setNavigationBarColor(Color.TRANSPARENT);
            }
        }

        // initViews must come first because loadIntentExtras writes into the title views and
        // WebView it finds.
        this.initViews();
        this.requestPermissionsOrLoad();


    }
    private void requestPermissionsOrLoad()
    {
        try {

            // One missing permission is enough to request the whole array again.
            boolean needRequest = false;
            for (int i = 0; i < this.permissions.length; i++) {

                if (ContextCompat.checkSelfPermission(this, this.permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    needRequest = true;
                    break;
                }
            }

            if (needRequest) {
                ActivityCompat.requestPermissions(this, this.permissions, 0);
            } else {
                loadIntentExtras();
            }
        } catch (Exception e) {
            // If anything throws here, neither the request nor loadIntentExtras runs, so no page
            // is loaded.
            return;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            if (permissions != null) {
                // The loop stops at the first denied write-storage or phone-state entry, so at
                // most one dialog appears; a denied read-storage entry shows none.
                for (int i = 0; i < permissions.length; i++) {
                    if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                        if (grantResults != null && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            new AlertDialog.Builder(this)
                                    .setTitle("提示")
                                    .setMessage("我们需要内存卡存储权限，如果不开启，部分功能将无法使用！")
                                    .setPositiveButton("开启", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Opens this app's system settings page so the user
                                            // can grant the permission by hand.
                                            AppSettingsUtil.openAppSettings(JYFLSWebViewShareActivity.this.getApplicationContext(), JYFLSWebViewShareActivity.this.getApplication().getPackageName());
                                        }
                                    })
                                    .show();
                            break;
                        }
                    } else if (Manifest.permission.READ_PHONE_STATE.equals(permissions[i])) {
                        if (grantResults != null && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            new AlertDialog.Builder(this)
                                    .setTitle("提示")
                                    .setMessage("我们需要读取手机状态权限，如果不开启，可能会影响您的奖励")
                                    .setPositiveButton("开启", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            AppSettingsUtil.openAppSettings(JYFLSWebViewShareActivity.this.getApplicationContext(), JYFLSWebViewShareActivity.this.getApplication().getPackageName());
                                        }
                                    })
                                    .show();
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
            // Runs whatever the user chose, and after any swallowed exception, so the page loads
            // even with permissions denied.
            loadIntentExtras();
    }

    public void initViews()
    {
        this.webView = (JYFLSWebView)findViewById(R.id.webview);
        this.progressBar = (ProgressBar)findViewById(R.id.progress_bar);
        this.backImage = (ImageView) findViewById(R.id.backback_iv_iv);
        this.closeImage = (ImageView) findViewById(R.id.close_iv);
        this.titleText = (TextView) findViewById(R.id.title_tv);
        this.titleBarLayout = (RelativeLayout) findViewById(R.id.title_bar_layout);
        this.titleBarContainer = (LinearLayout) findViewById(R.id.title_bar_linear_layout);
        this.swipeRefreshLayout = (JYFLSSwipeRefreshLayout) findViewById(R.id.jy_swiper_layout);
        this.swipeRefreshLayout.setEnabled(true);
        // Shows the refresh spinner until onPageStarted or onPageFinished turns it off.
        this.swipeRefreshLayout.setRefreshing(true);

        // titleColor is already set from onCreate, so the icon and text color match the status-bar
        // choice made there.
        if (this.titleColor == null || this.titleColor.equals("0")) {
            this.backImage.setImageResource(R.drawable.back_white);
            this.titleText.setTextColor(Color.WHITE);
        } else {
            this.backImage.setImageResource(R.drawable.back_black);
            this.titleText.setTextColor(Color.BLACK);
        }

        // With Gravity.LEFT and HORIZONTAL, ProgressBar sets the clip level from progress, so the
        // colored bar grows from the left in step with onProgressChanged's 0 to 100.
        ClipDrawable d = new ClipDrawable(new ColorDrawable(-14627342), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        this.progressBar.setProgressDrawable(d);

        this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                // A pull reloads the current page, not the start url.
                JYFLSWebViewShareActivity.this.webView.reload();
            }
        });
        configureWebSettings(this.webView);
        this.webView.setWebChromeClient(new WebChromeClient() {

            @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
            private void openImagePicker(ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Stored so onActivityResult can hand the picked Uris back to the page.
                JYFLSWebViewShareActivity.this.filePathCallbacks = filePathCallback;
                Intent pickiImageIntent = new Intent(Intent.ACTION_PICK);
                pickiImageIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // Multiple selection is allowed only when the page's input asks for it; otherwise
                // one image is picked.
                if (fileChooserParams != null && fileChooserParams.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE) {
                    pickiImageIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                }
                // Request code 0 is the only code onActivityResult treats as a chooser result.
                startActivityForResult(pickiImageIntent, 0);
            }

            public void onProgressChanged(WebView view, int newProgress)
            {
                JYFLSWebViewShareActivity.this.progressBar.setProgress(newProgress);
            }

            public void onReceivedTitle(WebView view, String title)
            {
                if (!TextUtils.isEmpty(title)) {
                    JYFLSWebViewShareActivity.this.titleText.setText(title);
                }
            }

            public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback)
            {
                super.onShowCustomView(view, callback);
                // For fullscreen video the custom view is usually a FrameLayout; a focused
                // VideoView child is started so playback continues without a tap.
                if ((view instanceof FrameLayout)) {
                    FrameLayout fl = (FrameLayout)view;
                    if ((fl.getFocusedChild() instanceof VideoView)) {
                        VideoView sp = (VideoView)fl.getFocusedChild();
                        sp.start();
                    }
                }
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                new AlertDialog.Builder(JYFLSWebViewShareActivity.this)
                        .setTitle("提示")
                        .setMessage(request.getOrigin() + " 请求使用以下权限：\n" + TextUtils.join("\n", request.getResources()))
                        .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Allow grants every requested resource at once; there is no
                                // partial grant.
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
                                // Back or an outside tap denies too, so each way of closing this
                                // dialog answers the request.
                                request.deny();
                            }
                        })
                        .show();
            }

            public boolean onJsAlert(WebView view, String url, String message, JsResult result)
            {
                AlertDialog.Builder b2 = new AlertDialog.Builder(JYFLSWebViewShareActivity.this);

                b2.setMessage(message);

                b2.setOnCancelListener(new DialogInterface.OnCancelListener()
                {
                    public void onCancel(DialogInterface dialog) {
                        // The page's script stays blocked until confirm or cancel is called on
                        // this result.
                        result.cancel();
                    }
                });
                b2.setNegativeButton("确定", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        result.confirm();
                    }
                });
                b2.show();

                // Returning true tells WebView the app shows the dialog itself, so no default
                // alert appears.
                return true;
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                openImagePicker(filePathCallback, fileChooserParams);
                // Returning true commits to answering filePathCallback later in onActivityResult.
                return true;
            }
        });
        this.webView.setWebViewClient(new WebViewClient()
        {
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                // The progress bar is hidden once a page finishes and shown again on the next
                // onPageStarted.
                JYFLSWebViewShareActivity.this.progressBar.setVisibility(View.GONE);
                JYFLSWebViewShareActivity.this.swipeRefreshLayout.setRefreshing(false);
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
                // Each new main-frame page updates the origin that isStartOrigin checks, so the
                // bridge stops answering once the page leaves the start host.
                JYFLSWebViewShareActivity.this.pageUrl = url;
                JYFLSWebViewShareActivity.this.progressBar.setVisibility(View.VISIBLE);
                // Turns off the initial or pull-triggered spinner as soon as loading starts; the
                // progress bar shows loading from here on.
                JYFLSWebViewShareActivity.this.swipeRefreshLayout.setRefreshing(false);
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {

                super.onReceivedError(view, errorCode, description, failingUrl);

                // The error description is shown as a message, and the spinner and progress bar
                // are cleared so the screen does not stay in a loading state.
                MessageUtil.showError(JYFLSWebViewShareActivity.this.getApplicationContext(), description);

                JYFLSWebViewShareActivity.this.progressBar.setVisibility(View.GONE);
                JYFLSWebViewShareActivity.this.swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The default returns false, so WebView loads every link itself and nothing opens
                // outside the activity.
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view,
                                                    WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops any load with a certificate error; no dialog offers to proceed.
                handler.cancel();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

                StringBuilder interceptLog = new StringBuilder();
                interceptLog.append("intercept url =");
                interceptLog.append(url);

                // Passing through to super keeps WebView's normal network loading for every
                // resource.
                WebResourceResponse out = super.shouldInterceptRequest(view, url);
                return out;
            }
        });
        this.swipeRefreshLayout.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback()
        {
            public boolean canChildScrollUp(SwipeRefreshLayout parent, @Nullable View child)
            {
                boolean ret = false;
                try {

                    if (JYFLSWebViewShareActivity.this.webView != null) {

                        // Pull-to-refresh starts only when the page is scrolled to the very top
                        // (scrollY 0); any scroll lets the gesture scroll the page instead.
                        ret = JYFLSWebViewShareActivity.this.webView.getScrollY() > 0;
                    }
                } catch (Exception e) {

                }
                return ret;
            }
        });
        this.backImage.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // The back arrow steps through page history first and closes the activity only
                // when there is none.
                if (JYFLSWebViewShareActivity.this.webView.canGoBack()) {
                    JYFLSWebViewShareActivity.this.webView.goBack();
                } else {
                    JYFLSWebViewShareActivity.this.onBackPressed();
                }
            }
        });
        this.closeImage.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // Close finishes the activity at once, skipping any page history.
                JYFLSWebViewShareActivity.this.finish();
            }
        });
    }

    private void loadIntentExtras() {

        Intent intent = getIntent();
        String aUrl = intent.getStringExtra("url");
        this.url = intent.getStringExtra("url");

        Bundle extras = intent.getExtras();

        // Each extra is optional; missing keys leave the layout defaults in place.
        if (extras.containsKey("title"))
        {
            String title = extras.getString("title");
            this.titleText.setText(title);
        }
        if (extras.containsKey("titleColor"))
        {
            this.titleColor = extras.getString("titleColor");
        }
        if (extras.containsKey("themeColor"))
        {
            // An int color applied to both title bar views so they match.
            this.themeColor = extras.getInt("themeColor");
            this.titleBarContainer.setBackgroundColor(this.themeColor);
            this.titleBarLayout.setBackgroundColor(this.themeColor);
        }
        if (extras.containsKey("themeColorHex"))
        {
            String themeColorHex = extras.getString("themeColorHex");
        }
        if (extras.containsKey("sdkVersion"))
        {
            String sdkVersion = extras.getString("sdkVersion");
        }
        if (extras.containsKey("interface")) {
            // Read again, but the bridge was already added under the name read in onCreate.
            this.jsInterfaceName = extras.getString("interface");
        }

        // Set before loadUrl so isStartOrigin already matches while the first page is loading,
        // before onPageStarted runs.
        this.pageUrl = this.url;
        this.webView.loadUrl(this.url);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Created on the main thread during activity construction, so messages run on the UI thread
     * where the WebView may be touched.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 1://通知主线程加载JS代码
                    // Skipped once the activity is finishing so no script is sent into a WebView
                    // that is being torn down.
                    if (JYFLSWebViewShareActivity.this.webView != null && !JYFLSWebViewShareActivity.this.isFinishing()) {
                        int arg1 = message.arg1;
                        int arg2 = message.arg2;

                        String text = "";
                        Object obj = message.obj;
                        if (obj != null) {
                            text = obj.toString();
                        }

                        // Example: obj "a.apk", arg1 50 and arg2 100 give
                        // javascript:onProgress('a.apk',50,100), calling the page's onProgress
                        // function.
                        String javaScriptString = String.format(
                                "javascript:onProgress('%s',%d,%d)",
                                text, arg1, arg2);
                        JYFLSWebViewShareActivity.this.webView.loadUrl(javaScriptString);

                        break;
                    }
            }

            // Returning false lets Handler's own handleMessage run after this callback.
            return false;
        }
    });

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        if (resultCode == RESULT_CANCELED)
        {
            // A cancelled pick still answers any pending callback with null so the page's file
            // input is not left waiting.
            if (JYFLSWebViewShareActivity.this.filePathCallback != null)
            {
                JYFLSWebViewShareActivity.this.filePathCallback.onReceiveValue(null);
                JYFLSWebViewShareActivity.this.filePathCallback = null;
            }

            if (JYFLSWebViewShareActivity.this.filePathCallbacks != null)
            {
                JYFLSWebViewShareActivity.this.filePathCallbacks.onReceiveValue(null);
                JYFLSWebViewShareActivity.this.filePathCallbacks = null;
            }
        }

        // Anything other than an OK result for request code 0 returns here, and OK also needs a
        // pending callback.
        if ((resultCode == RESULT_OK) && (requestCode == 0)) {
            if ((JYFLSWebViewShareActivity.this.filePathCallback == null) && (JYFLSWebViewShareActivity.this.filePathCallbacks == null)) {
                return;
            }
        } else {
            return;
        }
        Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();

        // The multi-Uri callback takes priority; the single-Uri callback gets only
        // intent.getData().
        if (JYFLSWebViewShareActivity.this.filePathCallbacks != null) {
            this.handleFileChooserResult(intent);
        } else if (this.filePathCallback != null) {
            this.filePathCallback.onReceiveValue(result);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.webView != null) {

            // The interface is removed by the name it was added under before the WebView is
            // destroyed and its resources are released.
            this.webView.removeJavascriptInterface(this.jsInterfaceName);
            this.webView.destroy();
        }
    }

    @Override
    public void onBackPressed()
    {
        // Hardware back follows the same history-first rule as the back arrow.
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
