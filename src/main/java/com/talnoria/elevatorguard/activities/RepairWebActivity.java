/*
 * Opens a web page inside a WebViewFragment. launch puts the url into the intent, and onCreate
 * copies it, with the current token, into the fragment's arguments. Back presses go through the
 * fragment's page history before they close the activity.
 */
package com.talnoria.elevatorguard.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.common.utils.UiUtils;

/**
 * Home repair (家庭维修) page: shows the repair site in a {@link WebViewFragment}, signed in with
 * the user's token (sent as request headers by the fragment).
 */
public class RepairWebActivity extends AppCompatActivity {

    private WebViewFragment fragment;

    public static void launch(Activity activity, String url) {
        Intent intent = new Intent(activity, RepairWebActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The activity closes only when there is no fragment or the fragment reports no page to go
        // back to.
        if (fragment == null || !fragment.goBackIfPossible()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        UiUtils.setStatusBarStyle(getWindow(), false, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_placeholder);
        fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", getIntent().getStringExtra("url"));
        args.putString("token", YaoShiBao.getToken());
        fragment.setArguments(args);
        // commitAllowingStateLoss lets the transaction go through even after the state has been
        // saved, instead of throwing.
        getSupportFragmentManager().beginTransaction().replace(R.id.placeholder, fragment).commitAllowingStateLoss();
    }
}
