/*
 * Fills the header holder's notification, banner and area-list view fields from a given root view,
 * and nulls them all again in unbind. Each lookup uses ButterKnife's required lookup, which throws
 * when the id is absent or the view is not of the requested class; the quoted field name is used
 * only in that error message. Two notification blocks are bound, one for include_notification and
 * one for include_pub_notification, each with its own preview text and "new" marker icon.
 */
package com.talnoria.elevatorguard.fragment.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

import com.talnoria.bannerview.BannerView;
import com.talnoria.elevatorguard.R;

public class HomeFragment$HeaderHolder_ViewBinding implements Unbinder {
    private HomeFragment.HeaderHolder target;

    @UiThread
    public HomeFragment$HeaderHolder_ViewBinding(HomeFragment.HeaderHolder target, View source) {
        this.target = target;

        // The field is bound to the include's id, so its root view is treated as a
        // ConstraintLayout.
        target.col_notification = Utils.findRequiredViewAsType(source, R.id.include_notification, "field 'col_notification'",
                ConstraintLayout.class);
        target.tv_project_notice_preview = Utils.findRequiredViewAsType(source, R.id.tv_project_notice_preview,
                "field 'tv_project_notice_preview'", TextView.class);
        target.iv_inform_new = Utils.findRequiredViewAsType(source, R.id.iv_inform_new, "field 'iv_inform_new'", ImageView.class);
        target.col_pub_notification = Utils.findRequiredViewAsType(source, R.id.include_pub_notification, "field 'col_pub_notification'",
                ConstraintLayout.class);
        target.tv_pub_project_notice_preview = Utils.findRequiredViewAsType(source, R.id.tv_pub_project_notice_preview,
                "field 'tv_pub_project_notice_preview'", TextView.class);
        target.iv_pub_inform_new = Utils.findRequiredViewAsType(source, R.id.iv_pub_inform_new, "field 'iv_pub_inform_new'", ImageView.class);
        target.iv_bannerEmpty = Utils.findRequiredViewAsType(source, R.id.iv_bannerEmpty, "field 'iv_bannerEmpty'", ImageView.class);
        target.banner_home = Utils.findRequiredViewAsType(source, R.id.banner_home, "field 'banner_home'", BannerView.class);
        target.rv_area = Utils.findRequiredViewAsType(source, R.id.rv_area, "field 'rv_area'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is copied and cleared before the fields are nulled, so a repeated unbind
        // fails with IllegalStateException instead of running twice.
        HomeFragment.HeaderHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Clearing every field releases the holder's references to the views once they are no
        // longer in use.
        target.col_notification = null;
        target.tv_project_notice_preview = null;
        target.iv_inform_new = null;
        target.col_pub_notification = null;
        target.tv_pub_project_notice_preview = null;
        target.iv_pub_inform_new = null;
        target.iv_bannerEmpty = null;
        target.banner_home = null;
        target.rv_area = null;
    }

}
