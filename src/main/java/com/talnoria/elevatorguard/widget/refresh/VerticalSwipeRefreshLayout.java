/*
 * A SwipeRefreshLayout that stops intercepting a gesture once it turns mainly horizontal, so
 * horizontally scrolling children keep the touch. A flag set through ChildClickableControl can
 * also block all touch dispatch. The horizontal flag is cleared at each down, cancel and up, so
 * each decision lasts for one gesture only.
 */
package com.talnoria.elevatorguard.widget.refresh;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import callback.ChildClickableControl;

public class VerticalSwipeRefreshLayout extends SwipeRefreshLayout implements ChildClickableControl {

    private float initialTouchX;
    private float initialTouchY;
    /**
     * Scaled touch slop for this display; a sideways move must exceed it before it counts as
     * horizontal.
     */
    private float touchSlop;
    private boolean horizontalScrollDetected;  // 内部检测标记
    private View scrollUpChild;
    /**
     * While false, dispatchTouchEvent lets no touch through to this layout or its children.
     */
    private boolean childClickable = true;

    public VerticalSwipeRefreshLayout(@NonNull Context context) {
        this(context, null);
    }

    @SuppressLint("SuspiciousIndentation")
    public VerticalSwipeRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }


    @Override
    public boolean canChildScrollUp() {
        return super.canChildScrollUp();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录初始触摸点
                initialTouchY = ev.getY();
                initialTouchX = ev.getX();
                horizontalScrollDetected = false;
                break;

            case MotionEvent.ACTION_MOVE:
                // Once a gesture is horizontal, its later moves return false without reaching
                // super, so no refresh pull can start during it.
                if (horizontalScrollDetected) {
                    return false;
                }

                float currentY = ev.getY();
                float currentX = ev.getX();
                float deltaY = Math.abs(currentY - initialTouchY);
                float deltaX = Math.abs(currentX - initialTouchX);

                // 检测横向滑动
                if (deltaX > touchSlop && deltaX > deltaY) {
                    // Example with slop 8: deltaX 12 and deltaY 5 mark the gesture horizontal;
                    // deltaX 12 and deltaY 15 fall through to normal handling.
                    horizontalScrollDetected = true;
                    return false;
                }

                break;
            // Cancel falls through to the up case, so both end the gesture the same way.
            case MotionEvent.ACTION_CANCEL:
                horizontalScrollDetected = false;
            case MotionEvent.ACTION_UP:
                horizontalScrollDetected = false;
                break;
        }
        // Down, vertical moves, up and cancel all reach super, so SwipeRefreshLayout keeps
        // tracking the pull.
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The && short-circuits, so while childClickable is false nothing is dispatched and false
        // is returned.
        return childClickable && super.dispatchTouchEvent(ev);
    }

    public void setScrollUpChild(View view) {
        scrollUpChild = view;
    }

    @Override
    public void setChildClickable(boolean clickableVal) {
        childClickable = clickableVal;
    }

    @Override
    public boolean getIsClickable() {
        return childClickable;
    }
}
