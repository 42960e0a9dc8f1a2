/*
 * A NestedScrollView whose single child holds a header, a RecyclerView and a footer at indexes 0
 * to 2, with the list sized to the viewport. In nested pre-scroll the outer view takes the scroll
 * itself while the header is partly shown, unless it sits at the top with an ancestor
 * SwipeRefreshLayout's indicator visible. A downward-content fling records its velocity, and the
 * scroll listener counts distance since then. When the bottom is reached, FlingCalculator turns
 * the fling's unused distance into a new RecyclerView fling.
 */
package com.talnoria.elevatorguard.widget.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talnoria.elevatorguard.common.utils.Logger;

import java.lang.reflect.Field;

/**
 * 扩展NestedScrollLayout实现的自定义嵌套滚动布局，
 * 用于实现类似SwipeRefreshLayout + RecyclerView 的效果 <br>
 * - 整个布局可以实现上下的滑动 <br>
 * - 滑动时RecyclerView内容部阻挡SwipeRefreshLayout刷新指示器 <br>
 *
 */
public class HomeNestedScrollView extends NestedScrollView {
    private View headerView;
    private View recyclerView;
    private View footerView;

    /**
     * Signed pixels scrolled since the last recorded fling, compared against that fling's full
     * travel distance.
     */
    private int accumulatedScrollY; // 累积的滚动量，用于fling
    private int pendingFlingVelocity; // 待fling的速度，用于fling
    private FlingCalculator flingCalculator;
    /**
     * Set by fling so the next scroll change restarts the count from zero.
     */
    boolean flingPending = false;

    public HomeNestedScrollView(@NonNull Context context) {
        this(context, null);
    }

