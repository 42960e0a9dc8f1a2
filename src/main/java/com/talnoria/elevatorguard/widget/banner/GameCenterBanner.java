/*
 * Runs a ViewPager over a BannerAdapter, starting in the middle of the repeated pages and
 * optionally stepping one page per interval. startAutoScroll posts a task that advances the pager
 * and reposts itself. A finger down removes the pending task, and lifting or cancelling the touch
 * posts it again once auto scrolling has been started.
 */
package com.talnoria.elevatorguard.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.List;

public class GameCenterBanner extends ViewPager {
    private int delayMillis;
    private BannerAdapter adapter;
    private AutoScrollTask autoScrollTask = new AutoScrollTask(this);
    /**
     * Blocks a second post from startAutoScroll; it is cleared only by stopAutoScroll, while the
     * task reposts itself regardless.
     */
    private boolean scheduled = false;
    private boolean autoScrolling;//是否要自动滚动

    public GameCenterBanner(@NonNull Context context) {
        this(context, null);
    }

    public GameCenterBanner(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOffscreenPageLimit(3);
    }

    @Override
    @Nullable
    public BannerAdapter getAdapter() {
        return (BannerAdapter) super.getAdapter();
    }

    public GameCenterBanner bindAdapter(@NonNull BannerAdapter adapter) {
        super.setAdapter(adapter);
        // Starting in the middle leaves as many pages behind as ahead: with 4 items the count is
        // 80, so page 40 shows first, and 40 % 4 maps it to item 0.
        setCurrentItem(adapter.getCount() / 2);
        return this;
    }

    public GameCenterBanner bindData( BannerAdapter.BannerHolder bannerHolder, List data) {
        adapter = new BannerAdapter(bannerHolder,data);
        bindAdapter(adapter);
        return this;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                if (autoScrolling) {
                    //鼠标松开，取消停止自动滚动
                    startAutoScroll(delayMillis);
                }
                break;

            case MotionEvent.ACTION_DOWN:
                if (autoScrolling) {
                    //鼠标按下，停止自动滚动
                    stopAutoScroll();
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 自动滚动
     *
     * @param timeMillisecond 滚动间隔毫秒数
     */
    public GameCenterBanner startAutoScroll(int timeMillisecond) {
        // A call while a post is pending is ignored, so a new interval takes effect only after
        // stopAutoScroll.
        if (!scheduled) {
            delayMillis = timeMillisecond;
            this.autoScrolling = true;
            postDelayed(autoScrollTask, timeMillisecond);
            scheduled = true;
        }
        return this;
    }

    /**
     * 停止自动滚动
     */
    public void stopAutoScroll() {
        scheduled = false;
        removeCallbacks(autoScrollTask);
    }

    static class AutoScrollTask implements Runnable {
        WeakReference<GameCenterBanner> bannerRef;

        AutoScrollTask(GameCenterBanner weakRef) {
            //使用弱引用，防止内存泄露
            bannerRef = new WeakReference<>(weakRef);
        }

        @Override
        public void run() {
            GameCenterBanner banner = bannerRef.get();
            int itemCount = banner.getCurrentItem();
            // Below the last page it steps forward with animation; on the last page it jumps to
            // the middle without animation, e.g. with 80 pages, page 79 goes to 40.
            if (itemCount < banner.getAdapter().getCount() - 1) {
                banner.setCurrentItem(itemCount + 1, true);
            } else {
                //当滚动到最后一张时，不要动画效果，对用户来说，滚动到末尾是无感知的
                banner.setCurrentItem(banner.getAdapter().getCount() / 2, false);
            }
            banner.postDelayed(banner.autoScrollTask, banner.delayMillis);
        }
    }
}
