/*
 * ButterKnife-style binder for SettingActivity: the constructor finds the required layout_ble view
 * inside the source view and assigns it to the activity's layoutBle field. unbind clears that
 * field and the stored target, and a second call throws IllegalStateException.
 */
package com.talnoria.elevatorguard.activities.service;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

import com.talnoria.elevatorguard.R;

/**
 * SettingActivity 的视图绑定
 */
public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Without an explicit source view, the window's decor view is used as the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    target.layoutBle = Utils.findRequiredViewAsType(source, R.id.layout_ble, "field 'layoutBle'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes a repeated unbind fail at the check above.
    this.target = null;

    target.layoutBle = null;
  }
}
