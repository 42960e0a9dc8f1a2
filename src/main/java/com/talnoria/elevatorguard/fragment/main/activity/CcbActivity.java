/*
 * Hosts a WebView payment page whose URL comes from an encrypted server request, and exposes a
 * JavaScript bridge so the page can ask for ID-card OCR, bank-card OCR, face liveness and
 * security-info requests. Each page request goes through checkCameraPermission, then to a scanner
 * activity or the liveness library, and comes back through onActivityResult or a callback. The
 * results are serialized to JSON and pushed back by calling named JavaScript functions with
 * webView.loadUrl("javascript:..."). Shared fields such as idCardInfo, frontPicture, backPicture,
 * esafeInfo, faceRequest and cookieStore carry state between these steps. The page therefore has
 * to call them in order, for example createPicture after both card sides are scanned.
 */
package com.talnoria.elevatorguard.fragment.main.activity;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talnoria.elevatorguard.AppPrefs;
import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.activities.base.ClickLogActivity;
import com.talnoria.elevatorguard.ccb.CcbWebViewActivity;
import com.talnoria.elevatorguard.ccb.base.CcbBaseHelper;
import com.talnoria.elevatorguard.common.utils2.CcbDateUtils;
import com.talnoria.elevatorguard.common.utils2.CcbSdkFactory;
import com.talnoria.elevatorguard.common.utils2.DeviceInfo;
import com.talnoria.elevatorguard.common.utils2.ImageUtils;
import com.talnoria.elevatorguard.common.utils2.JsonUtils;
import com.talnoria.elevatorguard.common.utils2.LoadingHelper;
import com.talnoria.elevatorguard.common.utils.CommonUtil;
import com.talnoria.elevatorguard.common.utils.Logger;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.common.utils.network.ApiClient;
import com.talnoria.elevatorguard.constant.ApiConstants;
import com.brivono.facelib.impl.FaceLibManager;
import com.brivono.facelib.impl.LivenessResult;
import com.brivono.ocrlib.activity.ScanBankCardActivity;
import com.brivono.ocrlib.activity.ScanIDCardActivity;
import com.brivono.ocrlib.impl.OcrScanner;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import callback.PermissionCallback;
import config.Configs;
import http.HttpSender;
import model.BankCardInfo;
import model.EsafeInfo;
import model.FaceRequest;
import model.IdCardInfo;
import model.UploadParams;
import n2.HttpException;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements UiUtils.ShareInfo so shared links use the live page's URL and title.
 */
public class CcbActivity extends ClickLogActivity implements UiUtils.ShareInfo {

    /**
     * Request codes 1 to 4 serve both as startActivityForResult codes and as permission request
     * codes, so permissionCallback.onGranted can start the matching scan directly from the code it
     * receives.
     */
    public static final int REQUEST_ID_CARD_FRONT = 1;
    public static final int REQUEST_ID_CARD_BACK = 2;
    public static final int REQUEST_BANK_CARD = 3;
    public static final int REQUEST_CLOSE_WEB_VIEW = 4;
    /**
     * Codes 5 and 6 have no case in permissionCallback, so a grant for the startup permission
     * batch (5) starts no scan.
     */
    private static final int REQUEST_FACE_SCAN = 7;
    private static final int REQUEST_PERMISSIONS = 5;
    private static final int REQUEST_FACE_PERMISSION = 6;
    private String Tag = CcbActivity.class.getSimpleName();
    private WebView webView = null;
    /**
     * When true, loadCcbPage loads the bundled asset page instead of the fetched URL, and
     * savePictures treats its argument as a raw file name instead of JSON.
     */
    private boolean useLocalPage = false;
    /**
     * Built up across scans, filled by the front-side result and then by the back-side result, and
     * read by handleFaceInfoWithType to decide whether the card avatar can stand in for a face
     * photo.
     */
    private IdCardInfo idCardInfo;
    /**
     * Base64 face and avatar images without line breaks, plus the last server message, reused by
     * the face request flow.
     */
    String facePicture = "";
    String responseMessage = "";
    String avatarPicture = "";
    Context context;
    OcrScanner ocrScanner;
    FaceLibManager faceScanner;
    /**
     * Created by createESafeInfo; sendFaceRequest relies on it being set before it handles a
     * successful response.
     */
    com.ccb.crypto.tp.tool.d_2 cryptoTool;
    EsafeInfo esafeInfo;
    FaceRequest faceRequest;
    com.ccb.js.a_2 jsBridge;
    private BankCardInfo bankCardInfo;
    /**
     * Raw JPEG bytes from the last front and back OCR scans, later compressed and written to disk
     * by savePictures.
     */
    byte[] frontPicture;
    byte[] backPicture;
    /**
     * Filled by parseUploadParams and given a per-side file name by uploadPicture(int) before each
     * upload.
     */
    UploadParams uploadParams;
    /**
     * Holds the FrontPicPath and BackPicPath keys written by savePictures, so both upload passes
     * and the post-upload deletes can find the saved files.
     */
    JSONObject picturePaths = new JSONObject();
    String fileName = "";
    /**
     * Receives the WebView's cookies on every page finish, so the native file upload is sent with
     * the same session as the page.
     */
    CookieStore cookieStore = new BasicCookieStore();
    private ProgressBar loadingBar;
    /**
     * Set only from the server reply in fetchCcbUrl.
     */
    private String ccbUrl;
    ImageView closeButton;
    private TextView titleView;

