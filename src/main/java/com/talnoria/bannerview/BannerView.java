/*
 * One list of pages feeds the pager adapter, the indicator dots and the auto-turner, so setItems
 * rebuilds pages and dots together. Every page selection, by swipe or by the turner, updates the
 * dots and tells the change listeners. Turning is a runnable on the main looper that reposts
 * itself after each move; touches pause it and detaching cancels it.
 */
package com.talnoria.bannerview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Carousel of ready-made page views with a row of indicator dots. setItems(...) hands back the
 * view so the indicator and auto-turning settings can follow in one chain; start/stopAutoTurning
 * move it to the next page every autoTurningTime ms.
 */
public class BannerView extends FrameLayout {

    /** Told of each touch on a page, with the index of the page touched. */
    public interface OnItemTouchListener {
        void onItemTouch(MotionEvent event, int position);
    }

    private final ViewPager pager;
    private final LinearLayout indicator;
    private final List<View> items = new ArrayList<>();
    private final List<OnItemChangeListener> changeListeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnItemTouchListener touchListener;
    private int[] indicatorDrawables;
    private int indicatorMargin;
    private long autoTurningTime = 3000L;
    private boolean autoTurning;

    private final Runnable turner = new Runnable() {
        @Override
        public void run() {
            // Stops posting when turning is off or there are fewer than two pages, so it ends
            // itself without removeCallbacks.
            if (!autoTurning || items.size() < 2) return;
            // Wraps round: with three pages on index 2, (2 + 1) % 3 gives 0, a smooth move back to
            // the first page.
            pager.setCurrentItem((pager.getCurrentItem() + 1) % items.size(), true);
            // Reposting after each move reads autoTurningTime afresh, so a changed interval
            // applies from the next turn.
            handler.postDelayed(this, autoTurningTime);
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // 8 dp turned into pixels; at a density of 2.0 the dots sit 16 px above the bottom edge.
        lp.bottomMargin = (int) (8 * context.getResources().getDisplayMetrics().density);
        addView(indicator, lp);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View v = items.get(position);
                // A view may have only one parent, so a page still held by an earlier container is
                // detached before being added here.
                if (v.getParent() instanceof ViewGroup) ((ViewGroup) v.getParent()).removeView(v);
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // POSITION_NONE makes notifyDataSetChanged drop and recreate every page, so a list
                // passed to setItems replaces what was shown.
                return POSITION_NONE;
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
                notifyChanged(position);
            }
        });
    }

    /** Replaces the pages and shows the first one. */
    public BannerView setItems(List<View> views) {
        items.clear();
        if (views != null) items.addAll(views);
        pager.getAdapter().notifyDataSetChanged();
        // A pager already on page 0 reports no selection, so page 0 is announced below; coming
        // from another page, onPageSelected announces it too.
        pager.setCurrentItem(0, false);
        buildIndicator();
        if (!items.isEmpty()) notifyChanged(0);
        return this;
    }

    /** Drawables of an unselected and a selected dot. */
    public BannerView setIndicatorDrawables(int[] drawables) {
        // Index 0 is drawn on unselected dots and index 1 on the selected one; rebuilding at once
        // applies the new look.
        indicatorDrawables = drawables;
        buildIndicator();
        return this;
    }

    /** Space between the dots, in px. */
    public BannerView setIndicatorMargin(int margin) {
        indicatorMargin = margin;
        buildIndicator();
        return this;
    }

    public BannerView setAutoTurningTime(long ms) {
        autoTurningTime = ms;
        return this;
    }

    public void setOnItemTouchListener(OnItemTouchListener listener) {
        touchListener = listener;
    }

    public void addOnItemChangeListener(OnItemChangeListener listener) {
        if (listener != null && !changeListeners.contains(listener)) changeListeners.add(listener);
    }

    public boolean isAutoTurning() {
        return autoTurning;
    }

    public void startAutoTurning() {
        // Removing first keeps repeated calls from leaving two pending turns, which would move
        // pages twice per interval.
        handler.removeCallbacks(turner);
        autoTurning = true;
        handler.postDelayed(turner, autoTurningTime);
    }

    public void stopAutoTurning() {
        autoTurning = false;
        handler.removeCallbacks(turner);
    }

    public int getCurrentItem() {
        return pager.getCurrentItem();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Sees every event of a gesture before the children do, tagged with the page on show;
        // nothing is reported while there are no pages.
        if (touchListener != null && !items.isEmpty()) touchListener.onItemTouch(ev, pager.getCurrentItem());
        // The carousel holds still while a finger is on it.
        if (autoTurning) {
            int action = ev.getActionMasked();
            // DOWN cancels the pending turn and UP or CANCEL posts a new one, so the next move
            // comes a full interval after the finger lifts.
            if (action == MotionEvent.ACTION_DOWN) handler.removeCallbacks(turner);
            else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                handler.postDelayed(turner, autoTurningTime);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending turns are cancelled but autoTurning stays set, so onAttachedToWindow can restart
        // turning when the view returns.
        handler.removeCallbacks(turner);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoTurning) startAutoTurning();
    }

    private void notifyChanged(int position) {
        View v = items.get(position);
        // Iterating over a copy lets a listener add listeners during its callback without a
        // ConcurrentModificationException.
        for (OnItemChangeListener l : new ArrayList<>(changeListeners)) l.onItemChanged(v, position);
    }

    private void buildIndicator() {
        indicator.removeAllViews();
        // No dots are built without drawables or for fewer than two pages; the old dots are
        // already removed.
        if (indicatorDrawables == null || items.size() < 2) return;
        for (int i = 0; i < items.size(); i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (i > 0) lp.leftMargin = indicatorMargin;
            indicator.addView(dot, lp);
        }
        updateIndicator(pager.getCurrentItem());
    }

    private void updateIndicator(int selected) {
        if (indicatorDrawables == null) return;
        // With four dots and page 2 selected, dot 2 gets drawables[1] and the other three get
        // drawables[0].
        for (int i = 0; i < indicator.getChildCount(); i++) {
            ((ImageView) indicator.getChildAt(i)).setImageResource(
                    indicatorDrawables[i == selected ? 1 : 0]);
        }
    }
}
