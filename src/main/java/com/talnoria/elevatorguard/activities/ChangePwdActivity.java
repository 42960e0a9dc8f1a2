/*
 * Lets a signed-in user set a new account password. The complete button checks the entry locally,
 * then sends device id, phone, token and password to the passwordSet endpoint through ApiClient
 * with a progress dialog. It decrypts and parses the reply: code 100 records pwd_state "1" in the
 * "user1" preferences, code -200 calls logout, and the server's msg is shown as a toast. The back
 * arrow in the title bar finishes the activity.
 */
package com.talnoria.elevatorguard.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.AppPrefs;
import com.talnoria.elevatorguard.constant.ApiConstants;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.common.utils.CommonUtil;
import com.talnoria.elevatorguard.common.utils.network.ApiClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePwdActivity extends BaseActivity {
    //返回按钮
    private ImageView backButton;
    //标题文本
    private TextView titleText;
    //密码输入框
    private EditText pwdInput;
    //确认密码输入框
    private EditText confirmPwdInput;
    //完成按钮
    private TextView completeButton;
    /**
     * Opened in onCreate from the private "user1" file; the response handler writes pwd_state
     * here.
     */
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtils.setStatusBarStyle(this.getWindow(), false, true);
        // Window features must be requested before setContentView, which is why this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_changepwd);
        preferences = getSharedPreferences("user1", MODE_PRIVATE);
        initTitle();
        initView();
    }

    private void initView() {
        pwdInput = findViewById(R.id.et_pwd);
        confirmPwdInput = findViewById(R.id.et_confirmPwd);
        completeButton = findViewById(R.id.tv_complete);
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order, and each failure shows a long toast. For example "abc12" (5
                // chars) fails the 6 to 18 length check, "abc_1234" fails the letters-and-digits
                // pattern, and "abc1234" goes on to the confirm-field comparison.
                String pwd = pwdInput.getText().toString();
                if (pwd != null && !pwd.equals("")) {
                    if (pwd.length() <= 18 && pwd.length() >= 6) {
                        // The length check has already bounded the size, so this pattern only
                        // restricts the characters to ASCII letters and digits.
                        if (pwd.matches("^[A-Za-z0-9]{6,}$")) {
                            if (pwd.equals(confirmPwdInput.getText().toString())) {
                                // The token is looked up for the same phone number sent as
                                // "mobile", so both come from AppPrefs.getUserPhone.
                                Map<String, String> map = new HashMap<>();
                                map.put("device_id", YaoShiBao.getCurrentDeviceCode());
                                String phoneNumber = AppPrefs.getUserPhone();
                                map.put("mobile", phoneNumber);
                                map.put("token", YaoShiBao.getInstance().getToken(phoneNumber));
                                map.put("password", pwd);
                                // The plain map is wrapped by CommonUtil.wrapEncryptedData, and
                                // the wrapped map, not the raw one, is turned into the JSON body.
                                HashMap obj = CommonUtil.wrapEncryptedData(map);
                                String url = ApiConstants.MAIN_HOST + "passwordSet";
                                JSONObject jsonObject = new JSONObject(obj);
                                ApiClient.executeRequestWithDialog(ChangePwdActivity.this, url, jsonObject.toString(), "//密码设置接口", new ApiClient.ResponseCallback() {
                                    @Override
                                    public void onResult(String result) {
                                        // A null or empty result is treated as a failed connection
                                        // and never reaches decrypt.
                                        if (null == result || "".equals(result)) {
                                            UiUtils.showToastOnUiThreadWithDuration(getString(R.string.unableTocConnectToTheServer), Toast.LENGTH_SHORT);
                                        } else {
                                            String result2 = CommonUtil.decrypt(result);
                                            try {
                                                JSONObject obj = new JSONObject(result2);
                                                int code = obj.getInt("code");
                                                // commit writes pwd_state synchronously. After code
                                                // -200 the code still reads and toasts msg. A
                                                // missing code or msg field throws JSONException,
                                                // which is only printed, so no toast appears.
                                                if (code == 100) {
                                                    preferences.edit().putString("pwd_state", "1").commit();
                                                } else if (code == -200) {
                                                    logout();
                                                }
                                                String msg = obj.getString("msg");
                                                UiUtils.showToastOnUiThreadWithDuration(msg, Toast.LENGTH_SHORT);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                            } else {
                                UiUtils.showToastOnUiThreadWithDuration(getString(R.string.pwd_no_inconformity), Toast.LENGTH_LONG);
                            }
                        } else {
                            UiUtils.showToastOnUiThreadWithDuration(getString(R.string.pwd_mustbe_alphanumeric), Toast.LENGTH_LONG);
                        }
                    } else {
                        UiUtils.showToastOnUiThreadWithDuration(getString(R.string.pwd_length_unqualified), Toast.LENGTH_LONG);
                    }
                } else {
                    UiUtils.showToastOnUiThreadWithDuration(getString(R.string.pwd_null), Toast.LENGTH_LONG);
                }
            }
        });
    }

    private void initTitle() {
        ConstraintLayout title = findViewById(R.id.changepwd_title);
        backButton = title.findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChangePwdActivity.this.finish();
            }
        });
        titleText = title.findViewById(R.id.tv_title);
        titleText.setText("修改密码");
    }
}
