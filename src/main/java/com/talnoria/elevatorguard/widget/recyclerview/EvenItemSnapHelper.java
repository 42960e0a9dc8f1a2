/*
 * Makes a horizontally scrolling RecyclerView settle on pairs of items, so that an even-positioned
 * item lines up with the start edge. findSnapView picks the child whose start is nearest that
 * edge. calculateDistanceToFinalSnap turns that child into the scroll offset, moving one extra
 * child width when the child sits at an odd position. On a fling, findTargetSnapPosition starts
 * from the leftmost laid-out child and picks a position from the sign of velocityX alone.
 */
package com.talnoria.elevatorguard.widget.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * ItemSnapHelper <br>
 * 两个item贴齐左上角
 */
public class EvenItemSnapHelper extends SnapHelper {
    /**
     * Gives the scroll along one axis that puts a pair boundary at the container start. Example:
     * decorated start 40, padded start 16, clip-to-padding on: an even position gives 24; an odd
     * position 200 wide gives 224, which brings the item after it to the edge.
     */
    private int distanceToAlignedEdge(RecyclerView.LayoutManager layoutManager, View targetView,
                                      OrientationHelper helper) {
        int childStart = helper.getDecoratedStart(targetView);
        int containerStart;
        // With clip-to-padding off, children may draw into the padding, so the reference edge is
        // the container's raw 0.
        if (layoutManager.getClipToPadding()) {
            containerStart = helper.getStartAfterPadding();
        } else {
            containerStart = 0;
        }

        int position = layoutManager.getPosition(targetView);
        if (position % 2 == 0) {
            return childStart - containerStart;
        } else {
            return childStart - containerStart + targetView.getWidth();
        }
    }

    /**
     * Scans every attached child and keeps the smallest decorated start; a strict comparison lets
     * the earlier child win ties, and an empty layout yields null.
     */
    private View findStartmostChild(RecyclerView.LayoutManager layoutManager,
                                    OrientationHelper helper) {
        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }

        View startmostView = null;
        int startmostChildEdge = Integer.MAX_VALUE;
        for (int i = 0; i < childCount; i++) {
            View child = layoutManager.getChildAt(i);

            int childStart = helper.getDecoratedStart(child);
            if (childStart < startmostChildEdge) {
                startmostChildEdge = childStart;
                startmostView = child;
            }
        }
        return startmostView;
    }

    @Nullable
    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager,
                                              @NonNull View targetView) {
        // An axis the layout manager cannot scroll stays 0, so a horizontal list yields {distance,
        // 0}.
        int[] out = new int[2];
        if (layoutManager.canScrollHorizontally()) {
            out[0] = distanceToAlignedEdge(layoutManager, targetView,
                    OrientationHelper.createHorizontalHelper(layoutManager));
        } else {
            out[0] = 0;
        }
        if (layoutManager.canScrollVertically()) {
            out[1] = distanceToAlignedEdge(layoutManager, targetView,
                    OrientationHelper.createVerticalHelper(layoutManager));
        } else {
            out[1] = 0;
        }
        return out;
    }

    @Nullable
    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        OrientationHelper helper;
        // Only the horizontal helper is used, so the child is chosen by horizontal position even
        // for a vertical layout.
        helper = OrientationHelper.createHorizontalHelper(layoutManager);

        final int snapPos = layoutManager.getClipToPadding() ? helper.getStartAfterPadding() : 0;


        int childCount = layoutManager.getChildCount();
        if (childCount == 0) {
            return null;
        }

        View closestChild = null;
        int absClosest = Integer.MAX_VALUE;

        for (int i = 0; i < childCount; i++) {
            final View child = layoutManager.getChildAt(i);
            int childStart = helper.getDecoratedStart(child);
            // Distance counts from either side: a child 30 px before the edge beats one 50 px
            // after it.
            int absDistance = Math.abs(childStart - snapPos);

            // keep the child whose start is closest to the snap position
            if (absDistance < absClosest) {
                absClosest = absDistance;
                closestChild = child;
            }
        }
        return closestChild;
    }


    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY) {
        int position;

        final int itemcount = layoutManager.getItemCount();
        final int visibleCount = layoutManager.getChildCount();

        OrientationHelper helper;
        helper = OrientationHelper.createHorizontalHelper(layoutManager);

        View startmost = findStartmostChild(layoutManager, helper);
        if (null == startmost) {
            return RecyclerView.NO_POSITION;
        }

        position = layoutManager.getPosition(startmost);

        // Raw view bounds, not decorated ones, decide how far the leftmost child has moved off
        // screen.
        int start = startmost.getLeft();
        int end = startmost.getRight();
        int w2 = end - start;
        int w3 = w2 / 3;
        if (itemcount == 0) {
            return RecyclerView.NO_POSITION;
        } else if (velocityX < 0) {
            if (position % 2 == 0) {
                return position;
            } else {
                return position - 1;
            }
        } else if (velocityX > 0) {
            if (position % 2 == 0) {
                // The test is true once more than about a sixth of the child has passed the left
                // edge. Example: width 300 gives w3 100; a start of -60 gives -60 + 50 = -10 < 0,
                // so the helper jumps two items if that position exists.
                if (start + w3 / 2 < 0) {
                    if (position + 2 <= itemcount - 1) {
                        return position + 2;
                    } else {
                        return position;
                    }
                } else {
                    return position == 0 ? 0 : position;
                }
            } else {
                return position + 1;
            }
        } else {
            // Zero horizontal velocity returns NO_POSITION, so SnapHelper does not take the fling
            // and snapping falls back to findSnapView when scrolling stops.
            return RecyclerView.NO_POSITION;
        }

    }
}
