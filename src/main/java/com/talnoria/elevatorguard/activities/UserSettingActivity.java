package com.talnoria.elevatorguard.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.common.utils.CommonUtil;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.widget.CommonDialog;

/**
 * 设置 (from the "Me" tab): door-opening settings, password, account cancellation and sign-out.
 */
public class UserSettingActivity extends AppCompatActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, UserSettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtils.setStatusBarStyle(getWindow(), false, true);
        setContentView(R.layout.activity_user_setting);
        ((TextView) findViewById(R.id.tv_title)).setText(getString(R.string.setting));
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_setting_open_door).setOnClickListener(v ->
                startActivity(new Intent(this, com.talnoria.elevatorguard.activities.service.SettingActivity.class)));
        findViewById(R.id.tv_setting_change_pwd).setOnClickListener(v ->
                startActivity(new Intent(this, ChangePwdActivity.class)));
        findViewById(R.id.tv_setting_cancel_account).setOnClickListener(v ->
                startActivity(new Intent(this, LogoutActivity.class)));
        findViewById(R.id.btn_setting_sign_out).setOnClickListener(v -> confirmSignOut());
    }

    private void confirmSignOut() {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setContentText("确定退出登录吗？");
        dialog.setConfirmOption(getString(R.string.is), (d, which) -> {
            d.dismiss();
            CommonUtil.logout(UserSettingActivity.this);
        });
        dialog.setCancelOption(getString(R.string.not), (d, which) -> d.dismiss());
        dialog.show();
    }
}
