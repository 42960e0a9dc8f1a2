/*
 * Account-cancellation screen whose button calls ApiClient.requestLogoutMail; a null message in
 * the callback counts as success.
 */
package com.talnoria.elevatorguard.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import androidx.annotation.Nullable;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.common.utils.network.ApiClient;

public class LogoutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtils.setStatusBarStyle(getWindow(), false, false);
        UiUtils.adaptToDefaultWidth(this);
        setContentView(R.layout.activity_logout);
        // The title bar's back action only closes this page.
        UiUtils.initTitleBar(findViewById(R.id.title), "注销账号", true, false, null, v -> closePage(v), null);


        findViewById(R.id.btn_logout).setOnClickListener(v -> requestLogout(v));
    }

    private void requestLogout(View v) {
        ApiClient.requestLogoutMail(this, msg -> onLogoutResult(v, msg));
    }

    private void closePage(View v) {
        finish();
    }

    /**
     * On success it disables the tapped button and switches the title text; any non-null msg
     * leaves the page as it is, so the user can try again.
     */
    private void onLogoutResult(View v, String msg) {
        if (msg == null) {
            v.setEnabled(false);
            ((TextView) findViewById(R.id.tv_logout_title)).setText(getString(R.string.logout_title2));
        }

    }

}
