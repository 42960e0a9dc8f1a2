/*
 * A RecyclerView that can advance itself on a fixed period. startAutoScroll schedules a
 * java.util.Timer whose task runs off the main thread and only posts message 1 to ScrollHandler.
 * That Handler, bound to the thread that constructed the view, calls smoothScrollToPosition and
 * moves scrollPosition forward, wrapping to 0 after the last item. A tick is skipped unless the
 * attached SmoothScrollLayoutManager has autoScroll set. stopScroll cancels the timer, so a later
 * startAutoScroll builds a new one.
 */
package com.talnoria.elevatorguard.widget.recyclerview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talnoria.elevatorguard.common.utils.Logger;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 平滑的滚动RecyclerView
 *
 */
public class SmoothScrollRecyclerView extends RecyclerView {
    private int lastVisiblePosition = 0;
    private Timer scrollTimer;
    private TimerTask scrollTask;
    /**
     * Milliseconds between ticks; changing it does not alter a timer that is already scheduled,
     * since the period is fixed at schedule time.
     */
    private int periodTime = 5000;
    boolean autoScrollStarted = false;
    private ScrollHandler scrollHandler = new ScrollHandler();
    /**
     * Next adapter position to scroll to; 0 marks a fresh cycle that first looks up the last
     * visible item.
     */
    private int scrollPosition = 0;
    private View.OnTouchListener touchListener;

    public SmoothScrollRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public SmoothScrollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmoothScrollRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    public void startAutoScroll(int periodTime) {
        // Only a call made while no timer exists creates one; repeated calls keep the running
        // timer and its period.
        if (scrollTimer == null) {
            this.periodTime = periodTime;
            scrollTimer = new Timer();
            scrollTask = new TimerTask() {
                @Override
                public void run() {
                    Logger.debug("SmoothScrollRecyclerView", "发送滚动命令");
                    // The timer thread needs a SmoothScrollLayoutManager attached, because it
                    // casts to that type to read its autoScroll flag.
                    final SmoothScrollLayoutManager layoutManager = (SmoothScrollLayoutManager) getLayoutManager();
                    boolean autoScroll = layoutManager.autoScroll;
                    if (autoScroll) {
                        // Scrolling is handed to the Handler because views must be driven from the
                        // thread that owns them, not the timer thread.
                        Message message = scrollHandler.obtainMessage();
                        message.what = 1;
                        scrollHandler.sendMessage(message);
                    }
                }
            };
            // A delay of 0 makes the first tick fire as soon as the timer starts.
            scrollTimer.schedule(scrollTask, 0, periodTime);
        }
        autoScrollStarted = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // The switch only logs down and up; every event still reaches RecyclerView unchanged.
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                Logger.debug("RV`````````````````", "ACTION_DOWN");
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_UP:
                Logger.debug("RV`````````````````", "ACTION_UP");
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            default:
                break;
        }


        return super.onTouchEvent(ev);
    }

    public void setLayoutManager(@Nullable final SmoothScrollLayoutManager layout) {
        super.setLayoutManager(layout);

    }

    public void setPeriodTime(int periodTime) {
        this.periodTime = periodTime;
    }

    @Override
    public void stopScroll() {
        // Besides halting the current scroll, this ends auto-scrolling; scrollPosition keeps its
        // value for the next start.
        super.stopScroll();
        if (scrollTimer != null) {
            scrollTimer.cancel();
            scrollTimer = null;
        }
    }

    class ScrollHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                //执行滚动操作
                Logger.debug("MainActivity", "ListView position=" + scrollPosition);
                // Example: last visible item 3 scrolls to 3 and sets scrollPosition to 3, so the
                // next tick targets 3 again, then 4. A result of 0 or -1 still sets scrollPosition
                // to 1.
                if (scrollPosition == 0) {
                    //第一次滚动
                    lastVisiblePosition = ((SmoothScrollLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
                    scrollPosition = Math.max(lastVisiblePosition, 1);
                    smoothScrollToPosition(lastVisiblePosition);
                } else if (scrollPosition >= getAdapter().getItemCount()) {
                    //如果滚动到最后一个条目，则返回到第一个
                    scrollPosition = 0;
                    smoothScrollToPosition(scrollPosition);
                } else {
                    smoothScrollToPosition(scrollPosition);
                    scrollPosition++;
                }
            }
        }
    }
}
