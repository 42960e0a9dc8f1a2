/*
 * Fills the activity's eight view fields by id, and unbind clears them again. The single-argument
 * constructor searches from the window's decor view. Each lookup uses Butterknife's
 * findRequiredViewAsType, which fails if the view is missing or of the wrong type. unbind nulls
 * the stored target first, so a second call throws IllegalStateException, and it then nulls every
 * bound field on the activity.
 */
package com.talnoria.elevatorguard.activities.home;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.widget.QuickIndexBar;

public class ProjectSelectActivity_ViewBinding implements Unbinder {
  private ProjectSelectActivity target;

  @UiThread
  public ProjectSelectActivity_ViewBinding(ProjectSelectActivity target) {
    // Uses the window's decor view as the search root, so a view anywhere in the activity's layout
    // can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProjectSelectActivity_ViewBinding(ProjectSelectActivity target, View source) {
    this.target = target;

    // The description string passed with each lookup names the field, so a failure message points
    // to the field that could not be bound.
    target.tv_show_letter = Utils.findRequiredViewAsType(source, R.id.tv_show_letter, "field 'tv_show_letter'", TextView.class);
    target.lv_projects = Utils.findRequiredViewAsType(source, R.id.lv_projects, "field 'lv_projects'", ListView.class);
    target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
    target.lv_find_projects = Utils.findRequiredViewAsType(source, R.id.lv_find_projects, "field 'lv_find_projects'", ListView.class);
    target.tv_search_not_find = Utils.findRequiredViewAsType(source, R.id.tv_search_not_find, "field 'tv_search_not_find'", TextView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout_project_select, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.qib = Utils.findRequiredViewAsType(source, R.id.qib, "field 'qib'", QuickIndexBar.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectSelectActivity target = this.target;
    // A target already cleared by an earlier unbind makes this call fail instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_show_letter = null;
    target.lv_projects = null;
    target.et_search = null;
    target.lv_find_projects = null;
    target.tv_search_not_find = null;
    target.swipeRefreshLayout = null;
    target.qib = null;
    target.progressBar = null;
  }
}
