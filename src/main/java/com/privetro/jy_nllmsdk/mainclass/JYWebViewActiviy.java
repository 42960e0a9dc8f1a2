/*
 * Hosts one web page in a WebView under a title bar and gives the page a JavaScript bridge named
 * dysdk, through which it can download a file, check whether packages are installed, launch apps
 * by package name or URI, and open an external browser. Start-up checks three runtime permissions;
 * initFromIntent reads the url, title and titleBarColor extras and loads the page. It runs either
 * straight from onCreate or once the permission result arrives. Results go back to the page by
 * loading javascript: URLs that call page functions such as myCheckInstallData, onProgress and
 * checkComplete. A URI launch is followed across lifecycle callbacks through launchPending,
 * pendingData, retryCount, maxRetry and resultPending: startAppScheme sets them, onStop marks a
 * result pending and schedules a RetryTimerTask, and onResume reports to checkComplete and clears
 * them.
 */
package com.privetro.jy_nllmsdk.mainclass;

import sdk.core.support.web.FileChooserChromeClient;
import sdk.core.support.web.PageWebViewClient;
import sdk.core.support.web.BackClickListener;
import sdk.core.support.web.CloseClickListener;
import sdk.core.support.web.RetryTimerTask;

import sdk.core.support.util.AppHelper;
import sdk.core.support.util.AppDownloader;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.talnoria.elevatorguard.R;

import java.util.Timer;

import org.json.JSONObject;

/**
 * Bridge methods are called on a WebView background thread, so each one that touches views or
 * starts activities hands that work to the main thread through runOnUiThread or webView.post.
 */
public class JYWebViewActiviy extends Activity {

    public JYMyWebView webView;
    public ProgressBar progressBar;
    public ImageView backIcon;
    public ImageView closeIcon;
    public TextView  titleText;
    public RelativeLayout titleBarLayout;

    public String logTag = "JY_NLLM";

    /**
     * Set to true only after a URI launch in startAppScheme succeeds; onStop and onResume act on
     * it, and onResume's posted reports or the launch failure path set it back to false.
     */
    public Boolean launchPending = false;//是否正在等待打开应用的检查结果
    /**
     * Holds the URI string of the pending launch; onStop schedules the retry task only when this
     * is non-empty, and the reports echo it in their data field.
     */
    public String pendingData = "";
    public Integer retryCount = 0;

    /**
     * Defaults to 10 but is overwritten by every startAppScheme call with the page's retryTimes;
     * onResume reports success only when retryCount equals it.
     */
    public Integer maxRetry = 10;
    /**
     * Set by onStop when a launch is pending; onResume sends the failure report only while this is
     * true and retryCount has not reached maxRetry.
     */
    public Boolean resultPending = false;

    public String url;
    /**
     * Volatile because bridge methods read it through isStartOrigin on a background thread; it is
     * seeded with the start url in initFromIntent.
     */
    public volatile String pageUrl;
    public ValueCallback<Uri> fileCallback;
    public ValueCallback<Uri[]> filePathsCallback;

