/*
 * Runs the phone-swap screen for one of two roles chosen by the "mode" extra. With mode 0 (the old
 * phone), the button plays a code derived from this device's code through the bound ElevatorPlayer
 * service. With any other mode (the new phone), the screen registers CodeReceiver and the player's
 * voice recognizer is started once RECORD_AUDIO is granted. A recognised code is checked and
 * handed to changeMobile, which posts the swap to the server. On success it stores the returned
 * token and keys under a per-mobile directory, restarts into MainMenuActivity and refreshes ad
 * images. The service binding and the receiver are released in onStop and restored in onRestart
 * and onResume.
 */
package com.talnoria.elevatorguard.activities;

import android.Manifest;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import androidx.annotation.NonNull;

import advert.AdItem;

import connection.BaseServiceConnection;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.common.AppConfig;
import com.talnoria.elevatorguard.common.utils.TalkingDataTracker;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.common.utils.CommonUtil;
import com.talnoria.elevatorguard.common.utils.CryptoUtils;
import com.talnoria.elevatorguard.common.utils.network.ApiClient;
import com.talnoria.elevatorguard.constant.ApiConstants;
import com.talnoria.elevatorguard.AppPrefs;
import com.talnoria.elevatorguard.service.ElevatorPlayer;
import com.talnoria.elevatorguard.widget.CommonDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import permission.PermissionUtils;
import permission.PermissionRequestCallback;
import permission.PermissionRequester;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplaceMobileActivity extends BaseActivity implements
        PermissionRequestCallback {

    public String getPendingCode() {
        return pendingCode;
    }

    public void setPendingCode(String pending_code) {
        this.pendingCode = pending_code;
    }

    /**
     * Writes the same pendingCode field as setPendingCode, so the two setters can be used
     * interchangeably.
     */
    public void setCodeValue(String codeValue) {
        this.pendingCode = codeValue;
    }

    private WebView webView = null;
    private Button btnNext = null;
    private String pendingCode = "";
    private ElevatorPlayer player = null;
    /**
     * 0 means this is the sending (old) phone; any other value means the receiving (new) phone.
     * onCreate defaults it to 1 when the extra is missing.
     */
    private int mode = 0;
    private Intent launchIntent = null;
    private CodeReceiver receiver = null;
    /**
     * Only broadcasts with this action reach CodeReceiver; the "code" extra carries the recognised
     * digits.
     */
    public static final String ACTION_REPLACE_MOBILE = "com.sylg.elevatorguard.replace.moblie";
    /**
     * Compared as a trimmed string with the server's ad_version in changeMobile; an empty value
     * forces the ad images to be downloaded.
     */
    private String adVersion = "";
    private String mobile = "";
    private String mobileId;
    private String tempCode = "";
    private String tempMobile = "";
    private TextView tvTitle;
    private TextView tvReplaceTip;
    private JSONObject configJson = null;
    /**
     * Per-mobile storage root, built in onCreate as rootDir + "/" + mobile + "/", where the swap's
     * keys and ads are written.
     */
    private String mobileDir;
    SharedPreferences userPrefs;

    private PermissionRequester permissionHelper;

    @Override
    public void onPermissionGranted() {
        // Does nothing while the player service is unbound. In that case onServiceConnected starts the
        // recognizer instead.
        if (player != null) {
            player.initVoiceRecognizer(true);
            player.stopRecognizer = true;
        }
    }

    @Override
    public String[] getPermissions() {
        return new String[]{Manifest.permission.RECORD_AUDIO};
    }

    @Override
    public void onPermissionDenied() {
        // The dialog cannot be cancelled by back or outside touch, so the user must pick one of
        // its actions. Dismiss closes the screen, confirm asks for the permission again, and the
        // other option opens the system settings page.
        CommonDialog dialog = new CommonDialog(this);
        dialog.setTitle(R.string.ImportantPrompt);
        String permission_prompt = "钥匙宝需要麦克风权限才能进行换机：\n";
        dialog.setContentText(permission_prompt);
        dialog.setCancelable(false);
        dialog.setDismissVisible(true);
        dialog.setDismissListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReplaceMobileActivity.this.finish();
            }
        });
        dialog.setConfirmOption("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (permissionHelper == null) {
                    permissionHelper = new PermissionRequester(ReplaceMobileActivity.this, ReplaceMobileActivity.this);
                }
                permissionHelper.requestPermissions();
            }
        });
        dialog.setCancelOption("手动设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PermissionUtils.openPermissionSettings(ReplaceMobileActivity.this);
            }
        });
        dialog.show();
    }

    /**
     * Only the receiving side (mode != 0) needs the recognizer. It is started at once if
     * RECORD_AUDIO is granted; otherwise the permission is requested first. The sending side only
     * plays sound and never asks for the microphone.
     */
    ServiceConnection playerConnection = new BaseServiceConnection() {
        @Override
        public void onServiceConnected(Service service) {
            if (service != null) {
                player = (ElevatorPlayer) service;
                if (mode != 0) {
                    if (PermissionUtils.hasPermission(ReplaceMobileActivity.this, Manifest.permission.RECORD_AUDIO)) {
                        player.initVoiceRecognizer(true);
                        player.stopRecognizer = true;
                    } else {
                        if (permissionHelper == null) {
                            permissionHelper = new PermissionRequester(ReplaceMobileActivity.this, ReplaceMobileActivity.this);
                        }
                        permissionHelper.requestPermissions();
                    }
                }
            } else {
                // A null service clears player, so the button handler, onPermissionGranted and the
                // unbind calls all skip it.
                player = null;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchIntent = getIntent();
        // When the extra is absent the screen acts as the receiving phone.
        mode = launchIntent.getIntExtra("mode", 1);
        mobile = launchIntent.getStringExtra("mobile");
        UiUtils.setStatusBarStyle(getWindow(), false, true);
        UiUtils.adaptToDefaultWidth(this);
        setContentView(R.layout.activity_replacemoblie);

        View titleBar = findViewById(R.id.title);
        UiUtils.initTitleBar(titleBar, "换机", true, false, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, null);

        tvTitle = (TextView) findViewById(R.id.tv_title);
        webView = (WebView) findViewById(R.id.runWebView);
        btnNext = (Button) findViewById(R.id.bnt_next);
        tvReplaceTip = (TextView) findViewById(R.id.tv_replace_tip);
        webView.loadUrl("file:///android_asset/huanji.gif");
        webView.setVisibility(View.VISIBLE);
        webView.setFocusable(false);
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        userPrefs = getSharedPreferences("user1", Context.MODE_PRIVATE);

        // The directory uses the raw mobile extra; if that extra is null the path contains the
        // text "null".
        mobileId = mobile;
        mobileDir = AppConfig.getRootDir(getApplicationContext()) + "/"
                + mobileId + "/";

        Intent intent = new Intent(this, ElevatorPlayer.class);
        // Binding completes asynchronously in playerConnection, so player stays null until
        // onServiceConnected runs.
        bindService(intent, playerConnection, Context.BIND_AUTO_CREATE);

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Only the sending phone reacts; on the receiving side the button is hidden by
                // onResume.
                if (mode == 0) {
                    String shopDeviceCode = YaoShiBao.getCurrentDeviceCode();
                    // No device code means there is nothing to send, so the click is ignored.
                    if (shopDeviceCode.equals(""))
                        return;
                    // Takes the last six characters of the device code and prefixes "80". For
                    // example, "AB123456" gives "80123456", an eight-character code that
                    // CodeReceiver accepts. The device code needs at least six characters here.
                    String huanjiCode = "80"
                            + shopDeviceCode.substring(shopDeviceCode.length() - 6,
                            shopDeviceCode.length());
                    // 服务在 onStop 中已解绑时为空
                    if (player != null && player.playHuanji(huanjiCode) == -1) {
                        // playHuanji returning -1 is the case this screen treats as headphones
                        // plugged in, and the user is told to remove them.
                        UiUtils.showToastOnUiThreadWithDuration("请摘掉耳机再试", Toast.LENGTH_LONG);
                    }
                }
            }

        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onStop normally releases both resources first; the null checks and nulling here prevent
        // a second unbind or unregister.
        if (player != null) {
            unbindService(playerConnection);
            player = null;
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The helper may not exist yet if the request came from onServiceConnected before this
        // activity created it, so it is created here before the result is forwarded to it.
        if (permissionHelper == null) {
            permissionHelper = new PermissionRequester(this, this);
        }
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop dropped the binding, so it is restored when the activity comes back;
        // onServiceConnected then restarts the recognizer for the receiving role.
        if (player == null) {
            bindService(new Intent(this, ElevatorPlayer.class), playerConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mode == 0) {
            btnNext.setVisibility(View.VISIBLE);
            btnNext.setEnabled(true);
            btnNext.setText(getResources()
                    .getString(R.string.bt_confirm_replace));
            tvReplaceTip
                    .setText(getResources().getString(
                            R.string.replace_mobiletips_old_prompt));
            tvTitle.setText("本机更换至新机");
        } else {
            // onStop clears receiver, so each return to the foreground registers a fresh one; the
            // null check stops a second registration while it is already active.
            if (receiver == null) {
                receiver = new CodeReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(ACTION_REPLACE_MOBILE);
                // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
                registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            }
            btnNext.setVisibility(View.GONE);
            tvReplaceTip.setText(getResources().getString(
                    R.string.replace_mobiletips_new_prompt));
            btnNext.setEnabled(false);
            tvTitle.setText("更换至本手机");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (player != null) {
            // Unbinding here means the player is not held while the screen is hidden; onRestart
            // binds again.
            unbindService(playerConnection);
            player = null;
        }

        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    public int getRequestCode() {
        // A fixed request code handed to PermissionRequester through the PermissionRequestCallback
        // interface.
        return 23792972;
    }

    public class CodeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            String str = intent.getStringExtra("code");
            // An empty or missing code is reported as a failed operation, and the button stays
            // disabled.
            if (str == null || str.trim().equals("")) {
                UiUtils.showToastOnUiThreadWithDuration(getResources().getString(R.string.operation_fail_retry), Toast.LENGTH_LONG);
                return;
            }
            // Enabled as soon as a non-empty code arrives, even if the format check below then
            // rejects it.
            btnNext.setEnabled(true);
            String codeString = "";
            // Two formats are accepted, and both reduce to the six-digit device suffix. For
            // example, "80123456" (8 chars, "80" prefix) gives "123456", and "8123456" (7 chars,
            // "8" prefix) also gives "123456". Anything else is shown as a hardware code error.
            if (str.length() == 8 && str.substring(0, 2).equals("80")) {
                codeString = str.substring(2, str.length());
            } else if (str.length() == 7 && str.substring(0, 1).equals("8")) {
                codeString = str.substring(1, str.length());
            } else {
                UiUtils.showToastOnUiThreadWithDuration("硬件码错误,请联系物业", Toast.LENGTH_SHORT);
                return;
            }
            // The source device id is the suffix just extracted; the mobile comes from the
            // launching intent.
            changeMobile(codeString, mobile);

        }
    }


    /**
     * Posts the swap request, moving the account from from_device_id to this device, and handles
     * the server reply. The reply is decrypted and parsed; code "100" stores the session and keys,
     * restarts the app at MainMenuActivity and refreshes the ads.
     */
    public void changeMobile(String from_device_id, String mobile) {
        // Checks the network before input so that an offline user gets the connectivity message
        // first.
        if (!ApiClient.isNetworkAvailable(ReplaceMobileActivity.this)) {
            UiUtils.showToastOnUiThreadWithDuration(getResources().getString(R.string.checkNetworkConnection), Toast.LENGTH_SHORT);

            return;
        }
        // Blank or null ids are rejected before any request is built.
        if (
                from_device_id == null || from_device_id.trim().equals("") ||
                        mobile == null || mobile.trim().equals("")) {
            UiUtils.showToastOnUiThreadWithDuration(getResources().getString(R.string.operation_fail_retry), Toast.LENGTH_SHORT);
            return;
        }
        // The destination is always the current device, so the request moves the account onto the
        // phone running this screen.
        String to_device_id = YaoShiBao.getCurrentDeviceCode();
        Map<String, String> params = new HashMap<>();
        params.put("model", CommonUtil.getDeviceModel());
        params.put("from_device_id", from_device_id);
        params.put("to_device_id", to_device_id);
        params.put("mobile", mobile);
        // The four plain parameters pass through CommonUtil.wrapEncryptedData, and only the
        // returned map is serialised as the JSON request body.
        HashMap<String, String> hash = CommonUtil.wrapEncryptedData(params);

        String url_value = ApiConstants.MAIN_HOST + "change";
        String post_contnet_value = new JSONObject(hash).toString();

        com.talnoria.elevatorguard.common.utils.network.ApiClient.executeRequestWithDialog(this, url_value, post_contnet_value, "//换机", new com.talnoria.elevatorguard.common.utils.network.ApiClient.ResponseCallback() {
            @Override
            public void onResult(String response) {
                // An empty or null response ends the callback silently, with no toast.
                if (response == null || "".equals(response)) return;
                try {
                    CryptoUtils cryptoUtils = new CryptoUtils();
                    // The reply body is AES-decrypted with CryptoUtils before it is parsed as
                    // JSON.
                    response = cryptoUtils.decrypt(response, "YOUR_AES_KEY", "YOUR_AES_IV");
                    final JSONObject json = new JSONObject(response);
                    // The success branch needs token, expire_time, mobile and ad in the reply; a
                    // missing key throws JSONException and shows the failure toast.
                    if (json.getString("code").equals("100")) {
                        YaoShiBao.getInstance().setToken(
                                json.getString("token"));
                        YaoShiBao.getInstance().setExpireTime(
                                json.getString("expire_time"));
                        // Keys are written under mobileDir, the directory for the mobile passed in
                        // the launching intent.
                        appUtils.saveUserAndVisitorKeys(json, mobileDir);
                        AppPrefs.setUserPhone(json.getString("mobile"));
                        saveToken(json);
                        TalkingDataTracker.getInstance().setUserId(AppPrefs.getUserPhone());
                        // NEW_TASK together with CLEAR_TASK discards the existing back stack, so
                        // the main menu becomes the only screen in the task.
                        startActivity(new Intent(
                                ReplaceMobileActivity.this,
                                MainMenuActivity.class)
                                .putExtra("mode", 1)
                                .putExtra("position", 0)
                                .setFlags(
                                        Intent.FLAG_ACTIVITY_NEW_TASK
                                                | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        // finish() only schedules the close; the ad refresh below still runs
                        // inside this callback.
                        finish();
                        String adDir = mobileDir
                                + "/ads/";
                        List<AdItem> adList = new ArrayList<AdItem>();
                        String bgStr = json.getString("ad");
                        JSONObject localJSONObject2 = new JSONObject(
                                bgStr);
                        JSONArray ads = localJSONObject2
                                .getJSONArray("ads");
                        File file = new File(adDir);
                        if (!file.exists()) {
                            file.mkdir();
                        }
                        String[] fileList = file.list();
                        // The ads are re-downloaded when the local version is missing, blank or
                        // sorts before the server's ad_version as a string. They are also
                        // re-downloaded when the number of server ads differs from the number of
                        // files in the ads directory.
                        if (adVersion == null
                                || adVersion
                                .trim()
                                .compareTo(
                                        new JSONObject(
                                                bgStr)
                                                .getString("ad_version")
                                                .trim()) < 0
                                || adVersion.trim()
                                .equals("")
                                || ads.length() != fileList.length) {
                            for (int i = 0; i < ads.length(); i++) {
                                AdItem ad = new AdItem();
                                JSONObject js = new JSONObject(ads.getString(i));
                                // An entry named "bg" gets the literal link "bg" and has no link
                                // of its own read.
                                ad.setLink(js.getString("name").equals("bg") ? "bg" : js.getString("link")
                                );
                                ad.setImage(js.getString("image")
                                );
                                ad.setName(js.getString("name")
                                );
                                adList.add(ad);
                            }
                            // Downloads every listed image into adDir, resolved against MAIN_HOST.
                            appUtils.downloadAdImages(
                                    adList,
                                    adDir,
                                    getApplicationContext(),com.talnoria.elevatorguard.constant.ApiConstants.MAIN_HOST);
                        }

                    } else if (json.getString("code").equals("-461")) {
                        // The -461, -600 and -200 codes show the server's msg text; any other code
                        // shows the raw code itself.
                        UiUtils
                                .showToastOnUiThreadWithDuration(
                                        json.getString("msg"),
                                        Toast.LENGTH_SHORT);
                    } else if (json.getString("code").equals("-600")) {
                        UiUtils
                                .showToastOnUiThreadWithDuration(
                                        json.getString("msg"),
                                        Toast.LENGTH_SHORT);
                    } else if (json.getString("code").equals("-200")) {
                        UiUtils
                                .showToastOnUiThreadWithDuration(
                                        json.getString("msg"),
                                        Toast.LENGTH_SHORT);
                    } else {
                        UiUtils
                                .showToastOnUiThreadWithDuration(
                                        json.getString("code"),
                                        Toast.LENGTH_SHORT);
                    }
                } catch (JSONException e) {
                    // JSON errors, including a missing field on the success path, show a generic
                    // failure toast.
                    e.printStackTrace();
                    UiUtils
                            .showToastOnUiThreadWithDuration(
                                    ReplaceMobileActivity.this.getResources()
                                            .getString(
                                                    R.string.operation_fail),
                                    Toast.LENGTH_SHORT);
                } catch (Exception e) {
                    // Any other exception, such as a decryption or file error, is only logged, and
                    // the user sees nothing.
                    e.printStackTrace();
                }
            }
        });
    }
}
