/*
 * Hosts a bank web page in a WebView and connects it to native card OCR, liveness face scanning,
 * encrypted face-verification requests and ID-card picture upload. onCreateView sets up the SDK
 * components and the JavaScript bridge, then requestCcbUrl fetches an encrypted start URL, and
 * setupWebView loads it with the bridge registered as ccb_android_js_object. Page script calls
 * JsBridge methods, which start permission checks, scanner activities or HTTP requests. Results
 * come back through onActivityResult or network callbacks, which answer the page by loading
 * javascript: URLs that call page functions such as scanIdCardFrontResult or errorHandle, with
 * string arguments escaped by jsStringLiteral. Scan results, picture bytes, face images,
 * eSafeInfo, requestInfo and the cookie store copied from the WebView are kept in fields shared
 * across these steps.
 */
package com.talnoria.elevatorguard.fragment.main;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talnoria.elevatorguard.AppPrefs;
import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.ccb.CcbWebViewActivity;
import com.talnoria.elevatorguard.ccb.base.CcbBaseHelper;
import com.talnoria.elevatorguard.common.utils2.CcbDateUtils;
import com.talnoria.elevatorguard.common.utils2.CcbSdkFactory;
import com.talnoria.elevatorguard.common.utils2.DeviceInfo;
import com.talnoria.elevatorguard.common.utils2.ImageUtils;
import com.talnoria.elevatorguard.common.utils2.JsonUtils;
import com.talnoria.elevatorguard.common.utils2.LoadingHelper;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.common.utils.network.ApiClient;
import com.talnoria.elevatorguard.common.utils.CommonUtil;
import com.talnoria.elevatorguard.common.utils.Logger;
import com.talnoria.elevatorguard.constant.ApiConstants;
import com.pelrofen.ccrengine.ISCardScanActivity;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import k1.CcbBizType;
import l1.HttpSender;
import m1.BankCardInfo;
import m1.EsafeInfo;
import m1.FaceRequest;
import m1.IdCardInfo;
import m1.UploadParams;
import n2.HttpException;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each page request moves through fields that outlive a single call. A front ID scan fills
 * idCardInfo and frontPicture, a later createPicture call saves and uploads them, and a face scan
 * leaves its image in faceImageBase64 until a requestFaceInfo call reads it.
 */
public class CcbFragment extends Fragment {
    /**
     * Set to the host activity in onCreateView. The bridge casts it to Activity in
     * forBidScreenCap, so it must be assigned before the page can call into the bridge.
     */
    Context context;

    private String tag = CcbFragment.class.getSimpleName();

    /**
     * Stays null until onCreateView finds the view, which is why onDestroy checks it before
     * tearing down.
     */
    private WebView webView = null;
    /**
     * Only ever initialised to false here. When true, setupWebView loads the bundled asset page
     * instead of the fetched URL, and savePictures uses the whole param string as the file prefix
     * instead of its File_Nm value.
     */
    private boolean localMode = false;
    private TextView titleView;
    private ProgressBar loadingBar;
    /**
     * Filled from the decrypted backend reply in requestCcbUrl and passed straight to
     * setupWebView.
     */
    private String ccbUrl;

    // 建行接口
    /**
     * 建行加密工具
     */
    com.ccb.crypto.tp.tool.d_2 cryptoTool;
    /**
     * 人脸识别组件
     */
    com.brivono.facelib.impl.a_2 faceLib;
    /**
     * 建行OCR识别组件
     */
    com.brivono.ocrlib.impl.b_2 ocrLib;

    /**
     * js操作类
     */
    com.ccb.js.a_2 jsBridge;

    /**
     * Front and back codes double as the OCR card type. launchIdCardScan passes 1 or 2 as both the
     * type and the request code, so onActivityResult can dispatch on the same constants.
     */
    public static final int REQUEST_ID_CARD_FRONT = 1;
    /**
     * Back-side scans use code 2. The same value selects the back picture path and the _FM suffix
     * in uploadPicture.
     */
    public static final int REQUEST_ID_CARD_BACK = 2;

    /**
     * Used for the batch of permissions asked in onCreateView. onPermissionGranted has no case for
     * 5, so granting them starts nothing.
     */
    private static final int REQUEST_PERMISSIONS = 5;

    private static final int REQUEST_RESERVED = 6;
    /**
     * Used by scanFace when the camera permission is missing. A grant carrying this code reaches
     * startFaceScan through permissionCallback.
     */
    private static final int REQUEST_FACE = 7;

    /**
     * Created lazily by either ID-card branch of onActivityResult and shared by both sides, so a
     * back scan adds to the fields a front scan set. prepareFaceRequest also uses its presence to
     * decide whether the ID-card avatar can serve as the face image.
     */
    private IdCardInfo idCardInfo;

    /**
     * Raw picture bytes from the latest front and back ID scans. savePictures replaces them with
     * compressed copies before writing them to files.
     */
    byte[] frontPicture, backPicture;
    //照片
    String faceImageBase64 = "";
    //建行返回
    String responseResult = "";

    /**
     * 人脸识别加密信息
     */
    EsafeInfo eSafeInfo;
    /**
     * 人脸识别信息
     */
    FaceRequest requestInfo;

    /**
     * 上传文件信息
     */
    UploadParams uploadInfo;
    /**
     * 人脸识别头像信息
     */
    String avatarBase64 = "";