    /**
     * Asks the server for the page URL with the user's phone and a test flag, then decrypts the
     * reply and loads it; the title bar's right button calls it again to reload from a fresh URL.
     */
    private void fetchCcbUrl() {
        final Map params = new HashMap();
        params.put("mobile", AppPrefs.getUserPhone());
        params.put("test", "1");

        // The plain map is wrapped into an encrypted payload and then serialized as JSON for the
        // POST body.
        HashMap encryptedData = CommonUtil.wrapEncryptedData(params);
        JSONObject postParams = new JSONObject(encryptedData);

        ApiClient.executeRequestWithDialog(this,
                ApiConstants.MAIN_URL + "construction_Bank", postParams.toString(), "获取建行url",
                new ApiClient.ResponseCallback() {
                    @Override
                    public void onResult(String response) {
                        // An empty reply is ignored silently, leaving the WebView as it was; only
                        // a JSON parse failure shows a toast.
                        if (!response.equals("")) {
                            try {
                                // The reply is ciphertext; after decrypting, it must be a JSON
                                // object with a "url" key or the catch branch runs.
                                String result = CommonUtil.decrypt(response);
                                JSONObject jsonObject = new JSONObject(result);
                                ccbUrl = jsonObject.getString("url");
                                Logger.debug(Tag, "ccbUrl:" + ccbUrl);
                                // Each successful fetch reapplies all WebView settings and clients
                                // before loading.
                                loadCcbPage(ccbUrl);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                UiUtils.showToastOnUiThreadWithDuration("获取建行url失败", Toast.LENGTH_LONG);
                            }
                        }
                    }
                });
    }

    /**
     * Only onGranted acts; it turns a granted permission request code into the scan that was asked
     * for.
     */
    PermissionCallback permissionCallback = new PermissionCallback() {
        @Override
        public void onResult(int requestCode, String[] permissions,
                             int[] grantResults) {

        }

        @Override
        public void onNotGranted(int requestCode) {

        }

        // Called directly from checkCameraPermission when the camera is already allowed, or from
        // onRequestPermissionsResult after the user answers the dialog.
        @Override
        public void onGranted(int requestCode) {

            // Codes with no case, such as REQUEST_PERMISSIONS, fall through and do nothing.
            switch (requestCode) {
                case REQUEST_ID_CARD_FRONT:
                    scanIdCard(REQUEST_ID_CARD_FRONT);
                    break;
                case REQUEST_ID_CARD_BACK:
                    scanIdCard(REQUEST_ID_CARD_BACK);
                    break;
                case REQUEST_BANK_CARD:
                    startBankCardScan();
                    break;
                case REQUEST_FACE_SCAN:
                    startFaceScan();
                    break;
            }
        }
    };

