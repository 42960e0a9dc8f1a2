/*
 * Hosts a WebViewFragment that receives the launch intent's extras as its arguments, so the
 * fragment reads the page address itself. The back button goes to the fragment's page history
 * before the screen closes.
 */
package com.talnoria.elevatorguard.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.activities.base.ClickLogActivity;
import com.talnoria.elevatorguard.common.utils.UiUtils;

public class WebActivity extends ClickLogActivity {
	public static final String TAG = "WebActivity";
	private WebViewFragment fragment;
	/** Load state of the page: errorState 1 after a load error, 0 once a page has loaded. */
	public final PageStatus pageStatus = new PageStatus();

	public static class PageStatus {
		public int errorState;
	}

	/**
	 * Only the "url" extra is set, and onCreate copies it to the fragment through the fragment's
	 * arguments.
	 */
	public static void start( Activity activity, String url ) {
		Intent intent = new Intent(activity, WebActivity.class);
		intent.putExtra("url", url);
		activity.startActivity(intent);
	}

	@Override
	public void onBackPressed() {
		// Back closes the screen only when no fragment exists yet, or when the fragment reports
		// that it could not go back a page.
		if (fragment==null || !fragment.goBackIfPossible())
			super.onBackPressed();
	}

	@Override
	protected void onCreate(@NonNull Bundle savedInstanceState) {
		UiUtils.setStatusBarStyle(getWindow(), false, true);
		UiUtils.adaptToDefaultWidth(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_placeholder);
		fragment = new WebViewFragment();
		Bundle args = getIntent().getExtras();
		fragment.setArguments(args);
		getSupportFragmentManager().beginTransaction().replace(R.id.placeholder, fragment).commitAllowingStateLoss();
	}
}
