// Stand-in for ConvenientBanner (com.bigkoo:convenientbanner), which no Maven registry serves.
package com.bigkoo.convenientbanner.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** One banner page: initView finds the page's views, updateUI fills them with a data item. */
public abstract class Holder<T> extends RecyclerView.ViewHolder {
    public Holder(View itemView) {
        super(itemView);
    }

    protected abstract void initView(View itemView);

    /** Lets the banner run initView on a page it made. */
    public void setupView(View itemView) {
        initView(itemView);
    }

    public abstract void updateUI(T data);
}
