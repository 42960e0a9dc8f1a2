/*
 * Phone-number login screen that requests a one-time code, counts down before the next request,
 * then sends phone plus code and stores the returned session. onCreate wires the views, restores
 * the saved agreement flag and, if a phone number is already stored, goes straight to the main
 * menu. onClick routes each button by its view tag; both actions are blocked until the agreement
 * box is ticked, the input passes its check and the network is available. Server replies arrive in
 * handleCodeResponse and handleLoginResponse, which decrypt the payload and treat code 100 as
 * success, either starting the countdown or saving token, keys, user info and phone before opening
 * MainMenuActivity.
 */
package com.talnoria.elevatorguard.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import androidx.annotation.NonNull;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.AppPrefs;
import com.talnoria.elevatorguard.common.AppConfig;
import com.talnoria.elevatorguard.common.utils.TalkingDataTracker;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.common.utils.CommonUtil;
import com.talnoria.elevatorguard.common.utils.network.ApiClient;
import com.talnoria.elevatorguard.constant.ApiConstants;
import com.talnoria.elevatorguard.text.NoUnderlineSpan;
import com.talnoria.elevatorguard.widget.dialog.SpinnerPopup;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录页面
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tvVersion = null;
    private EditText etPhone;
    private EditText etCode;
    private Button btnGetCode;
    private Button btnLogin;
    private CheckBox cbAgreement;
    /**
     * Shared data manager taken from YaoShiBao in onCreate; handleLoginResponse and saveToken
     * write through it, so they rely on onCreate having run.
     */
    private CommonUtil dataManager;
    private String pendingPhone = null;
    /**
     * Read from the "position" intent extra (0 when absent) and passed unchanged to
     * MainMenuActivity.launch on both the stored-session and fresh-login paths.
     */
    private int position = 0;
    /**
     * App preferences holding the "check_user_agreement" flag, read in onCreate and rewritten on
     * every checkbox tap.
     */
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtils.setStatusBarStyle(getWindow(), false, true);
        UiUtils.adaptToDefaultWidth(this);

        setContentView(R.layout.activity_login);
        UiUtils.KeyboardResizeHelper.install(this);
        UiUtils.initTitleBar(findViewById(R.id.title), "登录", false, false, null, null, null);

        // 拿到数据管理类的实例
        dataManager = YaoShiBao.getCommonUtil();
        position = getIntent().getIntExtra("position", 0);

        etPhone = (EditText) findViewById(R.id.login_phone);
        etCode = (EditText) findViewById(R.id.login_code);

        btnGetCode = (Button) findViewById(R.id.btn_login_code);
        btnGetCode.setOnClickListener(this);
        btnLogin = (Button) findViewById(R.id.login_btn);
        btnLogin.setOnClickListener(this);
        // 用户协议与隐私政策
        cbAgreement = (CheckBox) findViewById(R.id.cb_agreement);
        TextView tvAgreement = (TextView) findViewById(R.id.tv_agreement);
        tvAgreement.setText(buildAgreementText());
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());

        tvVersion = (TextView) findViewById(R.id.version);
        tvVersion.setText(String.format("v%s", CommonUtil.getVersionInfo(this).versionName));
        preferences = YaoShiBao.getAppPreferences();
        // Defaults to unchecked on first run, so both buttons stay blocked until the user ticks
        // the box.
        boolean checked = preferences.getBoolean("check_user_agreement", false);
        cbAgreement.setChecked(checked);
        // Set after setChecked and as a click listener, so restoring the saved state does not run
        // onAgreementChecked; only user taps do.
        cbAgreement.setOnClickListener(v -> onAgreementChecked(v));

        // A stored phone means a session already exists: launch the main menu with mode 2, where a
        // fresh login uses 1, and close this screen.
        String mobile = AppPrefs.getUserPhone();
        if (!TextUtils.isEmpty(mobile)) {
            MainMenuActivity.launch(this, 2, position);
            finish();
        }

        YaoShiBao.refreshPlatformIdentification();
        init();
    }

    private void init() {

    }


    /**
     * Shows the remaining whole seconds on the get-code button and re-enables it at the end; a
     * tick with 4,300 ms left shows "(4)" because the division truncates.
     */
    class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            btnGetCode.setText(getString(R.string.login_get) + "(" + millisUntilFinished / 1000 + ")");
        }

        @Override
        public void onFinish() {
            btnGetCode.setText(getString(R.string.login_get));
            btnGetCode.setEnabled(true);
        }
    }


    /**
     * Holds the latest countdown so onDestroy can cancel it; each startCountDown replaces the
     * reference.
     */
    private CodeCountDownTimer codeTimer;

    /**
     * Disables the button before starting, so no second code request can be sent during the 60 s;
     * it touches views and builds a CountDownTimer, so it must run on the UI thread.
     */
    private void startCountDown() {
        btnGetCode.setEnabled(false);
        codeTimer = new CodeCountDownTimer(60000, 1000);
        codeTimer.start();//60s
    }

    /**
     * Starts at 0, so the first back press is always more than 2000 ms after it and only shows the
     * hint.
     */
    private long lastBackPressTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //这里重写返回键
        if (keyCode == event.KEYCODE_BACK && event.getAction() == event.ACTION_DOWN) {
            // Two presses within 2000 ms exit the app: presses at 10,000 and 11,500 ms exit, while
            // 10,000 and 12,500 ms only show the hint again and reset the timestamp.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                UiUtils.showToastOnUiThreadWithDuration(getString(R.string.common_one_more_press), Toast.LENGTH_SHORT);
                lastBackPressTime = System.currentTimeMillis();
            } else {
                YaoShiBao.getInstance().exitApp();
            }

            // Consumed so the default back handling does not close this screen.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Handles the code-request reply: null means server error, an empty string means no
     * connection, and an empty decrypt result means a decryption error; each shows its own toast
     * and stops.
     */
    private void handleCodeResponse(String data) {
        if (data != null) {
            if ("".equals(data)) {
                UiUtils.showToastOnUiThread(getString(R.string.unableTocConnectToTheServer));
                return;
            }
            try {
                String jsonData = CommonUtil.decrypt(data);
                if ("".equals(jsonData)) {
                    UiUtils.showToastOnUiThread(getString(R.string.decrypt_error));
                    return;
                }
                JSONObject dataJson = new JSONObject(jsonData);
                String msg = dataJson.getString("msg");
                String code = dataJson.getString("code");
                // The code is compared as the string "100"; the server's msg is shown on both
                // success and failure.
                if (code.equals("100")) {
                    // start countdown
                    if (!dataJson.isNull("platform_identification")) {
                        YaoShiBao.refreshPlatformIdentification();
                    }
                    UiUtils.showToastOnUiThreadWithDuration(msg, Toast.LENGTH_SHORT);
                    // Posted to the UI thread so the countdown starts correctly whatever thread
                    // delivers the callback.
                    runOnUiThread(() -> startCountDown());
                } else {
                    UiUtils.showToastOnUiThreadWithDuration(msg, Toast.LENGTH_SHORT);
                }
            } catch (Resources.NotFoundException | JSONException e) {
                e.printStackTrace();
            }
        } else {
            UiUtils.showToastOnUiThread(getString(R.string.serverError));
        }
    }

    /**
     * Handles the login reply: empty or null shows a no-connection toast, a non-100 integer code
     * shows the server msg, and success persists the session in a fixed order ending in the main
     * menu launch.
     */
    private void handleLoginResponse(String data) {
        if (!TextUtils.isEmpty(data)) {
            try {
                data = CommonUtil.decrypt(data);
                JSONObject userInfoJson = new JSONObject(data);
                if (userInfoJson.getInt("code") != 100) {
                    UiUtils.showToastOnUiThreadWithDuration(userInfoJson.getString("msg"), Toast.LENGTH_SHORT);
                    return;
                }

                // Per-user directory built from the data path and the mobile returned by the
                // server, not the typed field, and shared by the token, key and user-info saves.
                String userPath = AppConfig.getDataPath(YaoShiBao.getAppContext()) + "/" + userInfoJson.getString("mobile") + "/";
                saveToken(userInfoJson, userPath);
                // Read with getString, so a reply without "expire_time" throws and ends in the
                // operation-failed toast below.
                YaoShiBao.getInstance().setExpireTime(userInfoJson.getString("expire_time"));

                dataManager.saveUserAndVisitorKeys(userInfoJson, userPath);

                //save login count
                String timestamp = CommonUtil.encryptString(Long.toString(System.currentTimeMillis() / 1000));
                JSONObject timeStampObj = new JSONObject();
                timeStampObj.putOpt("timestamp", timestamp);
                dataManager.saveLoginCount(etPhone.getText().toString(), timeStampObj, 0);


                // "user_info" is optional; when it is absent or JSON null, nothing is saved.
                if (!userInfoJson.isNull("user_info")) {
                    dataManager.saveUserInfoRaw(userInfoJson.getJSONObject("user_info").toString(), userPath);
                }

                // The phone and user id must be stored before session init and services start, and
                // the tracker reads the phone back from AppPrefs, so it must follow too.
                AppPrefs.setUserPhone(userInfoJson.getString("mobile"));
                AppPrefs.setUserId(userInfoJson.getString("user_id"));
                YaoShiBao.getInstance().initUserSession();
                YaoShiBao.getInstance().startUserServices();

                TalkingDataTracker.getInstance().onUserLogin(AppPrefs.getUserPhone());

                MainMenuActivity.launch(this, 1, position);
                finish();

            } catch (JSONException e) {
                e.printStackTrace();
                UiUtils.showToastOnUiThreadWithDuration(getResources().getString(R.string.operation_fail), Toast.LENGTH_SHORT);
            } catch (Exception e) {
                e.printStackTrace();
                UiUtils.showToastOnUiThreadWithDuration(getResources().getString(R.string.operation_fail), Toast.LENGTH_SHORT);
            }
        } else {
            UiUtils.showToastOnUiThreadWithDuration(getString(R.string.unableTocConnectToTheServer), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Sets the global API host used by later requests, saves it under "SP_HOST_BJ" and shows it in
     * the given label.
     */
    private static void setBeijingHost(TextView tv, String host) {
        ApiConstants.API_HOST = host;
        YaoShiBao.getHostPreferences().edit().putString("SP_HOST_BJ", host).apply();
        tv.setText(String.format("北京：%s", ApiConstants.API_HOST));
    }

    /**
     * Lists ApiConstants.BACKUP_HOSTS in a popup and applies the chosen entry through
     * setBeijingHost.
     */
    private void showBeijingHostDialog(TextView tv, View v) {
        new SpinnerPopup(this, "选择北京服务器主地址", ApiConstants.BACKUP_HOSTS, host -> setBeijingHost(tv, host)).show();
    }

    /**
     * Same as setBeijingHost but for DSP_HOST, saved under "SP_HOST_DSP".
     */
    private static void setBeijingDspHost(TextView tv, String host) {
        ApiConstants.DSP_HOST = host;
        YaoShiBao.getHostPreferences().edit().putString("SP_HOST_DSP", host).apply();
        tv.setText(String.format("北京dsp：%s", ApiConstants.DSP_HOST));
    }

    private void showBeijingDspHostDialog(TextView tv, View v) {
        new SpinnerPopup(this, "选择北京dsp服务器主地址", ApiConstants.DSP_HOSTS, host -> setBeijingDspHost(tv, host)).show();
    }

    /**
     * Saves the state on every tap but runs the post-agreement initialisation only when checked;
     * unchecking stores false without undoing it, and ticking again runs both calls again.
     */
    private void onAgreementChecked(View v) {
        boolean checked = cbAgreement.isChecked();
        preferences.edit().putBoolean("check_user_agreement", checked).apply();
        if (checked) {
            YaoShiBao.getInstance().initAfterAgreement();
            YaoShiBao.getInstance().startAfterAgreement();
        }
    }

    /**
     * Trims the input, then checks emptiness first and format second, each with its own toast;
     * returns false on the first failure.
     */
    private boolean checkPhoneInput() {
        String phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(etPhone.getText().toString().trim())) {
            UiUtils.showToastOnUiThreadRes(R.string.login_input_phone, Toast.LENGTH_SHORT);
            return false;
        } else if (!CommonUtil.isValidPhoneNumber(phone)) {
            UiUtils.showToastOnUiThreadRes(R.string.phone_num_error, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    /**
     * Tests only that both trimmed fields are non-empty; the phone format is not checked on this
     * path.
     */
    private boolean checkLoginInput() {
        String phone = etPhone.getText().toString().trim();
        String captcha = etCode.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {// 监测是否为空
            UiUtils.showToastOnUiThreadRes(R.string.login_input_empty, Toast.LENGTH_SHORT);
            return false;
        } else if (TextUtils.isEmpty(captcha)) {// 监测是否为空
            UiUtils.showToastOnUiThreadRes(R.string.login_input_captcha, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    private void requestLoginCode(String phone) {
        ApiClient.requestCaptcha(this, phone, res -> handleCodeResponse(res));
    }

    /**
     * Builds the login body: mobile is trimmed but captcha is sent as typed, so surrounding spaces
     * reach the server. The map is replaced by its encrypted wrapper before being posted to
     * MAIN_HOST + "auth" behind a progress dialog.
     */
    private void requestLogin(){

        Map<String, String> params = new HashMap<>();

        String deviceId = YaoShiBao.getCurrentDeviceCode();
        params.put("model", CommonUtil.getDeviceModel());
        params.put("captcha", etCode.getText().toString());
        params.put("device_id", deviceId);
        params.put("mobile", etPhone.getText().toString().trim());

        params = CommonUtil.wrapEncryptedData(params);
        ApiClient.executeRequestWithDialog(this,
                ApiConstants.MAIN_HOST + "auth", new JSONObject(params).toString(), "//登录",
                result -> handleLoginResponse(result));
    }

    /**
     * Formats the template with both titles, finds each by indexOf and gives it three spans: a
     * click opening WebActivity, no underline and a colour. indexOf takes the first occurrence; a
     * title of length 6 found at 3 spans 3 to 9, and a missing title gives -1, which setSpan
     * rejects.
     */
    private SpannableString buildAgreementText() {
        String userAgreement = getString(R.string.userAgreement);
        String privacyPolicy = getString(R.string.privacyPolicy);
        String tempStr = String.format(getString(R.string.login_activity_tv_agreement), userAgreement, privacyPolicy);
        int index1 = tempStr.indexOf(userAgreement);
        int index2 = tempStr.indexOf(privacyPolicy);
        SpannableString ss = new SpannableString(tempStr);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startActivity(new Intent(LoginActivity.this, WebActivity.class)
                        .putExtra("url", "http://oss.app.vendor.example/img/ad/Agreement.html"));
            }
        }, index1, index1 + userAgreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new NoUnderlineSpan(), index1, index1 + userAgreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.selector_text_color_switch)),
                index1, index1 + userAgreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                startActivity(new Intent(LoginActivity.this, WebActivity.class)
                        .putExtra("url", "http://oss.app.vendor.example/img/ad/privacy.html"));
            }
        }, index2, index2 + privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new NoUnderlineSpan(), index2, index2 + privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.selector_text_color_switch)),
                index2, index2 + privacyPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }



    /**
     * Stores the token only when it is present and not blank, on the application object and
     * through the data manager under userPath; JSON errors are only printed.
     */
    public void saveToken(JSONObject jo, String userPath) {
        try {
            if (!jo.isNull("token") && jo.getString("token") != null && jo.getString("token").trim().length() > 0) {
                ((YaoShiBao) getApplication()).setToken(jo.getString("token"));
                ((YaoShiBao) getApplication()).setExpireTime(jo.getString("expire_time"));
                dataManager.saveToken(jo.getString("token"), userPath);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the view tag, so both buttons must carry the tags "login_code" and
        // "login"; any other tag does nothing.
        switch (view.getTag().toString()) {
            case "login_code":
                // 获取验证码
                if (!cbAgreement.isChecked()) {
                    UiUtils.showToastOnUiThreadWithDuration(String.format(getString(R.string.login_activity_tip_agreement)), Toast.LENGTH_SHORT);
                    break;
                }

                if (!checkPhoneInput()) {
                    break;
                }

                final String phone = etPhone.getText().toString().trim();
                if(!ApiClient.isNetworkAvailable(this)) {
                    UiUtils.showToastOnUiThreadWithDuration(getString(R.string.checkNetworkConnection), Toast.LENGTH_SHORT);
                    break;
                }

                requestLoginCode(phone);
                break;

            case "login":
                if (!cbAgreement.isChecked()) {
                    UiUtils.showToastOnUiThreadWithDuration(String.format(getString(R.string.login_activity_tip_agreement)), Toast.LENGTH_SHORT);
                    break;
                }

                if (!checkLoginInput()) {
                    break;
                }

                if(!ApiClient.isNetworkAvailable(this)) {
                    UiUtils.showToastOnUiThreadWithDuration(getResources().getString(R.string.checkNetworkConnection), Toast.LENGTH_SHORT);
                    break;
                }

                requestLogin();
                break;
        }
    }

    /**
     * Cancels any running countdown so its ticks stop touching the button after the screen is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        super.onDestroy();
    }

}