    /**
     * All three are requested together in onCreate when any one of them is missing; only the last
     * two get a denial dialog in onRequestPermissionsResult.
     */
    public String[] requiredPermissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};

    /**
     * Must run after onCreate has bound the views, since it writes the title and bar color into
     * them; it is reached either directly from onCreate or from onRequestPermissionsResult.
     */
    public final void initFromIntent(){
        //获取Intent
        Intent intent = getIntent();
        //获取Intent中的Bundle数据
        url = intent.getStringExtra("url");
       String TT =  intent.getStringExtra("url");

        Bundle bundle=intent.getExtras();
        if(bundle.containsKey("title")){
            String title = bundle.getString("title");
            titleText.setText(title);
        }

        if(bundle.containsKey("titleBarColor")){
            Integer colorCode = bundle.getInt("titleBarColor");
            titleBarLayout.setBackgroundColor(colorCode);
        }

        // Seeding pageUrl with the start address makes isStartOrigin true for the first page
        // before anything else updates it.
        pageUrl = url;
        webView.loadUrl(url);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // A cancel answers both callbacks with null, whatever the request code, so the page's
        // pending file request is finished rather than left waiting.
        if (resultCode == RESULT_CANCELED) {
            if (fileCallback != null){
                fileCallback.onReceiveValue(null);
                fileCallback = null;
            }
            if (filePathsCallback != null){
                filePathsCallback.onReceiveValue(null);
                filePathsCallback = null;
            }
        }

        if (resultCode == RESULT_OK && requestCode == 0) {
            if (null == fileCallback && null == filePathsCallback){
                return;
            }

            Uri result = null;
            if (intent != null && resultCode == RESULT_OK)
                result = intent.getData();

            // The multi-file callback prefers ClipData, which carries several picks; for example
            // three selected files give an array of three URIs, and only when no ClipData exists
            // does the single data string become a one-element array.
            if (filePathsCallback != null) {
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
                    if (results == null && dataString != null)
                        results = new Uri[]{Uri.parse(dataString)};
                }
                filePathsCallback.onReceiveValue(results);
                filePathsCallback = null;
            } else if (fileCallback != null) {
                // The single-file callback gets the intent's data URI, or null when the intent is
                // null.
                fileCallback.onReceiveValue(result);
            }
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);



        // requestWindowFeature has to come before setContentView; Android rejects window features
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.jy_webview_activity);

        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.progress_bar);
        backIcon = findViewById(R.id.backback_iv_iv);
        closeIcon = findViewById(R.id.close_iv);
        titleText = findViewById(R.id.title_tv);
        titleBarLayout = findViewById(R.id.title_bar_layout);

        // A ClipDrawable draws only the part of the color that matches its level, which
        // ProgressBar sets from progress, so the bar grows from the left as loading advances.
        Drawable bgDrawable = new ColorDrawable(0xff20cdf2);
        ClipDrawable progressDrawable = new ClipDrawable(bgDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        progressBar.setProgressDrawable(progressDrawable);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //设置字符集
        webSettings.setDefaultTextEncodingName("UTF-8");
        //缓存模式：关闭引用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //是否显示缩放控件
        webSettings.setBuiltInZoomControls(false);
        //使用广义的视图端口
        webSettings.setUseWideViewPort(true);
        //请求网页可概览的视图
        webSettings.setLoadWithOverviewMode(true);
        //是否可以缩放
        webSettings.setSupportZoom(false);
        // 启用或禁用插件
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // 设置可以支持localStorage
        webSettings.setDomStorageEnabled(true);
        // 自动加载图片
        webSettings.setLoadsImagesAutomatically(true);

        // 设置缓存路径
        // 缓存文件最大值
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        // The app's private cache directory is used as the application cache location.
        String cacheDirPath = getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(cacheDirPath);
        // 开启 Application Caches 功能
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);

        //文字缩放比例，100 为不缩放
        webSettings.setTextZoom(100);

        //阻止图片加载
        webSettings.setBlockNetworkImage(false);

        // Mixed-content mode exists only from Lollipop on, so older devices keep their default
        // behavior.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //允许https与http的混合内容
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        //         Android Js 交互授权
        webView.addJavascriptInterface(new JsBridge(), "dysdk");

        webView.setWebChromeClient(new FileChooserChromeClient(this));
        webView.setWebViewClient(new PageWebViewClient(this));

        backIcon.setOnClickListener(new BackClickListener(this));
        closeIcon.setOnClickListener(new CloseClickListener(this));



        // If any permission is missing, all three are requested with request code 0 and page
        // loading waits for onRequestPermissionsResult; otherwise the page loads at once. An
        // exception here is dropped, and the page then does not load.
        try {
            boolean isDo = false;
            for (int i = 0; i < requiredPermissions.length; i++) {
                if (ContextCompat.checkSelfPermission(this, requiredPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    isDo = true;
                    break;
                }
            }

            if (isDo) {
                ActivityCompat.requestPermissions(JYWebViewActiviy.this, requiredPermissions, 0);
            } else {
                initFromIntent();
            }

        }catch(Exception ex){

        }
    }




    /** 桥只答与起始地址同一来源（协议与主机）的页面；pageUrl 是主框架当前页面 */
    public boolean isStartOrigin() {
        Uri page = Uri.parse(String.valueOf(pageUrl));
        Uri start = Uri.parse(String.valueOf(url));
        return start.getHost() != null && TextUtils.equals(page.getScheme(), start.getScheme())
                && TextUtils.equals(page.getHost(), start.getHost());
    }

    public class JsBridge {

        @JavascriptInterface
        public void h5CallAppShare(String jsonData) {
            if(jsonData.length() == 0){
                AppHelper.showToast(getApplicationContext(),"参数传递为空！");
                return;
            }

            JSONObject object = new JSONObject();
            AppHelper.showToast(getApplicationContext(), "数据获取成功 = " + jsonData);
        }

        @JavascriptInterface
        public void downloadAndInstall(final String url, final String fileName) {
            if (!isStartOrigin()) return;
            //        url：下载地址
            //
            //        filename： 下载文件的名称


            runOnUiThread(new Runnable() {
                public void run() {
                    if(TextUtils.isEmpty(url)){
                        AppHelper.showToast(getApplicationContext(),"下载地址为空");
                        return;
                    }
                    AppDownloader.download(JYWebViewActiviy.this,url,fileName,progressHandler);
                }});
        }

        @JavascriptInterface
        public int checkAppInstalled(final String packageName) {

            return AppHelper.isInstalled(getApplicationContext(),packageName)  ? 1 : 0;
        }

        @JavascriptInterface
        public void checkAppInstall(final String packageName) {

            boolean isInstalled = AppHelper.isInstalled(getApplicationContext(),packageName);

            String status = isInstalled ? "1" : "0";

            final String javaScriptString = String.format("javascript:myCheckInstallData('%s','%s')",
                    status,packageName);

            try {
                JYWebViewActiviy.this.webView.post(new Runnable() {
                    @Override
                    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                    public void run() {
                        webView.loadUrl(javaScriptString);
                    }
                });
            } catch (Exception ex) {
                ex.toString();
                ex.getLocalizedMessage();
            }
        }

        //根据包名启动应用
        @JavascriptInterface
        public void startApp(final String packageName) {
            if (!isStartOrigin()) return;

            runOnUiThread(new Runnable() {
                public void run() {
                    if(TextUtils.isEmpty(packageName)){
                        AppHelper.showToast(getApplicationContext(),"包名为空");
                        return;
                    }

                    try {
                        AppHelper.showToast(getApplicationContext(),"即将打开应用...");

                        PackageManager packageManager = getApplicationContext().getPackageManager();
                        //获取到包名下的默认启动activity
                        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
                        //开启新的task，已存在时移到前台
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        // getLaunchIntentForPackage returns null for a package with no launcher
                        // activity, so setFlags throws and the catch shows the "does not exist"
                        // toast instead.
                        startActivity(intent);
                    } catch (Exception e) {
                        AppHelper.showToast(getApplicationContext(),"该应用不存在！请稍后再试");
                    }



                }});
        }

        @JavascriptInterface
        public void startAppScheme(final String data,final String retryTimes) {
            if (!isStartOrigin()) return;
            maxRetry = Integer.parseInt(retryTimes);

            runOnUiThread(new Runnable() {
                public void run() {
                    if(TextUtils.isEmpty(data)){
                        AppHelper.showToast(getApplicationContext(),"包名为空");
                        return;
                    }

                    try {
                        // The intent carries only data and no action; startActivity throws when no
                        // activity matches, which leads to the failure branch.
                        Intent intent = new Intent();
                        intent.setData(Uri.parse("" + data));
                        startActivity(intent);

                        // The tracking state is set only after startActivity returns, so a failed
                        // launch never leaves a launch marked pending.
                        pendingData = data;
                        retryCount = 0;
                        launchPending = true;

                    } catch (Exception e) {
                        AppHelper.showToast(getApplicationContext(),"该应用不存在！请稍后再试");

                        pendingData = "";
                        retryCount = 0;
                        launchPending = false;

                        JSONObject object = new JSONObject();
                        try{
                            object.put("errorCode", "1");
                            object.put("msg", "该应用不存在，请稍后再试");
                            object.put("data", data);

                            // Example: data demo:open yields
                            // javascript:checkComplete('0','{"errorCode":"1","msg":"…","data":"demo:open"}'),
                            // the same shape onResume uses for a failed check.
                            final String javaScriptString = "javascript:checkComplete('"+0+"','"+object.toString()+"')" ;

                            webView.post(new Runnable() {
                                public void run() {
                                    webView.loadUrl(javaScriptString);
                                }
                            });
                        }catch (Exception ex){

                        }
                    }
                }});
        }

        @JavascriptInterface
        public void openBrowser(final String url) {
            if (!isStartOrigin()) return;


            runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        if(TextUtils.isEmpty(url)){
                            AppHelper.showToast(getApplicationContext(),"传入的地址为空");
                            return;
                        }

                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);

                    } catch (Exception ignored) {
                    }
                }
            });

        }


        @JavascriptInterface
        public void TestCall(final String s) {

            final Context tmp =JYWebViewActiviy.this.getApplicationContext() ;
            try {
                if (!TextUtils.isEmpty(s)) {
                    Toast.makeText(tmp, s, Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {

            }
        }
    }

    /**
     * The Handler has no explicit Looper, so it uses the thread that creates the activity. Only
     * messages with what equal to 1 reach the page, and only while the activity is not finishing.
     * Example: arg1 50, arg2 1024 and obj /d/a.apk become
     * javascript:onProgress('/d/a.apk',50,1024); a null obj gives an empty path.
     */
    public Handler progressHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            if (msg.what == 1 && !isFinishing() && webView != null) {
                int e = msg.arg1;
                int fileSize = msg.arg2;
                String filePath = msg.obj != null ? msg.obj.toString() : "";
                String javaScriptString = String.format("javascript:onProgress('%s',%d,%d)", new Object[]{filePath, e, fileSize});
                String msg2 = "javaScriptString = " + javaScriptString;
                JYWebViewActiviy.this.webView.loadUrl(javaScriptString);
            }

            // Returning false lets the Handler's own handleMessage also run for each message.
            return false;
        }
    });

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Integer MaxRetryTmp = 10;

        if(launchPending && retryCount < MaxRetryTmp  && resultPending){
        }

    }

    @Override
    public void onStop() {
        super.onStop();

        // Leaving the activity while a URI launch is pending marks a result as expected and runs a
        // RetryTimerTask once, one second later, on the Timer's own thread; an empty pendingData
        // schedules nothing.
        if(launchPending){
            if(pendingData.length() == 0) {

            }else{
                this.resultPending = true;
                RetryTimerTask retryTask = new RetryTimerTask(JYWebViewActiviy.this);
                //创建定时任务
                Timer timer = new Timer();
                //等待1秒后执行一次
                timer.schedule(retryTask, 1000);
            }
        }
    }



    @Override
    public void onResume() {
        super.onResume();


        // Reports the outcome of a pending URI launch when the activity returns to the front; a
        // resume with no prior onStop leaves resultPending false, so nothing is reported and the
        // state stays pending.
        if(launchPending){

            // While retryCount differs from maxRetry the launch counts as failed: checkComplete
            // gets first argument 0 and errorCode 1. Once they are equal it counts as successful:
            // first argument 1 and errorCode 0.
            if(retryCount != maxRetry) {
                if(resultPending){
                    resultPending = false;
                    JSONObject object = new JSONObject();

                    try{
                        object.put("errorCode", "1");
                        object.put("msg", "打开应用无效");
                        object.put("data", pendingData);

                        final String javaScriptString = String.format("javascript:checkComplete('%d','%s')",
                                new Object[]{Integer.valueOf(0), object.toString()});

                        // The fields are cleared inside the posted runnable, so launchPending
                        // stays true until the script has been queued on the WebView's thread.
                        webView.post(new Runnable() {
                            public void run() {
                                String logTag = JYWebViewActiviy.this.logTag ;
                                JYWebViewActiviy.this.webView.loadUrl(javaScriptString);
                                JYWebViewActiviy.this.retryCount = 0;
                                JYWebViewActiviy.this.launchPending = false;
                                JYWebViewActiviy.this.pendingData = "";
                                JYWebViewActiviy.this.resultPending = false;
                            }
                        });
                    }catch (Exception ex){
                        ex.getLocalizedMessage();

                        JYWebViewActiviy.this.retryCount = 0;
                        JYWebViewActiviy.this.launchPending = false;
                        JYWebViewActiviy.this.pendingData = "";
                        JYWebViewActiviy.this.resultPending = false;
                    }
                }
            }else{
                JSONObject object = new JSONObject();

                try{
                    object.put("errorCode", "0");
                    object.put("msg", "打开应用有效");
                    object.put("data", pendingData);

                    final String javaScriptString = String.format("javascript:checkComplete('%d','%s')",
                            new Object[]{Integer.valueOf(1), object.toString()});

                    webView.post(new Runnable() {
                        public void run() {
                            String logTag = JYWebViewActiviy.this.logTag ;
                            JYWebViewActiviy.this.webView.loadUrl(javaScriptString);
                            JYWebViewActiviy.this.retryCount = 0;
                            JYWebViewActiviy.this.launchPending = false;
                            JYWebViewActiviy.this.pendingData = "";
                            JYWebViewActiviy.this.resultPending = false;
                        }
                    });
                }catch (Exception ex){
                    ex.getLocalizedMessage();

                    JYWebViewActiviy.this.retryCount = 0;
                    JYWebViewActiviy.this.launchPending = false;
                    JYWebViewActiviy.this.pendingData = "";
                    JYWebViewActiviy.this.resultPending = false;
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissions != null) {
            try {
                // The break after a dialog means at most one dialog appears. With the request
                // order from onCreate, if both storage writing and phone state are denied, the
                // storage dialog wins because that permission comes earlier in the array.
                for (int i = 0; i < permissions.length; i++)
                {
                    if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i])) {
                        if (grantResults != null && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            new AlertDialog.Builder(this)
                                    .setTitle("提示")
                                    .setMessage("我们需要内存卡存储权限，如果不开启，部分功能将无法使用！")
                                    .setPositiveButton("开启", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The dialog's button opens this app's system settings
                                            // page so the user can grant the permission there.
                                            AppHelper.openAppSettings(getApplicationContext(),getApplication().getPackageName());
                                        }
                                    })
                                    .show();
                            break;
                        }
                    }
                    if (Manifest.permission.READ_PHONE_STATE.equals(permissions[i])) {
                        if (grantResults != null && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            new AlertDialog.Builder(this)
                                    .setTitle("提示")
                                    .setMessage("我们需要读取手机状态权限，如果不开启，可能会影响您的奖励")
                                    .setPositiveButton("开启", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            AppHelper.openAppSettings(getApplicationContext(),getApplication().getPackageName());
                                        }
                                    })
                                    .show();
                            break;
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
        // Loading the page here, whatever the grant results, means a denied permission only limits
        // features instead of leaving the screen empty.
        initFromIntent();
    }


}
