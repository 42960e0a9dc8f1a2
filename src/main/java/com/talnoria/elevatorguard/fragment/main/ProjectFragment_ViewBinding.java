/*
 * Looks up each view that ProjectFragment marks with @BindView by id in the inflated layout and
 * assigns it to the matching field, then clears those fields again on unbind.
 * findRequiredViewAsType fails when a view is missing or has the wrong type, naming the field in
 * its message. unbind works once; a second call throws IllegalStateException because target has
 * already been nulled.
 */
package com.talnoria.elevatorguard.fragment.main;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.widget.refresh.VerticalSwipeRefreshLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

/**
 * Holds the only state; null marks the bindings as released.
 */
public class ProjectFragment_ViewBinding implements Unbinder {
  private ProjectFragment target;

  /**
   * Must run on the UI thread with the fragment's root view as source, and each id must resolve to
   * the stated type, e.g. R.id.banner_project must be a ConvenientBanner.
   */
  @UiThread
  public ProjectFragment_ViewBinding(ProjectFragment target, View source) {
    this.target = target;

    target.community = Utils.findRequiredViewAsType(source, R.id.community, "field 'community'", LinearLayout.class);
    target.tv_default_community = Utils.findRequiredViewAsType(source, R.id.tv_default_community, "field 'tv_default_community'", TextView.class);
    target.ll_title_community_notifications = Utils.findRequiredViewAsType(source, R.id.ll_title_community_notifications, "field 'll_title_community_notifications'", LinearLayout.class);
    target.rv_community_notifications = Utils.findRequiredViewAsType(source, R.id.rv_community_notifications, "field 'rv_community_notifications'", RecyclerView.class);
    target.rv_project_menu = Utils.findRequiredViewAsType(source, R.id.rv_project_menu, "field 'rv_project_menu'", RecyclerView.class);
    target.rv_shortAdProject = Utils.findRequiredViewAsType(source, R.id.rv_shortAdProject, "field 'rv_shortAdProject'", RecyclerView.class);
    target.rv_longAd = Utils.findRequiredViewAsType(source, R.id.rv_longAd, "field 'rv_longAd'", RecyclerView.class);
    target.mConvenientBanner = Utils.findRequiredViewAsType(source, R.id.banner_project, "field 'mConvenientBanner'", ConvenientBanner.class);
    target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinator_layout_project, "field 'coordinatorLayout'", CoordinatorLayout.class);
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout_project, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.app_bar_project, "field 'appBarLayout'", AppBarLayout.class);
    target.col_title = Utils.findRequiredViewAsType(source, R.id.col_title, "field 'col_title'", ConstraintLayout.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout_project, "field 'swipeRefreshLayout'", VerticalSwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProjectFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.community = null;
    target.tv_default_community = null;
    target.ll_title_community_notifications = null;
    target.rv_community_notifications = null;
    target.rv_project_menu = null;
    target.rv_shortAdProject = null;
    target.rv_longAd = null;
    target.mConvenientBanner = null;
    target.coordinatorLayout = null;
    target.collapsingToolbarLayout = null;
    target.appBarLayout = null;
    target.col_title = null;
    target.swipeRefreshLayout = null;
  }
}
