/*
 * Adds a row of tabs above a ViewPager and keeps that row in step with the pager in both
 * directions. A tap on a tab moves the pager, and the pager's page listener calls select, which
 * recolours the tabs, scrolls the chosen one to the centre and redraws. notifyDataSetChanged
 * rebuilds the tabs from the adapter, so it must run after setViewPager and after every adapter
 * change. onDraw paints the dividers and the indicator directly on the strip. The tab texts can be
 * overwritten one by one and read back as a ShopKey.
 */
package com.talnoria.elevatorguard.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talnoria.elevatorguard.bean.ShopKey;

/**
 * Tab row over a ViewPager: one tab per page, titled with the adapter's page title, an indicator
 * line under the selected tab and dividers between tabs. A tap selects the page. The buy screen
 * writes each level's choice into its tab (setTabText), so the five tab texts together name the
 * chosen key (getAllText).
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    /**
     * Holds one TextView per adapter page, in page order; select, setTabText, getTabText and
     * onDraw rely on child i being the tab for page i.
     */
    private final LinearLayout tabsContainer;
    private ViewPager pager;
    /**
     * Index of the highlighted tab. The colour setters use it to repaint and onDraw uses it to
     * place the indicator. It can be past the last tab, which onDraw clamps.
     */
    private int selected;

    private int selectedTextColor = Color.BLACK;
    private int textColor = Color.DKGRAY;
    private int selectedTabBackground = Color.TRANSPARENT;
    private int tabBackground = Color.TRANSPARENT;
    private int indicatorColor = 0xFF666666;
    private int dividerColor = 0x1A000000;
    private int tabPadding;
    private final int indicatorHeight;
    private final int dividerPadding;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fill viewport stretches the container to the strip's width, so the weighted tabs share
        // that width when they fit.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; without this the dividers and the indicator would
        // never be painted.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = dp(3);
        dividerPadding = dp(12);
        // Used for tabs built later by notifyDataSetChanged; setTabPaddingLeftRight also updates
        // tabs that already exist.
        tabPadding = dp(24);
    }

    private int dp(float value) {
        // The cast truncates the result: at a density of 2.75, dp(3) is 8.25 and gives 8 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // Keeps the highlight in step when the page changes by a swipe as well as by a tap.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the pager's adapter. */
    public void notifyDataSetChanged() {
        // Because the tabs are removed first, any text set with setTabText is replaced by the
        // adapter's page titles on every rebuild.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager == null ? null : pager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            // The tap only moves the pager; the highlight follows through the page listener added
            // in setViewPager.
            tab.setOnClickListener(v -> pager.setCurrentItem(position));
            // A width of 0 with weight 1 gives every tab an equal share of the container.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        select(pager.getCurrentItem());
    }

    private void select(int position) {
        selected = position;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(i == position ? selectedTextColor : textColor);
            tab.setBackgroundColor(i == position ? selectedTabBackground : tabBackground);
        }
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Scrolls so the tab sits in the middle. With left 600, tab width 200 and strip width
            // 720, the target is 600 - 260 = 340. Targets below 0 are held at 0.
            smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
        }
        invalidate();
    }

    /** Text of the selected tab and of the others. */
    public void setTextColors(int selectedColor, int color) {
        selectedTextColor = selectedColor;
        textColor = color;
        // Re-applies the colours to the existing tabs at once.
        select(selected);
    }

    /** Background of the selected tab and of the others. */
    public void setTabBackgroundColors(int selectedColor, int color) {
        selectedTabBackground = selectedColor;
        tabBackground = color;
        select(selected);
    }

    public void setIndicatorColorResource(int resId) {
        indicatorColor = ContextCompat.getColor(getContext(), resId);
        invalidate();
    }

    public void setDividerColorResource(int resId) {
        dividerColor = ContextCompat.getColor(getContext(), resId);
        invalidate();
    }

    /** Left and right padding of every tab, in pixels. */
    public void setTabPaddingLeftRight(int paddingPx) {
        tabPadding = paddingPx;
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            // Only the left and right padding change; top and bottom are kept.
            tab.setPadding(paddingPx, tab.getPaddingTop(), paddingPx, tab.getPaddingBottom());
        }
    }

    public void setTabText(int position, String text) {
        View tab = tabsContainer.getChildAt(position);
        // A position with no tab is ignored, so this must run after the tabs are built.
        if (tab instanceof TextView) {
            ((TextView) tab).setText(text);
        }
    }

    public String getTabText(int position) {
        View tab = tabsContainer.getChildAt(position);
        // Returns null when no tab exists at that position.
        return tab instanceof TextView ? ((TextView) tab).getText().toString() : null;
    }

    /** The key the tabs name: city, community, building, unit and floor, in tab order. */
    public ShopKey getAllText() {
        // Each of the five fields is read from a fixed tab index; a missing tab leaves its field
        // null.
        ShopKey key = new ShopKey();
        key.city = getTabText(0);
        key.project_name = getTabText(1);
        key.build_name = getTabText(2);
        key.unit_name = getTabText(3);
        key.floor_name = getTabText(4);
        return key;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        // There is nothing to draw before the tabs are built.
        if (count == 0) {
            return;
        }
        int height = getHeight();
        paint.setColor(dividerColor);
        // Draws a 1 px line at the right edge of every tab except the last, inset by
        // dividerPadding at the top and bottom.
        for (int i = 0; i < count - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawRect(tab.getRight(), dividerPadding, tab.getRight() + 1, height - dividerPadding, paint);
        }
        // Clamped to the last tab in case selected points past the end after a rebuild with fewer
        // pages.
        View current = tabsContainer.getChildAt(Math.min(selected, count - 1));
        paint.setColor(indicatorColor);
        canvas.drawRect(current.getLeft(), height - indicatorHeight, current.getRight(), height, paint);
    }
}
