/*
 * ListView whose clickAt passes a position to its ZoneListAdapter as the selected row, while touch
 * dispatch goes straight to ListView.
 */
package com.talnoria.elevatorguard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import com.talnoria.elevatorguard.adapter.ZoneListAdapter;

public class UpClickListView extends ListView {

    public UpClickListView(Context context) {
        this(context, null);
    }

    public UpClickListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public UpClickListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The adapter must be a ZoneListAdapter, or the cast throws ClassCastException; the position
     * is passed on without a check.
     */
    public void clickAt(int position){
         ((ZoneListAdapter)this.getAdapter()).setSelectedPosition(position);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
}
