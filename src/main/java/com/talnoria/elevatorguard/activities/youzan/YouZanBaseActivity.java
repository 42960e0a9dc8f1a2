/*
 * Base activity for a YouzanBrowser placed inside a custom layout. Subclasses supply the layout
 * and the browser's id. onCreate inflates the layout and makes the browser view the content view.
 * onPause and onResume are forwarded to the browser, and onDestroy destroys it.
 */
package com.talnoria.elevatorguard.activities.youzan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.youzan.androidsdkx5.YouzanBrowser;

/**
 * 自定义布局的时候，把YouzanBrowser放在子布局里面
 */
public abstract class YouZanBaseActivity extends Activity {
  @IdRes
  protected abstract int getBrowserViewId();

  @LayoutRes
  protected abstract int getLayoutId();

  private YouzanBrowser browser;
  private boolean browserReady;

  /**
   * Returns null outside the span from onCreate to onDestroy, so callers must check it.
   */
  public YouzanBrowser getBrowser() {
    return browserReady ? browser : null;
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if(browser != null){
      browser.destroy();
    }
    View pane = getLayoutInflater().inflate(getLayoutId(), null);
    browser = pane.findViewById(getBrowserViewId());
    browserReady = true;
    // The content is the browser view itself, not the inflated layout root.
    super.setContentView(browser);
  }

  @Override
  public void onDestroy() {
    browserReady = false;
    if (browser != null) {
      browser.destroy();
      browser = null;
    }
    super.onDestroy();
  }

  @Override
  public void onPause() {
    super.onPause();
    // The browser is paused after the activity, and on resume it is resumed before the activity.
    browser.onPause();
  }

  @Override
  public void onResume() {
    browser.onResume();
    super.onResume();
  }
}
