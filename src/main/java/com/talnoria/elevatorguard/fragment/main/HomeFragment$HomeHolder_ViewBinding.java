/*
 * Fills the home holder's fields for the title bar, key carousel, gate-key list, refresh and
 * scroll containers, the ad strip and the footer from one root view, and nulls every one of them
 * in unbind. Each field is found through ButterKnife's required lookups, so a layout missing any
 * of these ids fails at construction with an error naming the field. Two lookups request a plain
 * View with no type check, while the rest check against a specific class. The binding keeps only
 * the target reference; clearing it in unbind makes a second call throw.
 */
package com.talnoria.elevatorguard.fragment.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.widget.ClickableConstraintLayout;
import com.talnoria.elevatorguard.widget.refresh.VerticalSwipeRefreshLayout;
import com.talnoria.elevatorguard.widget.scrollview.HomeNestedScrollView;
import com.opensource.svgaplayer.SVGAImageView;

public class HomeFragment$HomeHolder_ViewBinding implements Unbinder {
    private HomeFragment.HomeHolder target;

    /**
     * All lookups run against the given source root, so every id below must be present in the
     * layout that root belongs to.
     */
    @UiThread
    public HomeFragment$HomeHolder_ViewBinding(HomeFragment.HomeHolder target, View source) {
        this.target = target;

        target.rv_headlines = Utils.findRequiredViewAsType(source, R.id.rv_headlines, "field 'rv_headlines'", RecyclerView.class);
        target.iv_scan_one_scan = Utils.findRequiredViewAsType(source, R.id.iv_scan_one_scan, "field 'iv_scan_one_scan'", ImageView.class);
        // Some field names differ from their ids: homeTitle is found by R.id.community and bgKey
        // by R.id.bg, so renaming either side needs the other updated here.
        target.homeTitle = Utils.findRequiredViewAsType(source, R.id.community, "field 'homeTitle'", LinearLayout.class);
        target.col_title = Utils.findRequiredViewAsType(source, R.id.col_title, "field 'col_title'", ConstraintLayout.class);
        target.tv_default_community = Utils.findRequiredViewAsType(source, R.id.tv_default_community, "field 'tv_default_community'",
                TextView.class);
        target.tv_points = Utils.findRequiredViewAsType(source, R.id.tv_points, "field 'tv_points'", TextView.class);
        target.iv_left_page_bj = Utils.findRequiredViewAsType(source, R.id.iv_left_page_bj, "field 'iv_left_page_bj'", ImageView.class);
        target.iv_key_icon_bj = Utils.findRequiredViewAsType(source, R.id.iv_key_icon_bj, "field 'iv_key_icon_bj'", ImageView.class);
        target.vp2_key_icon_bj = Utils.findRequiredViewAsType(source, R.id.vp2_key_icon_bj, "field 'vp2_key_icon_bj'", ViewPager2.class);
        target.tv_key_name_bj = Utils.findRequiredViewAsType(source, R.id.tv_key_name_bj, "field 'tv_key_name_bj'", TextView.class);
        target.iv_right_page_bj = Utils.findRequiredViewAsType(source, R.id.iv_right_page_bj, "field 'iv_right_page_bj'", ImageView.class);
        target.iv_noHaveKey_bj = Utils.findRequiredViewAsType(source, R.id.iv_noHaveKey_bj, "field 'iv_noHaveKey_bj'", ImageView.class);
        target.ll_home_home_my_bj = Utils.findRequiredViewAsType(source, R.id.ll_home_home_my_bj, "field 'll_home_home_my_bj'",
                LinearLayout.class);
        target.tv_home_my_bj = Utils.findRequiredViewAsType(source, R.id.tv_home_my_bj, "field 'tv_home_my_bj'", TextView.class);
        target.ll_home_allKey_bj = Utils.findRequiredViewAsType(source, R.id.ll_home_allKey_bj, "field 'll_home_allKey_bj'",
                LinearLayout.class);
        // The key area is required to be the project's ClickableConstraintLayout; a plain
        // ConstraintLayout with this id would fail the type check.
        target.v_key_layout_bj = Utils.findRequiredViewAsType(source, R.id.v_key_layout_bj, "field 'v_key_layout_bj'",
                ClickableConstraintLayout.class);
        target.tv_qrCode = Utils.findRequiredViewAsType(source, R.id.tv_qrCode, "field 'tv_qrCode'", TextView.class);
        target.bgKey = Utils.findRequiredViewAsType(source, R.id.bg, "field 'bgKey'", ConstraintLayout.class);
        // The home refresh container must be the project's VerticalSwipeRefreshLayout rather than
        // the plain SwipeRefreshLayout used in the game screen.
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout_home, "field 'swipeRefreshLayout'",
                VerticalSwipeRefreshLayout.class);
        target.iv_backTop = Utils.findRequiredViewAsType(source, R.id.iv_backTop, "field 'iv_backTop'", ImageView.class);
        // Also typed to a project class, so the layout must use HomeNestedScrollView for this id.
        target.homeNestedScrollView = Utils.findRequiredViewAsType(source, R.id.homeNestedScrollView, "field 'homeNestedScrollView'",
                HomeNestedScrollView.class);
        target.ll_jdAd = Utils.findRequiredViewAsType(source, R.id.ll_jdAd, "field 'll_jdAd'", LinearLayout.class);
        target.iv_jdAdClose = Utils.findRequiredViewAsType(source, R.id.iv_jdAdClose, "field 'iv_jdAdClose'", ImageView.class);
        // Typed to SVGAImageView from the SVGA player library.
        target.svga_jd = Utils.findRequiredViewAsType(source, R.id.svga_jd, "field 'svga_jd'", SVGAImageView.class);
        // findRequiredView only checks that the view exists, so any View subclass is accepted for
        // include_key_gate and, below, footer_home.
        target.include_key_gate = Utils.findRequiredView(source, R.id.include_key_gate, "field 'include_key_gate'");
        target.rv_home_gate_key = Utils.findRequiredViewAsType(source, R.id.rv_home_gate_key, "field 'rv_home_gate_key'", RecyclerView.class);
        target.footer_home = Utils.findRequiredView(source, R.id.footer_home, "field 'footer_home'");
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reading and clearing target before touching fields makes unbind single-use.
        HomeFragment.HomeHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Every field set in the constructor is nulled here, so a field added there must also be
        // cleared here.
        target.rv_headlines = null;
        target.iv_scan_one_scan = null;
        target.homeTitle = null;
        target.col_title = null;
        target.tv_default_community = null;
        target.tv_points = null;
        target.iv_left_page_bj = null;
        target.iv_key_icon_bj = null;
        target.vp2_key_icon_bj = null;
        target.tv_key_name_bj = null;
        target.iv_right_page_bj = null;
        target.iv_noHaveKey_bj = null;
        target.ll_home_home_my_bj = null;
        target.tv_home_my_bj = null;
        target.ll_home_allKey_bj = null;
        target.v_key_layout_bj = null;
        target.tv_qrCode = null;
        target.bgKey = null;
        target.swipeRefreshLayout = null;
        target.iv_backTop = null;
        target.homeNestedScrollView = null;
        target.ll_jdAd = null;
        target.iv_jdAdClose = null;
        target.svga_jd = null;
        target.include_key_gate = null;
        target.rv_home_gate_key = null;
        target.footer_home = null;
    }
}
