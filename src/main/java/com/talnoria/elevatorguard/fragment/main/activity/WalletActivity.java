/*
 * Hosts BankListFragment as the whole screen, placing it inside a generic placeholder layout.
 */
package com.talnoria.elevatorguard.fragment.main.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.fragment.main.BankListFragment;

public class WalletActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        UiUtils.setStatusBarStyle(getWindow(), false, true);
        UiUtils.adaptToDefaultWidth(this);
        super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_placeholder);
        // replace removes any fragment already in the placeholder container, so running onCreate
        // again does not stack a second list on top.
        getSupportFragmentManager()
                .beginTransaction().replace(R.id.placeholder, new BankListFragment())
                .commit();
    }
}
