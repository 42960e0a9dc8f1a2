/*
 * Connects the activity's view fields to its layout. The constructor finds each view by id in
 * source, checks its type, and stores it in the matching field of target. The one-argument
 * constructor uses the window's decor view as source, so setContentView must already have run.
 * unbind clears the stored target and sets every bound field to null. A second call to unbind
 * throws IllegalStateException because target is then null.
 */
package com.talnoria.elevatorguard.activities.home;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.widget.QuickIndexBar;

public class ContactsSelectActivity_ViewBinding implements Unbinder {
  private ContactsSelectActivity target;

  @UiThread
  public ContactsSelectActivity_ViewBinding(ContactsSelectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactsSelectActivity_ViewBinding(ContactsSelectActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails, naming the quoted field, when the id is absent or the view has
    // a different type.
    target.tv_show_letter = Utils.findRequiredViewAsType(source, R.id.tv_show_letter, "field 'tv_show_letter'", TextView.class);
    target.lv_projects = Utils.findRequiredViewAsType(source, R.id.lv_projects, "field 'lv_projects'", ListView.class);
    target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
    target.lv_find_projects = Utils.findRequiredViewAsType(source, R.id.lv_find_projects, "field 'lv_find_projects'", ListView.class);
    target.tv_search_not_find = Utils.findRequiredViewAsType(source, R.id.tv_search_not_find, "field 'tv_search_not_find'", TextView.class);
    target.qib = Utils.findRequiredViewAsType(source, R.id.qib, "field 'qib'", QuickIndexBar.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactsSelectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_show_letter = null;
    target.lv_projects = null;
    target.et_search = null;
    target.lv_find_projects = null;
    target.tv_search_not_find = null;
    target.qib = null;
    target.progressBar = null;
  }
}