    /**
     * Reused across bank-card scans. Each scan that returns data overwrites all five copied
     * fields.
     */
    private BankCardInfo bankCardInfo;

    /**
     * Request code for the bank-card scanner activity. It is also the permission request code used
     * by scanBankCard.
     */
    public static final int REQUEST_BANK_CARD = 3;

    /**
     * Request code for CcbWebViewActivity. Its result is forwarded to the page as
     * closeWebViewResult.
     */
    public static final int REQUEST_WEB_VIEW = 4;

    /**
     * Holds the saved file paths under FrontPicPath and BackPicPath. uploadPicture reads them, and
     * both keys are written in savePictures before any upload starts, so the getString calls there
     * find them.
     */
    JSONObject pictureJson = new JSONObject();

    /**
     * Base name taken from File_Nm. uploadPicture appends _ZM.jpg or _FM.jpg to it to form the
     * uploaded file names.
     */
    String fileName = "";

    /**
     * Collects the cookies the WebView holds after each page load. It is passed to uploadFile so
     * picture uploads carry the same session as the web page.
     */
    CookieStore cookieStore = new BasicCookieStore();

    /**
     * Posts the user's phone number plus a "test" flag, wrapped by CommonUtil.wrapEncryptedData,
     * to MAIN_HOST + "construction_Bank" while a dialog shows. It then decrypts the reply and
     * loads its "url" value. It runs on first creation and again from the title-bar button.
     */
    private void requestCcbUrl() {
        Map objectMap = new HashMap<>();

        objectMap.put("mobile", AppPrefs.getUserPhone());
        objectMap.put("test", "1");

        HashMap hashMap = CommonUtil.wrapEncryptedData(objectMap);
        JSONObject jsonObject = new JSONObject(hashMap);

        String url = ApiConstants.MAIN_HOST + "construction_Bank";

        ApiClient.executeRequestWithDialog(getActivity(), url, jsonObject.toString(), "获取建行url", new ApiClient.ResponseCallback() {
            @Override
            public void onResult(String response) {
                // An empty reply ends here with no page load and no message to the user.
                if (!response.equals("")) {
                    try {
                        String jsonStr = CommonUtil.decrypt(response);
                        JSONObject json = new JSONObject(jsonStr);
                        // getString throws JSONException when "url" is missing, which lands in the
                        // catch below and shows the failure toast.
                        ccbUrl = json.getString("url");

                        Logger.debug(tag, "ccbUrl:" + ccbUrl);
                        //加载建行
                        setupWebView(ccbUrl);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed or incomplete reply leaves the WebView on whatever it last
                        // showed.
                        UiUtils.showToastOnUiThreadWithDuration("获取建行url失败", Toast.LENGTH_LONG);
                    }
                }
            }
        });
    }

    public class JsBridge extends com.ccb.js.a_2 {

        /**
         * Hands CcbSdkFactory.CONFIG and the fragment's root layout to the superclass along with
         * the WebView.
         */
        JsBridge(Context context, LinearLayout parentBody, WebView webView) {
            super(context, CcbSdkFactory.CONFIG, parentBody, webView);
        }

        @JavascriptInterface
        public void createESafe(String params) {
            // The params string is ignored. Each call builds a fresh cryptoTool and eSafeInfo and
            // answers through createESafeResult.
            buildESafeInfo();
        }

        @JavascriptInterface
        public void scanIdCardFront() {
            // When the camera is already granted, ensurePermission starts the front scanner at
            // once through permissionCallback. Otherwise it requests the permission with code 1,
            // and the grant starts the scanner from onRequestPermissionsResult.
            ensurePermission(Manifest.permission.CAMERA, REQUEST_ID_CARD_FRONT);
        }

        @JavascriptInterface
        public void scanIdCardBack() {
            ensurePermission(Manifest.permission.CAMERA, REQUEST_ID_CARD_BACK);
        }

        @JavascriptInterface
        public void scanBankCard() {
            ensurePermission(Manifest.permission.CAMERA, REQUEST_BANK_CARD);
        }

