/*
 * Connects the activity's five annotated view fields to views found by id, and disconnects them on
 * unbind. The one-argument constructor searches the activity's decor view. The two-argument one
 * searches any given root and fails with an error naming the field when a view is missing or has
 * the wrong type. unbind nulls the target and every field, and a second call throws because the
 * target is already gone.
 */
package com.talnoria.elevatorguard.fragment.main.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnoria.elevatorguard.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class StockSelectActivity_ViewBinding implements Unbinder {
    private StockSelectActivity target;


    @UiThread
    public StockSelectActivity_ViewBinding(StockSelectActivity target) {
        // The decor view is the root of the whole window, so views anywhere in the activity's
        // layout are found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public StockSelectActivity_ViewBinding(StockSelectActivity target, View source) {
        this.target = target;
        target.ptrlv_stocks = Utils.findRequiredViewAsType(source, R.id.ptrlv_stocks, "field 'ptrlv_stocks'", PullToRefreshListView.class);
        target.et_search = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
        target.lv_find_projects = Utils.findRequiredViewAsType(source, R.id.lv_find_projects, "field 'lv_find_projects'", ListView.class);
        target.tv_search_not_find = Utils.findRequiredViewAsType(source, R.id.tv_search_not_find, "field 'tv_search_not_find'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);


    }

    @CallSuper
    @Override
    public void unbind() {
        StockSelectActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.ptrlv_stocks = null;
        target.et_search = null;
        target.lv_find_projects = null;
        target.tv_search_not_find = null;
        target.progressBar = null;

    }
}
