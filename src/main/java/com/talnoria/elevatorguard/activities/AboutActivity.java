package com.talnoria.elevatorguard.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.common.utils.CommonUtil;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private ConstraintLayout titleLayout;
    private ImageView backButton;
    private TextView titleText;
    private Button btnVersionCheck;
    private SharedPreferences preferences;

    @Override
    public void onClick(View view) {
        // Only btnVersionCheck registers this activity as its listener, so each call here is a
        // version-check tap. checkVersion is not declared in this class, so it comes from the
        // BaseActivity chain.
        checkVersion(this);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtils.setStatusBarStyle(this.getWindow(), false, true);
        setContentView(R.layout.activity_about);
        titleLayout = findViewById(R.id.title);
        backButton = titleLayout.findViewById(R.id.iv_back);
        titleText = titleLayout.findViewById(R.id.tv_title);
        titleText.setText(getString(R.string.about));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AboutActivity.this.finish();
            }
        });

        TextView tvInfo = findViewById(R.id.tv_info);
        // The four pieces are joined with no separator, so any spacing or line breaks must already
        // be inside the string resources.
        tvInfo.setText(String.format("%s%s%s%s", getResources().getString(R.string.version),
                CommonUtil.getVersionInfo(this).versionName, getResources().getString(R.string.copyright), getString(R.string.about_phone)));
        btnVersionCheck = findViewById(R.id.btn_version_check);
        btnVersionCheck.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handle is fetched again on every resume, from the private "user1" preferences file.
        preferences = getSharedPreferences("user1", MODE_PRIVATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
