/*
 * Sets horizontal pixel gaps for RecyclerView items by adapter position. Position 0 gets `space`
 * on the left and 15 on the right. Positions 1, 6, 11 and so on (position % 5 == 1) get 23 on both
 * sides. All others get 15 on the left and `space` on the right; with space 10, position 2 gets
 * left 15 and right 10.
 */
package com.talnoria.elevatorguard.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HorizontalSpaceDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public HorizontalSpaceDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = space;
            outRect.right = 15;
        } else if (parent.getChildAdapterPosition(view) % 5 == 1) {
            outRect.left = 23;
            outRect.right = 23;
        } else {
            outRect.left = 15;
            outRect.right = space;
        }
    }
}
