package com.talnoria.elevatorguard.activities;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;

import butterknife.R;
import butterknife.Unbinder;

import com.mercury.sdk.md0;

public class SettingActivity_ViewBinding implements Unbinder {
  /**
   * Assigns both logout buttons on target by id. Each string names the field passed to md0.c.
   */
  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    target.btnLogout = md0.c(source, R.id.btn_logout, "field 'btnLogout'", Button.class);
    target.btnLogoutLogout = md0.c(source, R.id.btn_logout_logout, "field 'btnLogoutLogout'", Button.class);
  }
}
