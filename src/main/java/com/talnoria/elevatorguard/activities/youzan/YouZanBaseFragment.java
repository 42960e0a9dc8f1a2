/*
 * Base fragment for a YouzanBrowser placed inside a custom layout. Subclasses give the layout and
 * the browser's id, and onCreateView inflates the layout and keeps the browser. getBrowser returns
 * it only between onCreateView and onDestroyView. The browser itself is destroyed only in
 * onDestroy or when a new view replaces it. interceptsBack is the hook YouZanActivity asks before
 * its default back handling.
 */
package com.talnoria.elevatorguard.activities.youzan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

import com.youzan.androidsdkx5.YouzanBrowser;

/**
 * 自定义布局的时候，把YouzanBrowser放在子布局里面
 */
public abstract class YouZanBaseFragment extends Fragment {
  @IdRes
  protected abstract int getBrowserViewId();

  @LayoutRes
  protected abstract int getLayoutId();

  private YouzanBrowser browser;
  private boolean browserReady;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // If the view is created again, the old browser is destroyed before the new one replaces it.
    if(browser != null){
      browser.destroy();
    }
    View root = inflater.inflate(getLayoutId(), container, false);
    browser = root.findViewById(getBrowserViewId());
    browserReady = true;
    return root;
  }


  @Override
  public void onDestroy() {
    if (browser != null) {
      browser.destroy();
      browser = null;
    }
    super.onDestroy();
  }

  @Override
  public void onDestroyView() {
    // Only hides the browser from getBrowser; the object is kept until onDestroy.
    browserReady = false;
    super.onDestroyView();
  }

  @Override
  public void onPause() {
    super.onPause();
    browser.onPause();
  }

  @Override
  public void onResume() {
    browser.onResume();
    super.onResume();
  }

  public YouzanBrowser getBrowser() {
    return browserReady ? browser : null;
  }

  /**
   * Returns false, so back presses go to the activity's default handling unless a subclass
   * overrides this.
   */
  public boolean interceptsBack() {
    return false;
  }

}
