/*
 * Adds a gap of dividerHeight below each row except the last and paints it with one colour.
 * getItemOffsets reserves the space, and onDraw fills the same space under the rows. Both methods
 * use the same test on adapter position and item count, so a gap is painted exactly where it was
 * reserved. The left and right inset applies only to the painted bar; the reserved gap always
 * spans the full row width.
 */
package com.talnoria.elevatorguard.widget.recyclerview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A solid divider of one colour under every row but the last, inset by the same padding on the
 * left and right.
 */
public class ColorDividerDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint;
    private final int dividerHeight;
    private final int padding;

    /**
     * @param color         divider colour (ARGB)
     * @param dividerHeight divider height in pixels
     * @param padding       left and right inset in pixels
     */
    public ColorDividerDecoration(int color, int dividerHeight, int padding) {
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setColor(color);
        this.paint.setStyle(Paint.Style.FILL);
        this.dividerHeight = dividerHeight;
        this.padding = padding;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();
        // With 5 items, positions 0 to 3 get a gap and 4 does not. Rows without an adapter
        // position get none, and an empty adapter gives no gaps.
        if (position != RecyclerView.NO_POSITION && position < count - 1) {
            outRect.set(0, 0, 0, dividerHeight);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The inset is measured inside the list's own padding: with width 1080, no list padding
        // and a padding of 32, the bar runs from 32 to 1048.
        int left = parent.getPaddingLeft() + padding;
        int right = parent.getWidth() - parent.getPaddingRight() - padding;
        int count = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Skips the same rows that getItemOffsets gives no gap.
            if (position == RecyclerView.NO_POSITION || position >= count - 1) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The bottom margin and translation are added so the bar follows its row while the row
            // is moved by an animation.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            // Drawn in onDraw, so the bar lies beneath the item views.
            canvas.drawRect(left, top, right, top + dividerHeight, paint);
        }
    }
}
