package com.talnoria.elevatorguard.widget.recyclerview;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Linear layout manager for SmoothScrollRecyclerView. The timer of that view scrolls only while
 * autoScroll is true (an adapter clears it while the user holds an item), and each step is a slow
 * smooth scroll.
 */
public class SmoothScrollLayoutManager extends LinearLayoutManager {
    /** Milliseconds to scroll one inch during an automatic step. */
    private static final float MILLISECONDS_PER_INCH = 200f;

    public boolean autoScroll = true;

    public SmoothScrollLayoutManager(Context context) {
        super(context);
    }

    public SmoothScrollLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
