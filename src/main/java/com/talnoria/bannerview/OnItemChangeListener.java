package com.talnoria.bannerview;

import android.view.View;

/** Told which page a BannerView now shows: the page's view and its index. */
public interface OnItemChangeListener {
    void onItemChanged(View itemView, int position);
}
