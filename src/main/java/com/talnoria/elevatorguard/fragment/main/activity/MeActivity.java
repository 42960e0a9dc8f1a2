/*
 * Hosts a MeFragment full-screen. onCreate styles the window, inflates a placeholder layout and
 * swaps the fragment into it, and onResume and onPause mark each visit as one page view in
 * TalkingDataTracker.
 */
package com.talnoria.elevatorguard.fragment.main.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import androidx.annotation.NonNull;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.common.utils.TalkingDataTracker;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.fragment.main.MeFragment;

public class MeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@NonNull Bundle savedInstanceState) {
        // Window styling and width adaptation run before super.onCreate, so they are in place
        // before any view is created.
        UiUtils.setStatusBarStyle(getWindow(), false, true);
        UiUtils.adaptToDefaultWidth(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_placeholder);
        getSupportFragmentManager().beginTransaction().replace(R.id.placeholder, new MeFragment()).commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Uses the same page-name string as onPageStart in onResume, so each visible interval is
        // reported as one page session.
        TalkingDataTracker.getInstance().onPageEnd(this, getString(R.string.talkingData_pageName_me));
    }

    @Override
    protected void onResume() {
        super.onResume();
        TalkingDataTracker.getInstance().onPageStart(this, getString(R.string.talkingData_pageName_me));
    }
}