    public HomeNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeNestedScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupScrollListener();
    }

    /**
     * 子视图加载完成
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Requires child 0 to be a ViewGroup with at least three children; this runs only after
        // inflation from layout XML.
        headerView = ((ViewGroup) getChildAt(0)).getChildAt(0);
        recyclerView = ((ViewGroup) getChildAt(0)).getChildAt(1);
        footerView = ((ViewGroup) getChildAt(0)).getChildAt(2);
    }

    /**
     * 测量布局
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // After measuring, the list is given the scroll view's own height, so it fills the
        // viewport once the header has scrolled away.
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        params.height = getMeasuredHeight();
        recyclerView.setLayoutParams(params);
    }

    /**
     * 滚动开始前执行，此处用于控制RecycleView的滚动事件，
     * 使其不能滚动阻挡SwipeRefreshLayout的刷新动作
     *
     * @param target   Nested child view
     * @param dx       Distance the nested scroll view can consume on x axis.
     * @param dy       Distance the nested scroll view can consume on y axis.
     * @param consumed Container of consumed x and y distances, x, y indexes are: 0, 1.
     * @param type     the type of input which cause this this scroll event
     */
    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed,
                                  int type) {
        Logger.debug("NestedScrollLayout", "getScrollY() = " + getScrollY() + ": :onNestedPreScroll::" + headerView.getMeasuredHeight());
        Logger.debug("NestedScrollLayout", "target.getScrollY() = " + target.getScrollY());
        Logger.debug("NestedScrollLayout", "dy = " + dy + " type = " + type);

        // At the top with the indicator showing, NestedScrollView's default handling passes the
        // scroll up to its nested parent, letting the refresh layout act first.
        if (getScrollY() == 0 && isRefreshIndicatorVisible(getParent())) {
            super.onNestedPreScroll(target, dx, dy, consumed, type);
            return;
        }

        // Example: header 300, scrollY 120, dy 40 scrolls the outer view 40 and marks it consumed,
        // so the list gets none. With dy -40, footer 100 and scrollY 250, the outer view scrolls
        // back first.
        boolean showHeader = dy > 0 && Math.abs(getScrollY()) < headerView.getMeasuredHeight();
        boolean showFooter = dy < 0 && Math.abs(getScrollY()) > footerView.getMeasuredHeight();

        if (showHeader || showFooter) {
            scrollBy(0, dy);
            consumed[1] = dy;
        }


    }

    private void flingRemainingDistance() {

        if (pendingFlingVelocity != 0) {
            // Example: a recorded velocity whose full travel is 2000 px, after 1500 px already
            // scrolled, flings the list with the velocity for the remaining 500 px; if no distance
            // remains, no fling is made.
            Double totalDistance = flingCalculator.getFlingDistance(pendingFlingVelocity);// 额外的fling，以超出滚动量为界
            if (totalDistance > accumulatedScrollY) {
                flingRecyclerView(flingCalculator.getFlingVelocity(totalDistance - (double) accumulatedScrollY)); // 反向计算的fling速度
            }
        }

        // Both counters reset, so a recorded fling is handed to the list at most once.
        accumulatedScrollY = 0;
        pendingFlingVelocity = 0;
    }

    private void flingRecyclerView(int vel) {
        final RecyclerView recyclerView = (RecyclerView) this.recyclerView;
        // Null when onFinishInflate has not run, in which case the remaining fling is dropped.
        if (recyclerView != null) {
            recyclerView.fling(0, vel);
        }
    }


    /**
     * 监听滚动，监测滚动至尾部时，进行额外的fling <br>
     * - 记录滚动量 <br>
     */
    private void setupScrollListener() {

        flingCalculator = new FlingCalculator(getContext());

        setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(@NonNull NestedScrollView nestedScrollView, int x, int y, int oldx, int oldy) {
                if (flingPending) {
                    accumulatedScrollY = 0;
                    flingPending = false;
                }
                // Bottom is the child height minus this view's height, e.g. 2400 − 1800 = 600; the
                // handoff runs before this step's delta is counted.
                if (y == (getChildAt(0).getMeasuredHeight() - nestedScrollView.getMeasuredHeight())) { // 滚动达尾部
                    // 联动RecyclerView fling
                    flingRemainingDistance();
                }

                // Adds the signed change, so scrolling back up reduces the count.
                accumulatedScrollY += y - oldy;

            }
        });
    }

    @Override
    public void fling(int velocityY) {
        super.fling(velocityY);
        // A non-positive velocity clears any pending handoff; a positive one arms it for the next
        // arrival at the bottom.
        if (velocityY <= 0) {
            pendingFlingVelocity = 0;
        } else {
            flingPending = true;
            pendingFlingVelocity = velocityY;
        }
    }

    /**
     * Walks up the parent chain to the first SwipeRefreshLayout and reports whether its indicator
     * view is visible; with no such ancestor the result is false.
     */
    private boolean isRefreshIndicatorVisible(ViewParent parent) {
        if (parent != null) {
            if (parent instanceof SwipeRefreshLayout) {
                SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) parent;
                Logger.debug("NestedScrollLayout", "swipeRefreshLayout.isRefreshing() =  " + swipeRefreshLayout.isRefreshing());
                try {
                    // The field is looked up on the parent's direct superclass, so it is found
                    // when the parent is a direct subclass of SwipeRefreshLayout, such as
                    // VerticalSwipeRefreshLayout.
                    Class<?> swipeRefreshLayoutClass = swipeRefreshLayout.getClass().getSuperclass();
                    Field mCircleViewField = swipeRefreshLayoutClass.getDeclaredField("mCircleView");
                    mCircleViewField.setAccessible(true);
                    View mCircleView = (View) mCircleViewField.get(swipeRefreshLayout);
                    // A lookup or access exception is caught and the method falls through to
                    // return false.
                    return mCircleView.getVisibility() == View.VISIBLE;

                } catch (NoSuchFieldException | IllegalAccessException e) {

                }
            } else {
                // 递归查找SwipeRefreshLayout
                return isRefreshIndicatorVisible(parent.getParent());
            }
        }
        return false;
    }
}
