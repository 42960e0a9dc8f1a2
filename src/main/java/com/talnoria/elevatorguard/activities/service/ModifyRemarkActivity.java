/*
 * Edits a key's short name. Started for a result with the current name prefilled, it returns the
 * trimmed text under EXTRA_REMARK with RESULT_OK when the modify button is pressed. The back
 * button just finishes without setting a result.
 */
package com.talnoria.elevatorguard.activities.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.common.utils.UiUtils;

/**
 * describe: 修改钥匙简称
 */
public class ModifyRemarkActivity extends AppCompatActivity {
    /**
     * 传递钥匙名称(没有就空)
     */
    public static final String EXTRA_HINT = "remark_hint";
    /**
     * 返回给上一个页面 key 钥匙简称
     */
    public static final String EXTRA_REMARK = "key_remark";
    /**
     * 请求code
     */
    public static final int REQUEST_CODE = 1008;

    private ImageView backButton;
    private TextView titleView;
    private EditText remarkInput;
    private TextView submitButton;

    private void initData() {
        titleView.setText("修改钥匙简称");
        // Prefills only a non-empty name; otherwise the field stays as the layout defines it.
        if (getIntent() != null) {
            String remarkStr = getIntent().getStringExtra(EXTRA_HINT);
            if (!TextUtils.isEmpty(remarkStr)) {
                remarkInput.setText(remarkStr);
            }
        }
    }

    private void initListener() {
        backButton.setOnClickListener(view -> {
            finish();
        });
        submitButton.setOnClickListener(view -> {
            // Blank or whitespace-only input is still returned, as an empty string, so the caller
            // always gets a result from this button.
            String inputName = remarkInput.getText().toString().trim();
            if (TextUtils.isEmpty(inputName)) {
                inputName = "";
            }
            Intent intent = new Intent();
            intent.putExtra(EXTRA_REMARK, inputName);
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    private void initView() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        remarkInput = (EditText) findViewById(R.id.et_remark);
        submitButton = (TextView) findViewById(R.id.btn_modify);
    }

    public static void start(Activity activity, String keyName) {
        Intent intent = new Intent(activity, ModifyRemarkActivity.class);
        intent.putExtra(EXTRA_HINT, keyName);
        // Uses REQUEST_CODE so the caller can match the reply in onActivityResult and read
        // EXTRA_REMARK from it.
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UiUtils.setStatusBarStyle(getWindow(), false, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_remark);
        // initView must run first, since initData and initListener use the views it looks up.
        initView();
        initData();
        initListener();
    }

}
