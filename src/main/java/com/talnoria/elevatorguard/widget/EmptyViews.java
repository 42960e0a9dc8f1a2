/*
 * Static helpers that put an empty-state view on a BaseQuickAdapter list, either plain, clickable
 * or with a custom message. Each helper clears the adapter's data list, sets the empty view and
 * then notifies the adapter, so the list redraws showing only that view. createEmptyView supplies
 * the shared default layout when it is given 0.
 */
package com.talnoria.elevatorguard.widget;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.talnoria.elevatorguard.R;
import com.chad.library.adapter.base.BaseQuickAdapter;

public class EmptyViews {

    /**
     * Called when the empty view is tapped; callers pass it in to react to that tap.
     */
    public interface OnEmptyClickListener {

        void onClick();
    }

    /**
     * 设置点击空页面事件
     */
    public static void setClickableEmptyView(View emptyView, BaseQuickAdapter adapter, final EmptyViews.OnEmptyClickListener listener) {
        // listener is not checked here; it runs on every tap of emptyView.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick();
            }
        });
        // Clearing the adapter's backing list is what makes the adapter fall back to the empty
        // view; any rows the caller still held in that list are removed.
        adapter.getData().clear();
        adapter.setEmptyView(emptyView);
        // Notifying after setEmptyView makes the list redraw with the cleared data and the new
        // empty view.
        adapter.notifyDataSetChanged();
    }

    public static void setDefaultEmptyView(Activity rootActivity, BaseQuickAdapter adapter) {
        View emptyView = createEmptyView(rootActivity, 0);
        adapter.getData().clear();
        adapter.setEmptyView(emptyView);
        adapter.notifyDataSetChanged();
    }

    public static void setClickableActivityEmptyView(Activity activity, BaseQuickAdapter adapter, final EmptyViews.OnEmptyClickListener listener) {
        View emptyView = createEmptyView(activity, 0);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick();
            }
        });
        adapter.getData().clear();
        adapter.setEmptyView(emptyView);
        adapter.notifyDataSetChanged();
    }

    public static void setErrorEmptyView(Activity activity, String emptyStr, BaseQuickAdapter adapter, final EmptyViews.OnEmptyClickListener listener) {
        View emptyView = createEmptyView(activity, 0);
        // Relies on the default layout containing tv_empty_str, since createEmptyView is called
        // with 0.
        TextView textView = (TextView) emptyView.findViewById(R.id.tv_empty_str);
        textView.setText(emptyStr);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick();
            }
        });
        adapter.getData().clear();
        adapter.setEmptyView(emptyView);
        adapter.notifyDataSetChanged();
    }

    /**
     * 0 selects the shared view_empty layout, and any other value is used as a layout id;
     * inflating with a null parent leaves the view without parent layout params.
     */
    public static View createEmptyView(Activity activity, int emptyViewId) {
        return (emptyViewId == 0) ? activity.getLayoutInflater().inflate(R.layout.view_empty, null)
                : activity.getLayoutInflater().inflate(emptyViewId, null);
    }
}
