/*
 * An image view that remembers where the last press and the last release happened, both relative
 * to the view and in raw screen coordinates, so that whoever handles the click can read the touch
 * positions from the public fields. A value of -999 in any field means that no such event has been
 * recorded since the last reset, and the fields are set to that value when the view is
 * constructed.
 */
package com.talnoria.elevatorguard.widget.dsp.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class DSPImageView extends AppCompatImageView {


    public DSPImageView(Context context) {
        this(context, null);
    }

    public DSPImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors chain here with a null AttributeSet and defStyleAttr 0, so the
     * coordinates are reset on every construction path.
     */
    public DSPImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        resetCoordinates();
    }

    public float downX;
    public float downY;
    public float upX;
    public float upY;
    public float downRawX;
    public float downRawY;
    public float upRawX;
    public float upRawY;
    public float downLocalX;
    public float downLocalY;
    public float upLocalX;
    public float upLocalY;


    /**
     * -999 acts as the "not recorded" marker; calling this between clicks stops stale coordinates
     * from a previous touch being read.
     */
    public void resetCoordinates() {
        downX = -999f;
        downY = -999f;
        upX = -999f;
        upY = -999f;

        downRawX = -999f;
        downRawY = -999f;
        upRawX = -999f;
        upRawY = -999f;

        downLocalX = -999f;
        downLocalY = -999f;
        upLocalX = -999f;
        upLocalY = -999f;
    }


    /**
     * Records only DOWN and UP, so MOVE or CANCEL leave the last values in place; the local pair
     * holds the same getX/getY values as the plain pair. The fields are set before super runs, so
     * a click dispatched on release sees the up coordinates.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 获取手指按下时的水平和垂直坐标
                downX = event.getX();
                downY = event.getY();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downLocalX = event.getX();
                downLocalY = event.getY();


                break;
            case MotionEvent.ACTION_UP:
                // 获取手指抬起时的水平和垂直坐标
                upX = event.getX();
                upY = event.getY();
                upRawX = event.getRawX();
                upRawY = event.getRawY();
                upLocalX = event.getX();
                upLocalY = event.getY();
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public void setOnClickListener(@androidx.annotation.Nullable View.OnClickListener l) {
        super.setOnClickListener(l);
    }
}
