/*
 * Gives every RecyclerView item a top gap of `space` pixels. Only the last adapter item also gets
 * a bottom gap of 24 dp, converted to pixels.
 */
package com.talnoria.elevatorguard.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talnoria.elevatorguard.common.utils.UiUtils;

public class VerticalSpaceDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public VerticalSpaceDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        // The last item additionally gets a 24dp bottom margin
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = space;
            outRect.bottom = 0;
        } else if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            outRect.top = space;
            outRect.bottom = UiUtils.dpToPixels(24.0F);
        } else {
            outRect.top = space;
            outRect.bottom = 0;
        }
    }
}
