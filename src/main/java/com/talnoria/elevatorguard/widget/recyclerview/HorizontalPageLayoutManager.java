/*
 * Lays out items page by page, each page as wide as the list's inner width, with page p starting p
 * page widths to the right of the first. onLayoutChildren adds and places every item on each pass
 * and clamps offsetX first. scrollHorizontallyBy only moves the children that are already placed
 * and updates offsetX, so no view is added or recycled while scrolling. The scroll range, offset
 * and extent methods report pages in pixels, so a snap helper can work out page indexes from them.
 */
package com.talnoria.elevatorguard.widget.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays items out in pages that are as wide as the list, each page a grid of rows x columns filled
 * row by row, the pages side by side; the list scrolls horizontally (PageSnapHelper snaps it to
 * whole pages). When the list's height is not fixed it is rows times the tallest item.
 */
public class HorizontalPageLayoutManager extends RecyclerView.LayoutManager {
    /**
     * rows and columns are clamped to at least 1, so pageSize is never zero when dividing by it.
     */
    private final int rows;
    private final int columns;
    private final int pageSize;
    /**
     * Horizontal scroll in pixels from the first page's start, kept between 0 and maxOffset() by
     * scrolling and layout.
     */
    private int offsetX;
    /**
     * Cell height, set on each layout pass to the inner height divided by rows.
     */
    private int itemHeight;

    public HorizontalPageLayoutManager(int rows, int columns) {
        this.rows = Math.max(1, rows);
        this.columns = Math.max(1, columns);
        this.pageSize = this.rows * this.columns;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int pageHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    public int getPageCount() {
        // Ceiling division. 7 items with pageSize 6 give (7 + 5) / 6 = 2 pages, and 0 items give 0
        // pages.
        return (getItemCount() + pageSize - 1) / pageSize;
    }

    private int maxOffset() {
        // Start of the last page. With 3 pages of width 1000 this is 2000; with 0 or 1 page it
        // clamps to 0.
        return Math.max(0, getPageCount() * pageWidth() - pageWidth());
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int width = View.MeasureSpec.getSize(widthSpec);
        int height = View.MeasureSpec.getSize(heightSpec);
        // Computes a height only when the height is not fixed, there are items, and the width can
        // be used to size cells.
        if (heightMode != View.MeasureSpec.EXACTLY && state.getItemCount() > 0 && widthMode != View.MeasureSpec.UNSPECIFIED) {
            int cellWidth = (width - getPaddingLeft() - getPaddingRight()) / columns;
            int tallest = 0;
            // Only the first page's items are measured, so a taller item on a later page does not
            // raise the height.
            for (int i = 0; i < Math.min(state.getItemCount(), pageSize); i++) {
                View child = recycler.getViewForPosition(i);
                addView(child);
                // A cell height of 0 measures the child at its natural height.
                measureCell(child, cellWidth, 0);
                tallest = Math.max(tallest, getDecoratedMeasuredHeight(child));
                // Measuring views are recycled at once; onLayoutChildren adds its own views later.
                removeAndRecycleView(child, recycler);
            }
            int wanted = tallest * rows + getPaddingTop() + getPaddingBottom();
            // AT_MOST caps the wanted height at the parent's limit; UNSPECIFIED takes it as is.
            height = heightMode == View.MeasureSpec.AT_MOST ? Math.min(wanted, height) : wanted;
        }
        setMeasuredDimension(width, height);
    }

    private void measureCell(View child, int cellWidth, int cellHeight) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        // Computes the child's decoration insets before it is measured.
        calculateItemDecorationsForChild(child, new android.graphics.Rect());
        // The exact width is the cell width minus the horizontal margins, never below 0.
        int ws = View.MeasureSpec.makeMeasureSpec(Math.max(0, cellWidth - lp.leftMargin - lp.rightMargin), View.MeasureSpec.EXACTLY);
        // A positive cellHeight forces that height less the vertical margins; 0 leaves the height
        // unspecified.
        int hs = cellHeight > 0
                ? View.MeasureSpec.makeMeasureSpec(Math.max(0, cellHeight - lp.topMargin - lp.bottomMargin), View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        child.measure(ws, hs);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Scraps all attached views, then re-adds every item, so each layout pass touches the
        // whole dataset.
        detachAndScrapAttachedViews(recycler);
        // An empty list, or one not yet given a width, resets the scroll.
        if (state.getItemCount() == 0 || pageWidth() <= 0) {
            offsetX = 0;
            return;
        }
        // Keeps the offset valid after the item count shrinks.
        offsetX = Math.min(offsetX, maxOffset());
        int cellWidth = pageWidth() / columns;
        itemHeight = pageHeight() / rows;
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureCell(child, cellWidth, itemHeight);
            // With 2 rows and 3 columns (pageSize 6), a page width of 900 and a cell width of 300,
            // item 8 is on page 1 at in-page index 2: column 2, row 0, so left = paddingLeft + 900
            // + 600 - offsetX.
            int page = i / pageSize;
            int inPage = i % pageSize;
            int left = getPaddingLeft() + page * pageWidth() + (inPage % columns) * cellWidth - offsetX;
            int top = getPaddingTop() + (inPage / columns) * itemHeight;
            layoutDecoratedWithMargins(child, left, top, left + cellWidth, top + itemHeight);
        }
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Clamps the new offset to 0..maxOffset. Returning less than dx tells RecyclerView the
        // edge was reached.
        int target = Math.max(0, Math.min(offsetX + dx, maxOffset()));
        int consumed = target - offsetX;
        offsetX = target;
        // Content moves opposite to the scroll. A consumed value of +300 shifts every child 300 to
        // the left.
        offsetChildrenHorizontal(-consumed);
        return consumed;
    }

    /** The scroll offset that shows the page holding position. */
    int pageOffset(int position) {
        // With pageSize 6 and a page width of 900, position 13 is on page 2, giving 1800 unless
        // maxOffset is smaller.
        return Math.min((position / pageSize) * pageWidth(), maxOffset());
    }

    @Override
    public void scrollToPosition(int position) {
        // Sets the offset only; the next layout pass places the children at that offset.
        offsetX = Math.min((position / pageSize) * pageWidth(), maxOffset());
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // The distance is not clamped here, but scrollHorizontallyBy clamps each step.
        recyclerView.smoothScrollBy((position / pageSize) * pageWidth() - offsetX, 0);
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        // Total content width is pages times page width, one page shown at a time.
        return getPageCount() * pageWidth();
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return offsetX;
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return pageWidth();
    }
}
