/*
 * A ViewPager whose swiping is off by default. With scrollable false it does not intercept
 * touches, so child views still get them, and onTouchEvent does not consume them, so a swipe never
 * turns the page. setScrollable(true) hands both back to ViewPager, and pages can still be changed
 * from code.
 */
package com.talnoria.elevatorguard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 可以禁止滑动的ViewPager
 */
public class NoScrollViewPager extends ViewPager {
    //是否可以滚动 false不可以
    private boolean scrollable = false;

    public NoScrollViewPager(Context context) {
        this(context, null);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scrollable) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollable) {
            return super.onTouchEvent(ev);
        } else {
            return false;
        }
    }

    /**
     * 设置是否可以滚动
     *
     * @param scrollable 是否可以滚动
     */
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
