package com.talnoria.elevatorguard.widget.recyclerview;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Snaps a horizontally scrolling RecyclerView to whole pages, a page being the list's own width
 * (as laid out by a paging layout manager such as HorizontalPageLayoutManager). After each
 * settle the listener is told the index of the page now shown.
 */
public class PageSnapHelper extends RecyclerView.OnScrollListener {

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private RecyclerView recyclerView;
    private OnItemSelectedListener onItemSelectedListener;
    private int scrollX;
    private int currentPage;
    private boolean snapping;

    public void attachToRecyclerView(RecyclerView recyclerView) {
        if (this.recyclerView == recyclerView) {
            return;
        }
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(this);
        }
        this.recyclerView = recyclerView;
        scrollX = 0;
        currentPage = 0;
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(this);
        }
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    /** Starts again from page 0 after the list's layout manager was replaced. */
    public void update() {
        scrollX = 0;
        currentPage = 0;
    }

    /** Same as {@link #update()}. */
    public void updateLayoutManager() {
        update();
    }

    /** Scrolls to the page at index (0-based); out of range indexes are clamped. */
    public void scrollToPage(int index) {
        if (recyclerView == null) {
            return;
        }
        int target = Math.max(0, Math.min(index, getPageCount() - 1));
        int width = pageWidth();
        if (width > 0) {
            snapping = true;
            recyclerView.smoothScrollBy(target * width - scrollX, 0);
        }
        if (target != currentPage) {
            currentPage = target;
            notifySelected();
        }
    }

    private int pageWidth() {
        return recyclerView == null ? 0 : recyclerView.getWidth();
    }

    private int getPageCount() {
        int width = pageWidth();
        if (recyclerView == null || width <= 0) {
            return 1;
        }
        int range = recyclerView.computeHorizontalScrollRange();
        return Math.max(1, (range + width - 1) / width);
    }

    @Override
    public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
        scrollX += dx;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView rv, int newState) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        int width = pageWidth();
        if (width <= 0) {
            return;
        }
        if (snapping) {
            snapping = false;
        }
        // The nearest page to where the list came to rest.
        int page = Math.max(0, Math.min(Math.round(scrollX / (float) width), getPageCount() - 1));
        int offset = page * width - scrollX;
        if (offset != 0) {
            snapping = true;
            rv.smoothScrollBy(offset, 0);
        }
        if (page != currentPage) {
            currentPage = page;
            notifySelected();
        }
    }

    private void notifySelected() {
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(currentPage);
        }
    }
}
