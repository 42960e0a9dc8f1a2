/*
 * Connects MeFragment's view fields to the views of its inflated layout, following ButterKnife's
 * Unbinder contract. The constructor looks up each id in the source view and assigns the view
 * straight to the fragment's field, and unbind sets those same fields back to null. The binding
 * holds the fragment only between these two calls.
 */
package com.talnoria.elevatorguard.fragment.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnoria.elevatorguard.R;

public class MeFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; null means the bindings are already released.
   */
  private MeFragment target;

  @UiThread
  public MeFragment_ViewBinding(MeFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is not in the layout or the view has another type,
    // so a mismatch between layout and fields shows up at bind time and not later in the fragment.
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.iv_head_img = Utils.findRequiredViewAsType(source, R.id.iv_head_img, "field 'iv_head_img'", ImageView.class);
    target.tv_me_nickname = Utils.findRequiredViewAsType(source, R.id.tv_me_nickname, "field 'tv_me_nickname'", TextView.class);
    target.tv_me_mobile = Utils.findRequiredViewAsType(source, R.id.tv_me_mobile, "field 'tv_me_mobile'", TextView.class);
    target.col_me_menu_personal_info = Utils.findRequiredViewAsType(source, R.id.col_me_menu_personal_info, "field 'col_me_menu_personal_info'", ConstraintLayout.class);
    target.tv_me_menu_personal_info = Utils.findRequiredViewAsType(source, R.id.tv_me_menu_personal_info, "field 'tv_me_menu_personal_info'", TextView.class);
    target.tv_me_menu_qr_code = Utils.findRequiredViewAsType(source, R.id.tv_me_menu_qr_code, "field 'tv_me_menu_qr_code'", TextView.class);
    target.tv_me_order_title = Utils.findRequiredViewAsType(source, R.id.tv_me_order_title, "field 'tv_me_order_title'", TextView.class);
    target.tv_me_order_unpaid = Utils.findRequiredViewAsType(source, R.id.tv_me_order_unpaid, "field 'tv_me_order_unpaid'", TextView.class);
    target.tv_me_order_paid = Utils.findRequiredViewAsType(source, R.id.tv_me_order_paid, "field 'tv_me_order_paid'", TextView.class);
    target.tv_me_order_all = Utils.findRequiredViewAsType(source, R.id.tv_me_order_all, "field 'tv_me_order_all'", TextView.class);
    // The menu rows are bound as plain View because the fragment only calls findViewById and
    // setOnClickListener on them.
    target.include_menu_point = Utils.findRequiredView(source, R.id.include_menu_point, "field 'include_menu_point'");
    target.include_menu_setting = Utils.findRequiredView(source, R.id.include_menu_setting, "field 'include_menu_setting'");
    target.include_menu_feedback = Utils.findRequiredView(source, R.id.include_menu_feedback, "field 'include_menu_feedback'");
    target.include_menu_about = Utils.findRequiredView(source, R.id.include_menu_about, "field 'include_menu_about'");
    target.include_menu_user_agree = Utils.findRequiredView(source, R.id.include_menu_user_agree, "field 'include_menu_user_agree'");
    target.include_menu_privacy = Utils.findRequiredView(source, R.id.include_menu_privacy, "field 'include_menu_privacy'");
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout_me, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MeFragment target = this.target;
    // A second call throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind every field is null again, so fragment code that runs later must not touch
    // these views.
    target.iv_back = null;
    target.iv_head_img = null;
    target.tv_me_nickname = null;
    target.tv_me_mobile = null;
    target.col_me_menu_personal_info = null;
    target.tv_me_menu_personal_info = null;
    target.tv_me_menu_qr_code = null;
    target.tv_me_order_title = null;
    target.tv_me_order_unpaid = null;
    target.tv_me_order_paid = null;
    target.tv_me_order_all = null;
    target.include_menu_point = null;
    target.include_menu_setting = null;
    target.include_menu_feedback = null;
    target.include_menu_about = null;
    target.include_menu_user_agree = null;
    target.include_menu_privacy = null;
    target.swipeRefreshLayout = null;
  }
}
