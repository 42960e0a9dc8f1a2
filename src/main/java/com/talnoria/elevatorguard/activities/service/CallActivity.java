/*
 * Shows two phone rows filled from AppPrefs. bindPhone writes each row's label and number and
 * picks its tap action, and dial hands the chosen number to the dialer.
 */
package com.talnoria.elevatorguard.activities.service;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.talnoria.elevatorguard.AppPrefs;
import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.common.utils.UiUtils;

/**
 * 呼叫物管: the default community's property phone and repair phone; tapping one opens the dialer
 * with the number filled in (the user places the call, so no call permission is needed).
 */
public class CallActivity extends AppCompatActivity {

    /**
     * The caller's request code is passed through. This screen sets no result data of its own.
     */
    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CallActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtils.setStatusBarStyle(getWindow(), false, true);
        setContentView(R.layout.activity_call);
        ((TextView) findViewById(R.id.tv_title)).setText("呼叫物管");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        bindPhone(R.id.tv_call_property, "物业电话", AppPrefs.getBuildPhone());
        bindPhone(R.id.tv_call_repair, "报修电话", AppPrefs.getBuildRepairPhone());
    }

    private void bindPhone(int viewId, String label, String phone) {
        TextView row = findViewById(viewId);
        // An empty value or the literal text "null" counts as no number. For example, "null" shows
        // "物业电话：暂无", and tapping the row only shows a toast.
        boolean hasPhone = !TextUtils.isEmpty(phone) && !"null".equals(phone);
        row.setText(label + "：" + (hasPhone ? phone : "暂无"));
        // Each lambda captures the phone passed to this call, so each row dials its own number.
        row.setOnClickListener(hasPhone ? (View v) -> dial(phone) : (View v) -> UiUtils.showToastOnUiThreadWithDuration("暂无" + label, Toast.LENGTH_SHORT));
    }

    private void dial(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
