/*
 * Assigns the activity's three view fields from a root view and clears them again on unbind. The
 * one-argument constructor uses the window's decor view as the root. Every lookup is required, so
 * a missing id or a view of the wrong type throws instead of leaving a null field. unbind clears
 * target first, so a second call throws IllegalStateException.
 */
package com.talnoria.elevatorguard.fragment.main;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.widget.banner.GameCenterBanner;

public class GameCenterActivity_ViewBinding implements Unbinder {
    private GameCenterActivity target;

    @UiThread
    public GameCenterActivity_ViewBinding(GameCenterActivity target) {
        // Requires the activity's content to be set already, since the views are searched in its
        // decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GameCenterActivity_ViewBinding(GameCenterActivity target, View source) {
        this.target = target;

        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout_game, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.banner_game_center = Utils.findRequiredViewAsType(source, R.id.banner_game_center, "field 'banner_game_center'", GameCenterBanner.class);
        target.rv_everyone_play = Utils.findRequiredViewAsType(source, R.id.rv_everyone_play, "field 'rv_everyone_play'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GameCenterActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swipeRefreshLayout = null;
        target.banner_game_center = null;
        target.rv_everyone_play = null;
    }
}