    /**
     * Receives the liveness library's callback; errCode 0 means success, and any other code is
     * reported to the page as a user cancel with that code.
     */
    private void handleFaceResult(final int errCode, LivenessResult.FaceImage[] images) {
        Log.i("MainActivity", "handleFaceResult success");
        if (errCode == 0) {
            // Base64.DEFAULT breaks lines every 76 characters, and the CR/LF are removed so the
            // value can sit inside a single-line JavaScript string; only the first image is kept.
            facePicture = Base64.encodeToString(images[0].data, Base64.DEFAULT).replaceAll("\r|\n", "");
            // The outer Runnable's run() executes at once on the calling thread; runOnUiThread is
            // what moves the WebView call onto the main thread, which WebView requires.
            new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("javascript:scanFaceResult('{\"picture\":\"" + "" + "\"" + "}')");
                        }
                    });
                }
            }.run();

        } else {
            // For example, errCode 3 produces javascript:errorHandle(3,'用户取消操作。').
            new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("javascript:errorHandle(" + errCode + ",'" + "用户取消操作。" + "')");
                        }
                    });
                }
            }.run();
        }
    }

    /**
     * Copies the upload metadata keys from the page's JSON into a fresh UploadParams, and each
     * missing key becomes an empty string. It must run before uploadPicture(int), which sets the
     * per-side file name on this object.
     */
    private void parseUploadParams(String params) {
        uploadParams = new UploadParams();
        uploadParams.userId = JsonUtils.getStringFromString(params, "USERID", "");
        uploadParams.branchId = JsonUtils.getStringFromString(params, "BRANCHID", "");
        uploadParams.txCode = JsonUtils.getStringFromString(params, "TXCODE", "");
        uploadParams.fileDate = JsonUtils.getStringFromString(params, "File_Date", "");
        uploadParams.ibsVersion = JsonUtils.getStringFromString(params, "CCB_IBSVersion", "");
        uploadParams.action = JsonUtils.getStringFromString(params, "ACTION", "");

        // The base name is kept separately; uploadPicture appends _ZM.jpg or _FM.jpg to it for the
        // front or back side.
        fileName = JsonUtils.getStringFromString(params, "File_Nm", "");
    }

    private void handleFaceInfo(String params) {
        handleFaceInfoWithType(params, null);
    }

    /**
     * Prepares esafeInfo and faceRequest for sendFaceRequest. A non-null faceTypes of any value
     * selects the ZX02 face type; null selects the default verify type.
     */
    private void handleFaceInfoWithType(String params, String faceTypes) {
        initFaceRequest(params);
        // Creates the security info lazily, so the crypto tool used later to read the response
        // exists even if the page never called createESafe.
        if (null == esafeInfo) {
            createESafeInfo();
        }

        esafeInfo.branchId = JsonUtils.getStringFromString(params, "BRANCHID", "");
        // FaceType defaults to 2 when absent, and 2 selects the live face picture below.
        int faceType = JsonUtils.getIntFromString(params, "FaceType", 2);

        if (faceTypes != null) {
            esafeInfo.faceType = Configs.FaceTypeZX02;
        } else {
            esafeInfo.faceType = Configs.FACE_VERIFY_TYPE;
        }

        // The OCR avatar replaces the live face only when the page sends FaceType 1 and an ID card
        // has been scanned; FaceType 1 with no scan, or any other value, uses facePicture.
        if (faceType == 1 && idCardInfo != null) {
            faceRequest.faceImage = avatarPicture;
        } else {
            faceRequest.faceImage = facePicture;
        }
    }

    /**
     * The request body comes from the page's JSON, and the timestamp and device id are overwritten
     * locally, so page-supplied values for them do not survive.
     */
    private void initFaceRequest(String params) {
        faceRequest = JsonUtils.parseJsonSafe(params, FaceRequest.class);
        faceRequest.timestamp = CcbDateUtils.formatCurrentTime(CcbDateUtils.TIMESTAMP_FORMAT);
        faceRequest.deviceId = DeviceInfo.getDeviceId(context);
    }

    /**
     * Back steps through WebView history and closes the screen only when there is none; close
     * always finishes, and the right-hand text reloads the page URL from the server.
     */
    private void initTitleBar() {
        closeButton = (ImageView) findViewById(R.id.iv_close);
        UiUtils.initTitleBar(findViewById(R.id.title), "缴费", true, true,
                "返回首页", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int id = v.getId();
                        if (id == R.id.iv_back) {
                            if (webView != null) {
                                if (webView.canGoBack()) {
                                    webView.goBack();
                                } else {
                                    finish();
                                }
                            }
                        } else if (id == R.id.iv_close) {
                            finish();
                        } else if (id == R.id.tv_right) {
                            fetchCcbUrl();
                        }
                    }
                }, null);
    }

    /**
     * The result arrives in onRequestPermissionsResult with the same request code.
     */
    private void askPermissions(String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    /**
     * 银行卡OCR
     */
    private void startBankCardScan() {
        // The OCR scanner fills the intent with its configuration before launch; the result
        // returns to onActivityResult under REQUEST_BANK_CARD.
        Intent bank = new Intent(this, ScanBankCardActivity.class);
        ocrScanner.startBankCardScan(bank);
        startActivityForResult(bank, REQUEST_BANK_CARD);
    }

    /**
     * Any userAction other than REQUEST_ID_CARD_FRONT scans the back side: side 2 with the back
     * request code, while front uses side 1 and the front code.
     */
    private void scanIdCard(int userAction) {
        Intent intent = new Intent(this, ScanIDCardActivity.class);
        int idCardSide = 2;
        int requestCode = REQUEST_ID_CARD_BACK;
        if (REQUEST_ID_CARD_FRONT == userAction) {

            idCardSide = 1;
            requestCode = REQUEST_ID_CARD_FRONT;
        }
        // The side value and the request code must agree, because onActivityResult picks which
        // fields to read from the request code alone.
        ocrScanner.startIdCardScan(intent, idCardSide, 80);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Posts the prepared esafeInfo and faceRequest and reports the outcome to the page.
     * Res_Rtn_Code "000000" sends the processed Ret_Enc_Inf to requestFaceInfoResult; any other
     * code sends the code and Res_Rtn_Msg to errorHandle; transport failures, empty bodies and bad
     * JSON all send the network-error message.
     */
    private void sendFaceRequest() {
        HttpSender httpSender = HttpSender.getInstance();

        httpSender.postFaceRequest(context, esafeInfo, faceRequest, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Log.i("Polling", "send security failure responString" + arg0.toString() + arg1);
                // The loading dialog is dismissed on every outcome before the page is notified.
                LoadingHelper.getInstance().dismiss();
                new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl("javascript:errorHandle(" + null + ",'网络异常，请稍后尝试。')");
                            }
                        });

                    }
                }.run();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("Polling", "xutils post security success." + responseInfo.toString());
                LoadingHelper.getInstance().dismiss();
                // An empty body is treated like a network failure, not a server error.
                if (!TextUtils.isEmpty(responseInfo.result)) {
                    responseMessage = responseInfo.result.toString();
                    Log.i("解密前Polling", "responString.result ：" + responseMessage);
                    try {

                        // The body is parsed again for each field read; a missing Res_Rtn_Code
                        // throws JSONException and takes the network-error path.
                        if ("000000".equals(new JSONObject(responseInfo.result).getString("Res_Rtn_Code"))) {
                            final String responseString = cryptoTool.f(new JSONObject(responseInfo.result).getString("Ret_Enc_Inf"));
                            responseMessage = TextUtils.isEmpty(responseString) ? "" : responseString;
                            Log.i("解密后Polling", "responString.result ：" + responseMessage);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    webView.loadUrl("javascript:requestFaceInfoResult('" + responseMessage + "')");
                                }
                            });
                        } else {
                            // responseMessage is a field and the closure reads it when it runs on
                            // the UI thread, so the value shown is whatever was stored last.
                            responseMessage = new JSONObject(responseInfo.result).getString("Res_Rtn_Msg");
                            final String returnCode = new JSONObject(responseInfo.result).getString("Res_Rtn_Code");
                            new Runnable() {
                                @Override
                                public void run() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            webView.loadUrl("javascript:errorHandle('" + returnCode + "','" + responseMessage + "')");
                                        }
                                    });
                                }
                            }.run();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl("javascript:errorHandle(" + null + ",'网络异常，请稍后尝试。')");
                            }
                        });
                    }
                } else {
                    new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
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
     * 显示关闭按钮
     */
    public void showCloseButton(WebView view) {
        // Runs after each page finishes loading, so the close icon appears only once a page has
        // loaded.
        closeButton.setVisibility(View.VISIBLE);
    }

    /**
     * Builds the security info from the crypto tool and sends it to the page's createESafeResult.
     * A new tool and a new EsafeInfo are created on every call, replacing earlier ones. It is
     * reached from the page's createESafe and lazily from handleFaceInfoWithType.
     */
    public void createESafeInfo() {
        cryptoTool = CcbSdkFactory.createCryptoTool(context);
        esafeInfo = new EsafeInfo();
        esafeInfo.appId = cryptoTool.d();
        esafeInfo.appKey = cryptoTool.c();
        esafeInfo.merchantId = cryptoTool.k();
        esafeInfo.version = cryptoTool.getVersion();
        // Null or empty user id and user name are stored as "" so the JSON carries strings, not
        // nulls.
        esafeInfo.userId = TextUtils.isEmpty(cryptoTool.v()) ? "" : cryptoTool.v();
        esafeInfo.userName = !TextUtils.isEmpty(cryptoTool.u()) ? cryptoTool.u() : "";
        final String textResult = JsonUtils.toJson2(esafeInfo);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:createESafeResult('" + textResult + "')");
            }
        });
    }


    /**
     * When the permission is missing, onNotGranted is called first and then the system dialog is
     * shown; the scan starts only when onRequestPermissionsResult later reports a grant for the
     * same request code.
     */
    public void checkCameraPermission(String permission, int requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            if (permissionCallback != null)
                permissionCallback.onNotGranted(requestCode);
            ActivityCompat.requestPermissions(this,
                    new String[]{permission},
                    requestCode);
        } else {
            if (permissionCallback != null)
                permissionCallback.onGranted(requestCode);
        }
    }

    /**
     * Configures the WebView and loads the given URL. It registers the JavaScript bridge under
     * ccb_android_js_object, which the page and the injected getSource calls depend on, so it runs
     * only after jsBridge has been built in onCreate.
     */
    public void loadCcbPage(String url) {
        WebSettings site = webView.getSettings();
        site.setJavaScriptEnabled(true);
        site.setDefaultTextEncodingName("UTF-8");
        site.setJavaScriptCanOpenWindowsAutomatically(true);
        site.setDomStorageEnabled(true);
        site.setCacheMode(WebSettings.LOAD_NO_CACHE);
        site.setBuiltInZoomControls(true);
        site.setDisplayZoomControls(false);
        site.setSupportZoom(true);
        site.setDefaultFontSize(18);
        site.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        site.setUseWideViewPort(true);
        // File access and file-URL cross-origin access are turned off; the JELLY_BEAN (16) check
        // is there because those two setters appeared in that API level.
        site.setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= 16) {
            site.setAllowFileAccessFromFileURLs(false);
            site.setAllowUniversalAccessFromFileURLs(false);

        }

        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setVerticalScrollBarEnabled(true); //垂直显示

        // Most overrides only log and defer to the default behaviour; the one that does real work
        // is onPageFinished.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view,
                                                              WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Log.e(Tag, "polling:shouldInterceptRequest request url:" + request.getUrl().toString());
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.i(Tag, "polling:onReceivedSslError");
                // the default implementation cancels the load
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                int keyCode = event.getKeyCode();
                return super.shouldOverrideKeyEvent(view, event);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Log.i(Tag, "polling:shouldOverrideUrlLoading request url:" + request.getUrl().toString());
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.i(Tag, "polling:shouldOverrideUrlLoading request url:" + url);
                return super.shouldOverrideUrlLoading(view, url);
            }


            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Log.i(Tag, "polling:onReceivedError");
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                showCloseButton(view);
                loadingBar.setVisibility(View.GONE);
                Log.i(Tag, "polling:onPageFinished request url:" + url);


                // Each injected script calls back into the bridge's getSource, once with the body
                // HTML and once with the share-description meta content.
                view.loadUrl("javascript:window.ccb_android_js_object.getSource(document.body.innerHTML)");
                view.loadUrl("javascript:window.ccb_android_js_object.getSource(document.querySelector('meta[name=\"share-description\"]').getAttribute('content'));");
                super.onPageFinished(view, url);

                // Copies this URL's cookies into cookieStore. For example, "a=1; b=x=y" splits on
                // ';' into "a=1" and " b=x=y"; trimming and splitting with limit 2 gives name b
                // and value x=y, so values containing '=' stay whole. Pieces without '=' are
                // skipped.
                String cookies = CookieManager.getInstance().getCookie(url);
                if (cookies != null) {
                    Log.i(Tag + "polling ", cookies);
                    String[] specifedCookies = cookies.split(";");
                    for (String cookie : specifedCookies) {
                        String[] data = cookie.trim().split("=", 2);
                        if (data != null && data.length > 1) {
                            BasicClientCookie basicClientCookie = new BasicClientCookie(data[0], data[1]);
                            cookieStore.addCookie(basicClientCookie);
                        }
                    }
                }


            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                // Called before the new document exists, so this reads whatever body is present at
                // that moment; it also shows the progress bar until onPageFinished hides it.
                view.loadUrl("javascript:window.ccb_android_js_object.getSource(document.body.innerHTML)");
                loadingBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            // 监听手机键盘按下
            @Override
            public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
                Logger.warn(Tag, "onUnhandledKeyEvent: eventAction = " + event.getAction());
                if (event.getAction() == KeyEvent.ACTION_DOWN) {

                    String url =view.getUrl() ;
                    Logger.warn(Tag, "onUnhandledKeyEvent:ACTION_DOWN---url = " + url);
                }
                super.onUnhandledKeyEvent(view, event);

            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            //当网页上的Javascript调用alert等函数的时候会回调该函数告知用户，如果返回true则说明应用程序自己有处理，
            // 否则会弹出Js框显示该信息。
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            //当WebVIew创建一个新的Window的时候会回调该方法，如果应用程序处理了该消息，则返回true,否则返回false。
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            }


            @Override
            public void onReceivedTitle(WebView view, String title) {
                Logger.debug(Tag, "WebChromeClient:onReceivedTitle--->title = " + title);
                super.onReceivedTitle(view, title);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Logger.warn(Tag, "onConsoleMessage:consoleMessage = " + consoleMessage.message());
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }
        });

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                return false;
            }
        });

        // Third-party cookies are allowed from API 21, where this setter exists.
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of WebView content is enabled only in builds marked debuggable.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        webView.addJavascriptInterface(jsBridge, "ccb_android_js_object");
        // The fetched URL is used only when the local asset page is off.
        if (useLocalPage) {
            webView.loadUrl("file:///android_asset/www/index.html");
        } else {
            StringBuffer urlStr = new StringBuffer();
            urlStr.append(url);
            webView.loadUrl(urlStr.toString());
        }
    }


    /**
     * Compresses and saves the scanned card sides, records their paths, reads the upload metadata
     * from params and starts the front-side upload, which chains to the back side. It must run
     * after the scans, because sides that were never scanned leave their path empty.
     */
    public void savePictures(String params) {
        try {
            String outputPath = "";
            // Only the last path segment is used, so a File_Nm of "dir/abc" saves files named from
            // "abc" with _ZM for the front and _FM for the back.
            String name = new File(useLocalPage ? params : JsonUtils.getStringFromString(params, "File_Nm", "")).getName();

            // The compressed bytes replace the originals in the field, so saving again compresses
            // the already-compressed image.
            if (frontPicture != null) {
                frontPicture = ImageUtils.compressImage(frontPicture, 200);
                outputPath = ImageUtils.saveImage(context, frontPicture, name + "_ZM");
            }
            String backImagePath = "";
            if (backPicture != null) {
                backPicture = ImageUtils.compressImage(backPicture, 200);
                backImagePath = ImageUtils.saveImage(context, backPicture, name + "_FM");
            }

            // Both keys are always written, with "" for a missing side, so the later getString
            // calls find them.
            picturePaths.put("FrontPicPath", outputPath);
            picturePaths.put("BackPicPath", backImagePath);

            // It runs after the files are written and before uploading, because uploadPicture
            // reads uploadParams and fileName.
            parseUploadParams(params);

            uploadPicture(REQUEST_ID_CARD_FRONT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a blink liveness check; the callback goes to handleFaceResult, and a thrown exception
     * is only logged, so the page gets no reply in that case.
     */
    public void startFaceScan() {
        try {
            final String asId = "BLINK";
            faceScanner.startLiveness(context, asId, new LivenessResult.Callback<LivenessResult.FaceImage[]>() {
                @Override
                public void onResult(int errCode, LivenessResult.FaceImage[] data) {
                    handleFaceResult(errCode, data);
                }
            });

        } catch (Exception e) {
            Log.i("MainActivity", "Exception:" + e.toString());
        }
    }

    /**
     * Picks the saved path and server file name for one side, then uploads it. For example, with
     * fileName "abc" the front uploads as abc_ZM.jpg and the back as abc_FM.jpg.
     */
    public void uploadPicture(int side) {
        try {
            String picturePath = "";

            if (REQUEST_ID_CARD_FRONT == side) {
                picturePath = picturePaths.getString("FrontPicPath");
                uploadParams.fileName = fileName + "_ZM.jpg";
            } else if (REQUEST_ID_CARD_BACK == side) {
                picturePath = picturePaths.getString("BackPicPath");
                uploadParams.fileName = fileName + "_FM.jpg";
            }
            // A missing back image is reported to the page as an upload failure, while a missing
            // front image returns without a page notification or a back-side upload.
            if (TextUtils.isEmpty(picturePath)) {
                if (REQUEST_ID_CARD_BACK == side) {
                    runOnUiThread(() -> webView.loadUrl("javascript:errorHandle(" + null + ",'上传图片失败，请稍后尝试。')"));
                }
                return;
            }
            File f = new File(picturePath);
            uploadPicture(side, f);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The upload sends the WebView session cookies. A successful front upload triggers the back
     * upload and deletes the front file; a successful back upload deletes its file and calls
     * createPictureResult; anything else reports an upload failure.
     */
    private void uploadPicture(final int side, File file) {
        HttpSender httpSender = HttpSender.getInstance();

        // The callback may run off the main thread, so each page notification is posted with
        // runOnUiThread.
        httpSender.uploadFile(cookieStore, file, uploadParams, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Log.i("Polling", "upload file failure responString" + arg0.toString() + arg1);
                LoadingHelper.getInstance().dismiss();
                new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl("javascript:errorHandle(" + null + ",'网络异常，请稍后尝试。')");
                            }
                        });

                    }
                }.run();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("Polling", "upload file success responString" + responseInfo.result);
                LoadingHelper.getInstance().dismiss();
                boolean postSuccess = false;
                // Success requires a body whose SUCCESS key is true; a null body or a missing key
                // counts as failure.
                if (responseInfo.result != null) {
                    postSuccess = JsonUtils.getBooleanFromString(responseInfo.result.toString(), "SUCCESS", false);
                }

                // The back upload is started before the front file is deleted; the two do not
                // depend on each other because each side has its own path.
                if (postSuccess && REQUEST_ID_CARD_FRONT == side) {
                    uploadPicture(REQUEST_ID_CARD_BACK);
                    try {
                        ImageUtils.deleteFile(picturePaths.getString("FrontPicPath"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (postSuccess && REQUEST_ID_CARD_BACK == side) {
                    // Only the final side signals createPictureResult, so the page learns of
                    // success once both uploads succeed.
                    try {
                        ImageUtils.deleteFile(picturePaths.getString("BackPicPath"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    webView.loadUrl("javascript:createPictureResult()");
                                }
                            });

                        }
                    }.run();
                } else {
                    // The generic failure covers a false SUCCESS and any side value other than
                    // front or back.
                    new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    webView.loadUrl("javascript:errorHandle(" + null + ",'上传图片失败，请稍后尝试。')");
                                }
                            });

                        }
                    }.run();
                }
            }
        });
    }


    /**
     * Returns null before the WebView exists, for example if sharing is requested before onCreate
     * finishes.
     */
    @Override
    public String getPageUrl() {

        if (webView != null) {
            return webView.getUrl();
        }
        return null;
    }

    @Override
    public String getPageTitle() {

        if (webView != null) {
            return webView.getTitle();
        }
        return null;
    }

    /**
     * No preview image is offered for sharing.
     */
    @Override
    public Bitmap getThumbnail() {
        return null;
    }

    /**
     * Routes scanner results by request code. ID-card front and back fill the shared idCardInfo,
     * bank card fills bankCardInfo, and the secondary web view's return sends its PARAMS. Each
     * path serializes the object and calls the page's matching result function; a null intent for
     * the scan codes sends nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The OCR scanner sees every result, including cancels, before the extras are read.
        if (REQUEST_ID_CARD_FRONT == requestCode) {
            ocrScanner.onIdCardResult(resultCode, data);
            // idCardInfo is kept across scans so front and back fields end up in one object; the
            // picture field holds whichever side was scanned last.
            if (idCardInfo == null) {
                idCardInfo = new IdCardInfo();
            }
            if (data != null) {

                idCardInfo.name = data.getStringExtra("com.brivono.ocrlib.name");
                idCardInfo.date = data.getStringExtra("com.brivono.ocrlib.date");
                if (idCardInfo.date != null) {
                    // Calendar.MONTH counts from zero, hence the +1: a March birth date gives
                    // MONTH 2, sent as month 3 in two-digit form.
                    Calendar birthDayMiliSeconds = CcbDateUtils.parseCalendar(idCardInfo.date, CcbDateUtils.CARD_DATE_FORMAT);
                    idCardInfo.year = birthDayMiliSeconds.get(Calendar.YEAR) + "";
                    idCardInfo.month = CcbDateUtils.padTwoDigits(birthDayMiliSeconds.get(Calendar.MONTH) + 1);
                    idCardInfo.day = CcbDateUtils.padTwoDigits(birthDayMiliSeconds.get(Calendar.DAY_OF_MONTH));
                }
                idCardInfo.sex = data.getStringExtra("com.brivono.ocrlib.sex");
                idCardInfo.nation = data.getStringExtra("com.brivono.ocrlib.nation");
                idCardInfo.address = data.getStringExtra("com.brivono.ocrlib.address");
                idCardInfo.idNumber = data.getStringExtra("com.brivono.ocrlib.id");

                // The raw front bytes are kept for savePictures; the Base64 copy without line
                // breaks goes into the JSON for the page.
                frontPicture = data.getByteArrayExtra("com.brivono.ocrlib.picture");
                if (frontPicture != null) {
                    BitmapFactory.decodeByteArray(frontPicture, 0, frontPicture.length);
                    idCardInfo.picture = Base64.encodeToString(frontPicture, Base64.DEFAULT).replaceAll("\r|\n", "");
                }
                // The avatar feeds avatarPicture, which handleFaceInfoWithType uses when the page
                // asks for FaceType 1.
                byte[] avatar = data.getByteArrayExtra("com.brivono.ocrlib.avatar");
                if (avatar != null) {
                    BitmapFactory.decodeByteArray(avatar, 0, avatar.length);
                    avatarPicture = Base64.encodeToString(avatar, Base64.DEFAULT).replaceAll("\r|\n", "");
                }

                new Runnable() {
                    @Override
                    public void run() {
                        final String textResult = JsonUtils.toJson2(idCardInfo);

                        Log.i(Tag, "scanIdCardFrontResult");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl("javascript:scanIdCardFrontResult('" + textResult + "')");
                            }
                        });
                    }
                }.run();
            }
        } else if (REQUEST_ID_CARD_BACK == requestCode) {
            ocrScanner.onIdCardResult(resultCode, data);
            if (idCardInfo == null) {
                idCardInfo = new IdCardInfo();
            }
            if (data != null) {
                idCardInfo.authority = data.getStringExtra("com.brivono.ocrlib.authority");
                idCardInfo.validity = data.getStringExtra("com.brivono.ocrlib.validity");
                // Dots are removed from the validity text, so "1234.56" would become "123456".
                if (idCardInfo.validity != null) idCardInfo.validity = idCardInfo.validity.replace(".", "");
                backPicture = data.getByteArrayExtra("com.brivono.ocrlib.picture");
                if (backPicture != null) {
                    BitmapFactory.decodeByteArray(backPicture, 0, backPicture.length);
                    idCardInfo.picture = Base64.encodeToString(backPicture, Base64.DEFAULT).replaceAll("\r|\n", "");
                }
                new Runnable() {
                    @Override
                    public void run() {
                        final String textResult = JsonUtils.toJson2(idCardInfo);

                        Log.i(Tag, "scanIdCardBackResult");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl("javascript:scanIdCardBackResult('" + textResult + "')");
                            }
                        });
                    }
                }.run();
            }
        } else if (REQUEST_BANK_CARD == requestCode) {

            // The scanner is told the result before the intent is read, as with the ID-card paths.
            if (bankCardInfo == null) {
                bankCardInfo = new BankCardInfo();
            }
            ocrScanner.onBankCardResult(resultCode, data);

            if (data != null) {
                bankCardInfo.number = data.getStringExtra("com.brivono.ocrlib.number");
                // Spaces are removed from the card number, so "1234 5678" becomes "12345678".
                if (bankCardInfo.number != null) bankCardInfo.number = bankCardInfo.number.replace(" ", "");
                bankCardInfo.bankName = data.getStringExtra("com.brivono.ocrlib.bankname");
                bankCardInfo.bankIdNumber = data.getStringExtra("com.brivono.ocrlib.bankidentificationnumber");
                bankCardInfo.cardName = data.getStringExtra("com.brivono.ocrlib.cardname");
                bankCardInfo.cardType = data.getStringExtra("com.brivono.ocrlib.cardtype");

                byte[] bankCard = data.getByteArrayExtra("com.brivono.ocrlib.bitmap");
                if (bankCard != null) {
                    BitmapFactory.decodeByteArray(bankCard, 0, bankCard.length);
                }
                new Runnable() {
                    @Override
                    public void run() {
                        final String textResult = JsonUtils.toJson2(bankCardInfo);
                        Log.i(Tag, "scanBankCardResult");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl("javascript:scanBankCardResult('" + textResult + "')");
                            }
                        });
                    }
                }.run();
            }
        } else if (requestCode == REQUEST_CLOSE_WEB_VIEW) {
            // A null intent, as from a back-press with no result set, sends an empty parameter
            // string to closeWebViewResult.
            String params = data == null ? "" : data.getStringExtra("PARAMS");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:closeWebViewResult('" + params + "')");
                }
            });
        }
    }

    /**
     * The setup order matters: views and the bridge must exist before fetchCcbUrl, whose reply
     * calls loadCcbPage, and context must be assigned before the OCR scanner and the bridge are
     * created with it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtils.setStatusBarStyle(getWindow(), false, true);
        // The layout must be inflated before initTitleBar and the findViewById calls.
        setContentView(R.layout.fragment_ccb);
        initTitleBar();
        context = CcbActivity.this;
        // Both scanner handles must be ready before the page can ask for a scan through the
        // bridge.
        faceScanner = FaceLibManager.getInstance(this);

        ocrScanner = CcbBaseHelper.createOcrScanner(context);
        ocrScanner.setLicense("", "YOUR_OCR_LICENSE_KEY");

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Fixing portrait here keeps the activity from being recreated on rotation, which would
        // drop the scan state held in fields.
        webView = (WebView) findViewById(R.id.webView);
        loadingBar = (ProgressBar) findViewById(R.id.pb_loading);

        LinearLayout activityLayout = (LinearLayout) findViewById(R.id.ccbFragment);
        // The bridge gets the application context together with this activity's layout and
        // WebView.
        jsBridge = new EsafeJsBridge(context.getApplicationContext(), activityLayout, webView);
        String[] permissions = {Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        // The startup permission batch uses code 5, which permissionCallback ignores, so no scan
        // starts from it; the camera is requested separately when a scan is asked for.
        askPermissions(permissions, REQUEST_PERMISSIONS);

        // The page URL arrives asynchronously, and the WebView loads only after the reply.
        fetchCcbUrl();
    }

    /**
     * The WebView is detached from its parent and emptied before destroy() so the destroyed view
     * is no longer in the hierarchy.
     */
    @Override
    public void onDestroy() {
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Persists WebView cookies when leaving the screen: CookieSyncManager below API 21 and
     * CookieManager.flush from API 21.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().sync();
        } else {
            CookieManager.getInstance().flush();
        }
    }

    /**
     * Only the first result is checked, which matches the single permission that
     * checkCameraPermission asks for; an empty result array, as when the dialog is interrupted,
     * counts as not granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            permissionCallback.onGranted(requestCode);
        } else {
            permissionCallback.onNotGranted(requestCode);
        }

        // onResult is always called last, after the granted or not-granted branch.
        permissionCallback.onResult(requestCode, permissions, grantResults);
    }

    public class EsafeJsBridge extends com.ccb.js.a_2 {
        EsafeJsBridge(Context mContext, LinearLayout activityLayout, WebView activityWebView) {
            super(mContext, CcbSdkFactory.SDK_CONFIG, activityLayout, activityWebView);
        }

        @SuppressWarnings("unused")
        @JavascriptInterface
        public void showToast(String message) {
            UiUtils.showToastOnUiThreadWithDuration(message, Toast.LENGTH_LONG);
        }

        /**
         * The parameter is not read; createESafeInfo builds everything from the crypto tool.
         */
        @JavascriptInterface
        public void createESafe(String parameter) {
            createESafeInfo();
        }

        /**
         * Opens the URL in a separate WebView screen; its result returns through onActivityResult
         * under REQUEST_CLOSE_WEB_VIEW and reaches the page's closeWebViewResult.
         */
        @JavascriptInterface
        public void openWebView(String url) {
            Intent intent = new Intent(context, CcbWebViewActivity.class);
            intent.putExtra("url", url);
            startActivityForResult(intent, REQUEST_CLOSE_WEB_VIEW);
        }

        //设置页面禁止截屏功能
        @JavascriptInterface
        public void forBidScreenCap(String forbid) {
            ((Activity) context).runOnUiThread(new Runnable() {
                // Window flags can only be changed on the UI thread; FLAG_SECURE blocks
                // screenshots and display on non-secure screens.
                @Override
                public void run() {
                    ((Activity) context).getWindow()
                            .setFlags(
                                    WindowManager.LayoutParams.FLAG_SECURE,
                                    WindowManager.LayoutParams.FLAG_SECURE);
                }
            });
        }

        /**
         * Puts the page's text on the system clipboard as plain text under a fixed label.
         */
        @JavascriptInterface
        public void copyToClipboard(String message) {
            ClipboardManager clipboard =
                    (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Label", message);
            clipboard.setPrimaryClip(clip);
        }

        /**
         * Receives the HTML or meta text injected from onPageStarted and onPageFinished and logs
         * the whole of it.
         */
        @JavascriptInterface
        public void getSource(String html) {
            // The lazy groups match each <p ...>...</p> pair separately; '.' does not match line
            // breaks here, so a paragraph that spans lines is not collected.
            String reg = "<p.*?>(.*?)</p>";

            Pattern p = Pattern.compile(reg);
            Matcher m = p.matcher(html);
            StringBuffer content = new StringBuffer();
            while (m.find()) {
                String tmp = m.group(1);
                content.append(tmp);
            }
            Log.e(Tag, "抓取到的html:" + html);
        }

        /**
         * The three scan entry points differ only in request code, and that code decides in
         * onGranted and onActivityResult which scan runs and how its result is read.
         */
        @JavascriptInterface
        public void scanIdCardFront() {
            checkCameraPermission(Manifest.permission.CAMERA, REQUEST_ID_CARD_FRONT);
        }

        @JavascriptInterface
        public void scanIdCardBack() {
            checkCameraPermission(Manifest.permission.CAMERA, REQUEST_ID_CARD_BACK);
        }


        @JavascriptInterface
        public void scanBankCard() {
            checkCameraPermission(Manifest.permission.CAMERA, REQUEST_BANK_CARD);
        }

        /**
         * Expects JSON with File_Nm and the upload keys read by parseUploadParams.
         */
        @JavascriptInterface
        public void createPicture(String params) {
            Logger.warn(Tag, "保存的身份证信息：" + "json=" + params);
            savePictures(params);
        }

        /**
         * The varargs are not read; the camera permission check starts startFaceScan once it is
         * granted.
         */
        @JavascriptInterface
        public void scanFace(String... params) {
            checkCameraPermission(Manifest.permission.CAMERA, REQUEST_FACE_SCAN);
        }

        /**
         * Echoes the given text to scanFaceResult with " success" appended.
         */
        @JavascriptInterface
        public void sendParams(final String params) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:scanFaceResult('" + params + " success')");
                }
            });
        }

        /**
         * handleFaceInfo must run first, because sendFaceRequest posts the esafeInfo and
         * faceRequest it builds.
         */
        @JavascriptInterface
        public void requestFaceInfo(String faceInfo) {
            handleFaceInfo(faceInfo);
            sendFaceRequest();
        }

        /**
         * The "02" value only needs to be non-null; any non-null string selects the ZX02 face
         * type.
         */
        @JavascriptInterface
        public void requestFaceInfoZX02(String faceInfo) {
            handleFaceInfoWithType(faceInfo, "02");
            sendFaceRequest();
        }
    }
}
