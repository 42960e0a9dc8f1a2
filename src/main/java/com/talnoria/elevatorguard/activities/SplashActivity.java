package com.talnoria.elevatorguard.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.bean.bj.ad.ad.AdvInfo;
import com.talnoria.elevatorguard.help.ScreenAdHelper;
import com.talnoria.elevatorguard.widget.dialog.PrivacyDialog;

/**
 * Launcher. On the first run the privacy dialog asks for consent (no = leave); then the cached
 * startup ad (position 2) is shown if there is one, and afterwards the login page opens (it
 * forwards to the main menu when a user is signed in). Extra "position" is passed on.
 */
public class SplashActivity extends AppCompatActivity {
    private boolean navigated;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        if (YaoShiBao.getPreferences().getBoolean("check_user_agreement", false)) {
            showAdOrGo();
            return;
        }
        PrivacyDialog dialog = new PrivacyDialog(this);
        getLifecycle().addObserver(dialog);
        dialog.setOnResultListener(yes -> {
            if (!yes) {
                finish();
                return;
            }
            YaoShiBao.getPreferences().edit().putBoolean("check_user_agreement", true).apply();
            YaoShiBao.getInstance().initAfterAgreement();
            YaoShiBao.getInstance().startAfterAgreement();
            showAdOrGo();
        });
        dialog.show();
    }

    private void showAdOrGo() {
        AdvInfo ad = YaoShiBao.getMobile().isEmpty() ? null
                : YaoShiBao.getCommonUtil().getAdvInfo(YaoShiBao.getUserCachePath(), 2L);
        if (ad == null || !new ScreenAdHelper().showScreenAd(this, ad)) navigateAfterSplash();
    }

    /** Leaves the splash for the login page (called again when the startup ad closes). */
    public void navigateAfterSplash() {
        if (navigated) return;
        navigated = true;
        startActivity(new Intent(this, LoginActivity.class)
                .putExtra("position", getIntent().getIntExtra("position", 0)));
        finish();
    }
}
