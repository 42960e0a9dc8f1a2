/*
 * Binds SettingActivity's two logout Button fields by id from a view tree and clears them in
 * unbind. unbind nulls its target before the fields, so a second call finds target null and throws
 * IllegalStateException.
 */
package com.talnoria.elevatorguard.activities;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;

import butterknife.internal.Utils;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  /**
   * Assigns both logout buttons on target by id. Each string names the field passed to Utils.findRequiredViewAsType.
   */
  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;
    target.btnLogout = Utils.findRequiredViewAsType(source, R.id.btn_logout, "field 'btnLogout'", Button.class);
    target.btnLogoutLogout = Utils.findRequiredViewAsType(source, R.id.btn_logout_logout, "field 'btnLogoutLogout'", Button.class);
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first is what lets the check above catch a repeated unbind.
    this.target = null;
    target.btnLogout = null;
    target.btnLogoutLogout = null;
  }
}