        @JavascriptInterface
        public void scanFace(String... params) {
            // Checks the camera permission itself instead of going through ensurePermission, and
            // ignores any params. When granted it starts the liveness scan at once.
            if (ContextCompat.checkSelfPermission(CcbFragment.this.context, android.Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                startFaceScan();
            } else {
                // The request code REQUEST_FACE is what makes a later grant start startFaceScan.
                ActivityCompat.requestPermissions(CcbFragment.this.getActivity(),
                        new String[]{android.Manifest.permission.CAMERA}, REQUEST_FACE);
            }
        }

        @JavascriptInterface
        public void sendParams(final String result) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:scanFaceResult(" + jsStringLiteral(result + " success") + ")");
                }
            });
        }

        @JavascriptInterface
        public void requestFaceInfo(String param) {
            // Builds the request as a normal face check (no bizType), then sends it.
            // prepareFaceInfo must run first because postFaceInfo reads eSafeInfo and requestInfo.
            prepareFaceInfo(param);
            postFaceInfo();
        }

        @JavascriptInterface
        public void openWebView(String param) {
            // The param string is used as the URL extra. Whatever CcbWebViewActivity returns under
            // "PARAMS" is handed back to the page by onActivityResult.
            Intent intent = new Intent(CcbFragment.this.context, CcbWebViewActivity.class);
            intent.putExtra("url", param);
            startActivityForResult(intent, REQUEST_WEB_VIEW);
        }

        @JavascriptInterface
        public void requestFaceInfoZX02(String param) {
            // Any non-null bizType selects CcbBizType.ZX02. The "02" value itself is never
            // inspected.
            prepareFaceRequest(param, "02");
            postFaceInfo();

        }

        @JavascriptInterface
        public void createPicture(String param) {
            Logger.warn(tag, "保存的身份证信息：json=" + param);
            // param is a JSON string carrying File_Nm and the upload fields. savePictures writes
            // both ID pictures to files, then uploads front and back in sequence.
            savePictures(param);
        }

        /**
         * SourceType is ignored. The call always sets FLAG_SECURE on the host window, and nothing
         * in this class clears it again.
         */
        @JavascriptInterface
        public void forBidScreenCap(final String SourceType) {
            ((Activity) CcbFragment.this.context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Activity activity = ((Activity) CcbFragment.this.context);
                    activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                            WindowManager.LayoutParams.FLAG_SECURE);
                }
            });

        }

        @JavascriptInterface
        public void getSource(String html) {
            // The lazy group with no DOTALL flag captures the inner text of each <p> element that
            // opens and closes on the same line; paragraphs spanning line breaks are not matched.
            String pattern = "<p.*?>(.*?)</p>";
            Pattern r = Pattern.compile(pattern);
            Matcher m = r.matcher(html);
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                sb.append(m.group(1));
            }
            // The whole received markup is logged, whatever the regex found.
            Log.e(tag, "抓取到的html:" + html);
        }

        @JavascriptInterface
        public void copyToClipboard(String param) {

            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // The page's text becomes the primary clip under the fixed label "Label", replacing
            // any earlier clip.
            ClipData clip = ClipData.newPlainText("Label", param);
            clipboard.setPrimaryClip(clip);

        }

        @JavascriptInterface
        public void showToast(String param) {
            // The toast helper posts to the UI thread itself, so the bridge thread can call it
            // directly.
            UiUtils.showToastOnUiThreadWithDuration(param, Toast.LENGTH_LONG);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters here. context must be set before the SDK components are created from it,
        // and jsBridge must exist before requestCcbUrl, because setupWebView registers it when the
        // URL arrives.
        View view = inflater.inflate(R.layout.fragment_ccb, container, false);

        //设置自定义标题栏
        setupTitleBar(view);

        context = getActivity();

        //初始建行OCR识别组件SDK
        faceLib = com.brivono.facelib.impl.b_2.a(context);
        // The OCR scanner comes from CcbBaseHelper and is configured with a license right after.
        ocrLib = CcbBaseHelper.getOcrScanner(context);
        //set static license
        ocrLib.f("", "YOUR_OCR_LICENSE_KEY");
        // Locks the host activity to portrait for as long as this fragment's settings stand.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        webView = view.findViewById(R.id.webView);
        loadingBar = view.findViewById(R.id.pb_loading);
        LinearLayout parentBody = view.findViewById(R.id.ccbFragment);

        // The bridge gets the application context, while the fragment keeps the activity in
        // context for window and dialog work.
        jsBridge = new JsBridge(context.getApplicationContext(), parentBody, webView);

        // The result arrives with code 5, which permissionCallback maps to no action, so this only
        // prompts the user ahead of later SDK use.
        askPermissions(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS);

        // Asynchronous: the WebView stays blank until the callback in requestCcbUrl calls
        // setupWebView.
        requestCcbUrl();

        return view;
    }

    /**
     * Hides the back and close icons. The right-hand text "返回首页" calls requestCcbUrl again, which
     * fetches a fresh URL and reruns setupWebView, so the page restarts from its entry URL.
     */
    private void setupTitleBar(View view) {
        View backIcon = view.findViewById(R.id.iv_back);
        backIcon.setVisibility(View.GONE);
        TextView titleText = view.findViewById(R.id.tv_title);
        titleText.setText(R.string.ccb);

        View closeIcon = view.findViewById(R.id.iv_close);
        closeIcon.setVisibility(View.GONE);

        // 获取 TextView 并设置文字
        TextView titleRight = view.findViewById(R.id.tv_right);
        titleRight.setVisibility(View.VISIBLE);
        titleRight.setText("返回首页");
        titleRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCcbUrl();
            }
        });
    }

    /**
     * On errCode 0 the first result's image is stored as Base64 in faceImageBase64 for a later
     * prepareFaceRequest, and the page receives scanFaceResult with an empty picture value. Any
     * other code goes to errorHandle with a user-cancelled message.
     */
    private void handleFaceResult(final int errCode, com.brivono.facelib.impl.a_2.b_2[] info) {
        Log.i("MainActivity", "handleFaceResult success");
        if (errCode == 0) {
            // Base64.DEFAULT inserts a line break every 76 output characters; stripping them keeps
            // the value a single-line string inside later JSON. Indexing info[0] relies on success
            // returning at least one entry.
            faceImageBase64 = Base64.encodeToString(info[0].a, Base64.DEFAULT).replaceAll("\r|\n", "");
            Runnable r = new Runnable() {

                @Override
                public void run() {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            webView.loadUrl("javascript:scanFaceResult('{\"picture\":\"" + "" + "\"}')");
                        }
                    });
                }
            };
            // run() executes on the calling thread; only the loadUrl call is posted to the UI
            // thread.
            r.run();
        } else {
            new Runnable() {

                @Override
                public void run() {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            // The numeric code is concatenated unquoted, so the page receives it
                            // as a JavaScript number.
                            webView.loadUrl("javascript:errorHandle(" + errCode + ",'用户取消操作。')");
                        }
                    });
                }

            }.run();
        }
    }

    /**
     * Starts from a fresh UploadParams on every call, and a key missing from the JSON becomes "".
     * File_Nm goes into fileName rather than uploadInfo because uploadPicture builds two different
     * names from it.
     */
    private void parseUploadInfo(String param) {
        uploadInfo = new UploadParams();
        uploadInfo.userId = JsonUtils.getStringFromString(param, "USERID", "");
        uploadInfo.branchId = JsonUtils.getStringFromString(param, "BRANCHID", "");
        uploadInfo.txCode = JsonUtils.getStringFromString(param, "TXCODE", "");
        uploadInfo.fileDate = JsonUtils.getStringFromString(param, "File_Date", "");
        uploadInfo.ibsVersion = JsonUtils.getStringFromString(param, "CCB_IBSVersion", "");
        uploadInfo.action = JsonUtils.getStringFromString(param, "ACTION", "");
        fileName = JsonUtils.getStringFromString(param, "File_Nm", "");
    }

    private void prepareFaceInfo(String param) {
        // Passing a null bizType makes prepareFaceRequest choose CcbBizType.NORMAL.
        prepareFaceRequest(param, null);
    }

    /**
     * The steps run in order. requestInfo is rebuilt from the page's JSON, eSafeInfo is created
     * only when missing (which also sends createESafeResult to the page), and then its branch and
     * business type are set. With FaceType 1 and a prior ID scan, the ID-card avatar becomes the
     * face image. With FaceType 2, the default, or with no ID scan, the liveness image is used,
     * and that is "" if no successful face scan has happened.
     */
    private void prepareFaceRequest(String param, String bizType) {
        initRequestInfo(param);
        if (eSafeInfo == null) {
            buildESafeInfo();
        }
        eSafeInfo.g = JsonUtils.getStringFromString(param, "BRANCHID", "");
        // 2 is returned when FaceType is absent, so missing input takes the liveness-image branch.
        int faceType = JsonUtils.getIntFromString(param, "FaceType", 2);
        if (bizType != null) {
            eSafeInfo.f = CcbBizType.ZX02;
        } else {
            eSafeInfo.f = CcbBizType.NORMAL;
        }
        if (faceType == 1 && idCardInfo != null) {
            requestInfo.faceImage = avatarBase64;
        } else {
            requestInfo.faceImage = faceImageBase64;
        }
    }

    /**
     * Replaces requestInfo with an object parsed from the page's JSON. Its a and b fields are then
     * overwritten with the current timestamp in CcbDateUtils.timestampPattern and the result of
     * DeviceInfo.collect, whatever the page sent.
     */
    private void initRequestInfo(String param) {
        requestInfo = JsonUtils.parseJsonSafe(param, FaceRequest.class);
        requestInfo.a = CcbDateUtils.currentTimestamp(CcbDateUtils.timestampPattern);
        requestInfo.b = DeviceInfo.collect(context);
    }

    private static String jsStringLiteral(String value) {
        // String.valueOf turns a null argument into the text "null", so callers always get a valid
        // literal, such as 'null'.
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 2);
        sb.append('\'');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                // A Java char is at most 0xFFFF, so the hex form has one to four digits and left
                // zero padding always fills it to exactly four. Surrogate pairs are emitted as two
                // escapes, which JavaScript joins back into one character.
                for (int j = hex.length(); j < 4; j++) {
                    sb.append('0');
                }
                sb.append(hex);
            }
        }
        sb.append('\'');
        return sb.toString();
    }

    private void askPermissions(String[] permissions, int requestId) {
        ActivityCompat.requestPermissions(getActivity(), permissions, requestId);
    }

    /**
     * The scanner intent is prepared by the OCR component before launch. The result returns under
     * REQUEST_BANK_CARD to the bank-card branch of onActivityResult.
     */
    private void launchBankCardScan() {
        Intent intent = new Intent(getActivity(), ISCardScanActivity.class);
        ocrLib.c(intent);
        startActivityForResult(intent, REQUEST_BANK_CARD);
    }

    private void launchIdCardScan(int requestId) {
        Intent intent = new Intent(getActivity(), com.pelrofen.idcardscan.sdk.ISCardScanActivity.class);
        // Front maps to 1 and anything else to 2. For requestId 2, both the OCR card type and the
        // activity request code are 2, matching REQUEST_ID_CARD_BACK in onActivityResult.
        int cardType = REQUEST_ID_CARD_FRONT == requestId ? 1 : 2;
        ocrLib.d(intent, cardType, 80);
        startActivityForResult(intent, cardType);
    }

    /**
     * Sends eSafeInfo and requestInfo, so prepareFaceRequest must have run first. A Res_Rtn_Code
     * of "000000" leads to decrypting Ret_Enc_Inf and calling requestFaceInfoResult. Any other
     * code goes to errorHandle with that code and Res_Rtn_Msg, and transport failure, an empty
     * body or unparsable JSON all produce the same generic network-error call.
     */
    private void postFaceInfo() {
        HttpSender.getInstance().sendFaceRequest(context, eSafeInfo, requestInfo, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Log.i("Polling", "send security failure responString" + arg0.toString() + arg1);
                LoadingHelper.getInstance().dismiss();
                new Runnable() {

                    @Override
                    public void run() {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                // Concatenating null yields the text null, so the page's first
                                // errorHandle argument is JavaScript null.
                                webView.loadUrl("javascript:errorHandle(" + null + ",'网络异常，请稍后尝试。')");
                            }
                        });
                    }

                }.run();
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                Log.i("Polling", "xutils post security success." + arg0.toString());
                LoadingHelper.getInstance().dismiss();
                if (!TextUtils.isEmpty(arg0.result)) {
                    // Stored in a field so the posted Runnables below can read the final value.
                    responseResult = arg0.result.toString();
                    Log.i("解密前Polling", "responString.result ：" + responseResult);
                    try {
                        JSONObject jsonObject = new JSONObject(arg0.result);
                        if ("000000".equals(jsonObject.getString("Res_Rtn_Code"))) {
                            // cryptoTool is assigned by buildESafeInfo. Because prepareFaceRequest
                            // builds eSafeInfo whenever it is missing, a cryptoTool exists once
                            // any face request has been prepared, and the latest buildESafeInfo
                            // call decides which one decrypts.
                            responseResult = cryptoTool.f(jsonObject.getString("Ret_Enc_Inf"));
                            // An empty or null result is normalised to "" so the page always
                            // receives a string.
                            responseResult = TextUtils.isEmpty(responseResult) ? "" : responseResult;
                            Log.i("解密后Polling", "responString.result ：" + responseResult);
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    webView.loadUrl("javascript:requestFaceInfoResult(" + jsStringLiteral(responseResult) + ")");
                                }
                            });
                        } else {
                            // getString throws if either field is absent, which routes the reply
                            // to the catch branch and its generic network error.
                            responseResult = jsonObject.getString("Res_Rtn_Msg");
                            final String code = jsonObject.getString("Res_Rtn_Code");
                            new Runnable() {

                                @Override
                                public void run() {
                                    getActivity().runOnUiThread(new Runnable() {
                                        public void run() {
                                            webView.loadUrl("javascript:errorHandle(" + jsStringLiteral(code) + "," + jsStringLiteral(responseResult) + ")");
                                        }
                                    });
                                }
                            }.run();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                webView.loadUrl("javascript:errorHandle(" + null + ",'网络异常，请稍后尝试。')");
                            }
                        });
                    }
                } else {
                    new Runnable() {

                        @Override
                        public void run() {
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    webView.loadUrl("javascript:errorHandle(" + null + ",'网络异常，请稍后尝试。')");
                                }
                            });
                        }

                    }.run();
                }
            }
        });
    }

    /**
     * Creates a new cryptoTool on every call and fills a new eSafeInfo from it, with the two
     * optional values defaulted to "". The JSON is then delivered to createESafeResult. Because
     * both fields are replaced, the branch and business type set earlier by prepareFaceRequest are
     * lost if the page calls createESafe afterwards.
     */
    public void buildESafeInfo() {
        cryptoTool = CcbSdkFactory.createCryptoTool(context);
        eSafeInfo = new EsafeInfo();
        eSafeInfo.b = cryptoTool.d();
        eSafeInfo.c = cryptoTool.c();
        eSafeInfo.d = cryptoTool.k();
        eSafeInfo.e = cryptoTool.getVersion();
        eSafeInfo.k = TextUtils.isEmpty(cryptoTool.v()) ? "" : cryptoTool.v();
        eSafeInfo.l = TextUtils.isEmpty(cryptoTool.u()) ? "" : cryptoTool.u();
        final String json = JsonUtils.toJson(eSafeInfo);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:createESafeResult(" + jsStringLiteral(json) + ")");
            }
        });
    }

    /**
     * When the permission is missing, the no-op denied callback runs and the system prompt is
     * shown; the grant later reaches onPermissionGranted through onRequestPermissionsResult with
     * the same requestId. When the permission is already held, the matching action starts
     * immediately.
     */
    public void ensurePermission(String permission, int requestId) {
        if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
            if (permissionCallback != null) {
                permissionCallback.onPermissionDenied(requestId);
            }
            ActivityCompat.requestPermissions(getActivity(), new String[]{permission}, requestId);
        } else {
            if (permissionCallback != null) {
                permissionCallback.onPermissionGranted(requestId);
            }
        }
    }

    /**
     * Maps request codes to actions. Codes 1 and 2 start the ID scanner, 3 the bank-card scanner
     * and 7 the face scan, and every other code, including the batch code 5, does nothing. The
     * field initializer runs at construction, so it exists before any bridge call.
     */
    j1.PermissionCallback permissionCallback = new j1.PermissionCallback() {

        @Override
        public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {

        }

        @Override
        public void onPermissionGranted(int requestCode) {
            switch (requestCode) {
                case REQUEST_ID_CARD_FRONT:
                    launchIdCardScan(REQUEST_ID_CARD_FRONT);
                    break;
                case REQUEST_ID_CARD_BACK:
                    launchIdCardScan(REQUEST_ID_CARD_BACK);
                    break;
                case REQUEST_BANK_CARD:
                    launchBankCardScan();
                    break;
                case REQUEST_FACE:
                    startFaceScan();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPermissionDenied(int requestCode) {

        }
    };

    /**
     * Runs each time a start URL arrives, including after the return-home button. Every run
     * reapplies the settings, clients and bridge registration before loading. JavaScript and DOM
     * storage are on, caching is off, pinch zoom works without on-screen controls, and file access
     * is off.
     */
    public void setupWebView(String urlStr) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        //允许js弹出窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
        webSettings.setBuiltInZoomControls(true);//显示缩放工具
        webSettings.setDisplayZoomControls(false); //隐藏缩放控件
        webSettings.setSupportZoom(true); //允许缩放
        webSettings.setDefaultFontSize(18);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(false);

        int sdkVersion = Build.VERSION.SDK_INT;
        // The file-URL access settings exist from API 16, so older devices skip them.
        if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(true);

        // Apart from logging, this client only toggles the loading bar, asks the page to send its
        // markup to getSource, and copies cookies into cookieStore after each load. Every other
        // callback falls through to the default behaviour.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loadingBar.setVisibility(View.GONE);
                Log.i(tag, "polling:onPageFinished request url:" + url);
                // Both scripts run inside the loaded page and call back into JsBridge.getSource on
                // its background thread. If the share-description meta tag is absent, the second
                // script fails in the page and never reaches native code.
                view.loadUrl("javascript:window.ccb_android_js_object.getSource(document.body.innerHTML)");
                view.loadUrl("javascript:window.ccb_android_js_object.getSource(document.querySelector('meta[name=\"share-description\"]').getAttribute('content'));");

                super.onPageFinished(view, url);
                // A cookie header such as "a=1; b=x=y" splits on ";" into "a=1" and " b=x=y".
                // Trimming and splitting with a limit of 2 gives the pairs (a, 1) and (b, x=y),
                // and entries without "=" are skipped. The copies carry no domain or path.
                String cookieString = CookieManager.getInstance().getCookie(url);
                if (cookieString != null) {
                    Log.i(tag + "polling ", cookieString);
                    String[] pairs = cookieString.split(";");
                    for (String pair : pairs) {
                        String[] kv = pair.trim().split("=", 2);
                        if (kv != null && kv.length > 1) {
                            BasicClientCookie sessionInfo = new BasicClientCookie(kv[0], kv[1]);
                            cookieStore.addCookie(sessionInfo);
                        }
                    }
                }
            }

            // 网页开始加载的时候
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Runs before the new document exists, so getSource receives whatever body is
                // present at that moment.
                view.loadUrl("javascript:window.ccb_android_js_object.getSource(document.body.innerHTML)");
                loadingBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            // 网页加载错误的回调
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.i(tag, "polling:onReceivedError");
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            // 网页证书错误的回调，默认取消加载
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.i(tag, "polling:onReceivedSslError");
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
                Logger.warn(tag, "onUnhandledKeyEvent: eventAction = " + event.getAction());
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    String url = view.getUrl();
                    Logger.warn(tag, "onUnhandledKeyEvent:ACTION_DOWN---url = " + url);
                }
                super.onUnhandledKeyEvent(view, event);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= 21) {
                    Log.e(tag, "polling:shouldInterceptRequest request url:" + request.getUrl().toString());
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                event.getKeyCode();
                return super.shouldOverrideKeyEvent(view, event);
            }

            // 点击网页里面的链接还是在当前的webView里跳转，不跳到浏览器那边
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i(tag, "polling:shouldOverrideUrlLoading request url:" + url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= 21) {
                    Log.i(tag, "polling:shouldOverrideUrlLoading request url:" + request.getUrl().toString());
                }
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        // Only console messages and titles are logged. Window creation, alerts and file choosers
        // keep the default WebChromeClient behaviour.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                Logger.warn(tag, "onConsoleMessage:consoleMessage = " + cm.message());
                return super.onConsoleMessage(cm);
            }


            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            }

            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
                return super.onJsAlert(webView, url, message, result);
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                Logger.debug(tag, "WebChromeClient:onReceivedTitle--->title = " + s);
                super.onReceivedTitle(webView, s);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }
        });

        /*
        监听物理键盘
         */
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returning false leaves every key, including Back, to the WebView's normal
                // handling.
                return false;
            }
        });

        if (Build.VERSION.SDK_INT >= 21) {
            // Third-party cookies are switched on from API 21, the first level with this
            // per-WebView setting.
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        if (Build.VERSION.SDK_INT >= 19) {
            // Remote debugging of page content is enabled only when the app's debuggable flag is
            // set.
            WebView.setWebContentsDebuggingEnabled(
                    (webView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        // The name must match the one used by the onPageFinished scripts and by the bank page
        // itself.
        webView.addJavascriptInterface(jsBridge, "ccb_android_js_object");

        // With localMode off, the fetched URL is loaded unchanged.
        if (localMode)
            webView.loadUrl("file:///android_asset/www/index.html");
        else
            webView.loadUrl(new StringBuffer().append(urlStr).toString());
    }

    /**
     * Each present side is compressed, saved and recorded. The prefix is File_Nm, for example
     * "abc", giving abc_ZM and abc_FM as saved names and abc_ZM.jpg and abc_FM.jpg as upload
     * names. A missing side records "". If the front path is "", uploadPicture returns at once, so
     * the back is never uploaded and the page gets no reply.
     */
    public void savePictures(String param) {
        try {
            String imagePrefix = localMode ? param : JsonUtils.getStringFromString(param, "File_Nm", "");
            String iczz = "";
            String icfm = "";

            if (frontPicture != null) {
                frontPicture = ImageUtils.compressImage(frontPicture, 200);
                iczz = ImageUtils.saveImage(context, frontPicture, imagePrefix + "_ZM");
            }
            if (backPicture != null) {
                backPicture = ImageUtils.compressImage(backPicture, 200);
                icfm = ImageUtils.saveImage(context, backPicture, imagePrefix + "_FM");
            }
            pictureJson.put("FrontPicPath", iczz);
            pictureJson.put("BackPicPath", icfm);

            //parse upload params
            parseUploadInfo(param);
            // Only the front upload starts here. Its success callback starts the back upload, so
            // the two never overlap.
            uploadPicture(REQUEST_ID_CARD_FRONT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes "BLINK" to the face component and routes its callback to handleFaceResult. An
     * exception thrown while starting is only logged, and the page receives no reply for it.
     */
    public void startFaceScan() {
        try {

            faceLib.e(context, "BLINK",
                    new com.brivono.facelib.impl.a_2.a_3<com.brivono.facelib.impl.a_2.b_2[]>() {
                        @Override
                        public void a(int errCode, com.brivono.facelib.impl.a_2.b_2[] info) {
                            handleFaceResult(errCode, info);
                        }
                    });
        } catch (Exception e) {
            Log.i("MainActivity", "Exception:" + e.toString());
        }
    }

    /**
     * reqNr picks the stored path and upload name. An empty path returns without calling the page.
     * Otherwise the file is sent with the page's cookies, and the SUCCESS flag in the reply drives
     * the chain: front success starts the back upload and deletes the front file, back success
     * deletes the back file and calls createPictureResult, and anything else calls errorHandle.
     */
    public void uploadPicture(final int reqNr) {
        try {

            String imagePath = "";

            switch (reqNr) {
                case REQUEST_ID_CARD_FRONT:
                    imagePath = pictureJson.getString("FrontPicPath");
                    uploadInfo.fileName = fileName + "_ZM" + ".jpg";
                    break;
                case REQUEST_ID_CARD_BACK:
                    imagePath = pictureJson.getString("BackPicPath");
                    uploadInfo.fileName = fileName + "_FM" + ".jpg";
                    break;
                default:
                    break;
            }

            if (TextUtils.isEmpty(imagePath)) {
                return;
            }
            File targetFile = new File(imagePath);

            HttpSender.getInstance().uploadFile(cookieStore, targetFile, uploadInfo, new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    Log.i("Polling", "upload file failure responString" + arg0.toString() + arg1);
                    LoadingHelper.getInstance().dismiss();
                    new Runnable() {

                        @Override
                        public void run() {
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    webView.loadUrl("javascript:errorHandle(" + null + ",'网络异常，请稍后尝试。')");
                                }
                            });
                        }

                    }.run();
                }

                @Override
                public void onSuccess(ResponseInfo arg0) {
                    Log.i("Polling", "upload file success responString" + arg0.result);
                    LoadingHelper.getInstance().dismiss();
                    boolean success = arg0.result != null ? JsonUtils
                            .getBooleanFromString(arg0.result.toString(), "SUCCESS", Boolean.FALSE)
                            : false;

                    if (success && REQUEST_ID_CARD_FRONT == reqNr) {
                        // The back upload starts before the front file is deleted. Deleting only
                        // looks up the front path, so the order does not affect the back upload.
                        uploadPicture(REQUEST_ID_CARD_BACK);
                        try {
                            ImageUtils.deleteImage(pictureJson.getString("FrontPicPath"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (success && REQUEST_ID_CARD_BACK == reqNr) {
                        try {
                            ImageUtils.deleteImage(pictureJson.getString("BackPicPath"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        new Runnable() {

                            @Override
                            public void run() {
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        webView.loadUrl("javascript:createPictureResult()");
                                    }
                                });
                            }

                        }.run();
                    } else {
                        new Runnable() {

                            @Override
                            public void run() {
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        webView.loadUrl("javascript:errorHandle(" + null + ",'上传图片失败，请稍后尝试。')");
                                    }
                                });
                            }

                        }.run();
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (REQUEST_ID_CARD_FRONT == requestCode) {
            ocrLib.b(resultCode, data);
            if (idCardInfo == null) {
                idCardInfo = new IdCardInfo();
            }
            if (data != null) {
                //当前身份证信息
                idCardInfo.b = data.getStringExtra("com.brivono.ocrlib.name");
                idCardInfo.f = data.getStringExtra("com.brivono.ocrlib.date");
                // Calendar months are zero-based, hence the +1. A January date gives MONTH 0 and
                // passes 1 to padTwoDigits.
                if (idCardInfo.f != null) {
                    String format = CcbDateUtils.datePattern;
                    Calendar date = CcbDateUtils.parseCalendar(idCardInfo.f, format);
                    idCardInfo.g = date.get(Calendar.YEAR) + "";
                    idCardInfo.h = CcbDateUtils.padTwoDigits(date.get(Calendar.MONTH) + 1);
                    idCardInfo.i = CcbDateUtils.padTwoDigits(date.get(Calendar.DATE));
                }
                idCardInfo.c = data.getStringExtra("com.brivono.ocrlib.sex");
                idCardInfo.e = data.getStringExtra("com.brivono.ocrlib.nation");
                idCardInfo.j = data.getStringExtra("com.brivono.ocrlib.address");
                idCardInfo.k = data.getStringExtra("com.brivono.ocrlib.id");
                frontPicture = data.getByteArrayExtra("com.brivono.ocrlib.picture");
                if (frontPicture != null) {
                    BitmapFactory.decodeByteArray(frontPicture, 0, frontPicture.length);
                    // The front image goes into idCardInfo.a. The back branch writes the same
                    // field, so after both scans it holds the back image.
                    idCardInfo.a = Base64.encodeToString(frontPicture, Base64.DEFAULT).replaceAll("\r|\n", "");
                }
                byte[] avatar = data.getByteArrayExtra("com.brivono.ocrlib.avatar");
                if (avatar != null) {
                    BitmapFactory.decodeByteArray(avatar, 0, avatar.length);
                    // Kept for prepareFaceRequest, which uses it as the face image when FaceType
                    // is 1.
                    avatarBase64 = Base64.encodeToString(avatar, Base64.DEFAULT).replaceAll("\r|\n", "");
                }

                Runnable r = new Runnable() {

                    @Override
                    public void run() {
                        final String jsonString = JsonUtils.toJson(idCardInfo);
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                webView.loadUrl("javascript:" + "scanIdCardFrontResult(" + jsStringLiteral(jsonString) + ")");
                            }
                        });
                    }
                };
                // Runs synchronously; only the loadUrl is posted to the UI thread.
                r.run();
            }
        } else if (REQUEST_ID_CARD_BACK == requestCode) {
            ocrLib.b(resultCode, data);
            if (idCardInfo == null) {
                idCardInfo = new IdCardInfo();
            }
            if (data != null) {
                //当前身份证信息
                idCardInfo.m = data.getStringExtra("com.brivono.ocrlib.authority");
                idCardInfo.n = data.getStringExtra("com.brivono.ocrlib.validity");
                // Dots are stripped from the validity text, so "2020.01.01-2030.01.01" becomes
                // "20200101-20300101".
                if (idCardInfo.n != null) idCardInfo.n = idCardInfo.n.replace(".", "");
                backPicture = data.getByteArrayExtra("com.brivono.ocrlib.picture");
                if (backPicture != null) {
                    BitmapFactory.decodeByteArray(backPicture, 0, backPicture.length);
                    idCardInfo.a = Base64.encodeToString(backPicture, Base64.DEFAULT).replaceAll("\r|\n", "");
                }

                Runnable r = new Runnable() {

                    @Override
                    public void run() {
                        final String jsonString = JsonUtils.toJson(idCardInfo);
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                webView.loadUrl("javascript:" + "scanIdCardBackResult(" + jsStringLiteral(jsonString) + ")");
                            }
                        });

                    }
                };
                r.run();
            }
        } else if (REQUEST_BANK_CARD == requestCode) {
            if (bankCardInfo == null) {
                bankCardInfo = new BankCardInfo();
            }
            // The bank-card result goes through a different OCR method than the ID-card branches.
            ocrLib.e(resultCode, data);
            if (data != null) {
                bankCardInfo.a = data.getStringExtra("com.brivono.ocrlib.number");
                // Spaces in the card number are removed, so "1234 5678" becomes "12345678".
                if (bankCardInfo.a != null) bankCardInfo.a = bankCardInfo.a.replace(" ", "");
                bankCardInfo.b = data.getStringExtra("com.brivono.ocrlib.bankname");
                bankCardInfo.c = data.getStringExtra("com.brivono.ocrlib.bankidentificationnumber");
                bankCardInfo.d = data.getStringExtra("com.brivono.ocrlib.cardname");
                bankCardInfo.e = data.getStringExtra("com.brivono.ocrlib.cardtype");
                byte[] bankCardPicture = data.getByteArrayExtra("com.brivono.ocrlib.bitmap");
                if (bankCardPicture != null) {
                    BitmapFactory.decodeByteArray(bankCardPicture, 0, bankCardPicture.length);
                }
                Runnable r = new Runnable() {

                    @Override
                    public void run() {
                        final String jsonString = JsonUtils.toJson(bankCardInfo);

                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                webView.loadUrl("javascript:" + "scanBankCardResult(" + jsStringLiteral(jsonString) + ")");
                            }
                        });
                    }
                };
                r.run();
            }
        } else if (requestCode == REQUEST_WEB_VIEW) {
            if (data != null) {
                // A missing PARAMS extra arrives at the page as the string 'null' through
                // jsStringLiteral.
                String param = data.getStringExtra("PARAMS");

                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        webView.loadUrl("javascript:" + "closeWebViewResult(" + jsStringLiteral(param) + ")");
                    }
                });
            }

        }
    }

    /**
     * Removes the WebView from its parent and its own children before destroy(). The field keeps
     * the destroyed instance afterwards.
     */
    @Override
    public void onDestroy() {
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (null != parent) {
                parent.removeView(webView);
            }
            webView.removeAllViews();

            webView.destroy();
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT < 21) {
            // Below API 21 cookies are persisted through CookieSyncManager; from 21 on,
            // CookieManager.flush does the same.
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    /**
     * Only the first entry of grantResults is checked; 0 equals PERMISSION_GRANTED. An empty
     * array, as from a cancelled prompt, counts as denied, and for the batch code 5 the other
     * permissions' results are not looked at.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == 0) {
            permissionCallback.onPermissionGranted(requestCode);
        } else {
            permissionCallback.onPermissionDenied(requestCode);
        }
        // Runs after the grant or deny dispatch; the callback's body for this is empty.
        permissionCallback.onPermissionResult(requestCode, permissions, grantResults);
    }

}
