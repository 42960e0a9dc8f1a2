/*
 * A Scroller with a decelerating interpolator that ignores any requested duration and always
 * scrolls for 600 ms, so every page change takes the same time.
 */
package com.brivono.livenesslibrary.view;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * 动作说明页切换用的慢速滚动（替换 ViewPager 的 mScroller）
 */
public class PagerScroller extends Scroller {

    private static final int DURATION_MS = 600;

    public PagerScroller(Context context) {
        super(context, new DecelerateInterpolator());
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The caller's duration argument is dropped here.
        super.startScroll(startX, startY, dx, dy, DURATION_MS);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, DURATION_MS);
    }
}
