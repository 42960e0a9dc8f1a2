package com.talnoria.elevatorguard.widget.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Gaps of the home headline feed (a two-column staggered grid): the outer columns get a full gap
 * at the screen edge and half a gap towards the other column, every item a full gap below it.
 * Full-span items (the header) get none.
 */
public class HeadlinesItemDecoration extends RecyclerView.ItemDecoration {
    private static final float GAP_DP = 5f;

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        if (!(view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams)) return;
        StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        if (lp.isFullSpan()) return;
        int gap = Math.round(GAP_DP * view.getResources().getDisplayMetrics().density);
        if (lp.getSpanIndex() == 0) {
            outRect.left = gap;
            outRect.right = gap / 2;
        } else {
            outRect.left = gap / 2;
            outRect.right = gap;
        }
        outRect.bottom = gap;
    }
}
