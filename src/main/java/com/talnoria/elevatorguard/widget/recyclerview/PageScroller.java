package com.talnoria.elevatorguard.widget.recyclerview;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * Smooth scroller for a HorizontalPageLayoutManager: it moves horizontally towards the target
 * item's page and settles with the page's start at the list's start.
 */
public class PageScroller extends LinearSmoothScroller {
    private final HorizontalPageLayoutManager layoutManager;

    public PageScroller(Context context, HorizontalPageLayoutManager layoutManager) {
        super(context);
        this.layoutManager = layoutManager;
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        if (layoutManager.getChildCount() == 0) return null;
        int first = layoutManager.getPosition(layoutManager.getChildAt(0));
        return new PointF(targetPosition < first ? -1 : 1, 0);
    }

    /** Moves the target's page, not the target itself, to the list's start. */
    @Override
    public int calculateDxToMakeVisible(View view, int snapPreference) {
        return layoutManager.computeHorizontalScrollOffset(null) - layoutManager.pageOffset(layoutManager.getPosition(view));
    }

    @Override
    protected int getHorizontalSnapPreference() {
        return SNAP_TO_START;
    }

    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        return 60f / displayMetrics.densityDpi;
    }
}
