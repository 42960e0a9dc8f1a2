/*
 * Shows a fixed list of prepared Views as ViewPager pages, adding and removing them as the pager
 * asks. After a notifyDataSetChanged call, it reports every page as gone once, so the pager
 * rebuilds each page.
 */
package com.talnoria.elevatorguard.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

/**
 * viewPager的适配器
 */
public class ViewPagerAdapter extends PagerAdapter {

    public ArrayList<View> viewList;
    private ViewPager viewPager;
    /**
     * How many more getItemPosition calls should report POSITION_NONE; notifyDataSetChanged sets
     * it.
     */
    private int forceRefreshCount = 0;

    public ViewPagerAdapter(ViewPager viewPager, ArrayList<View> viewList) {
        this.viewPager = viewPager;
        this.viewList = viewList;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        viewPager.removeView((View) object);
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    /**
     * 对强制进行刷新
     */
    @Override
    public int getItemPosition(Object object) {
        // With 3 pages, the next 3 calls return POSITION_NONE and the counter drops to zero; later
        // calls fall back to the default answer.
        if (forceRefreshCount > 0) {
            forceRefreshCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same View object is added and returned, which is why isViewFromObject can compare
        // the two directly.
        container.addView(viewList.get(position));
        return viewList.get(position);
    }

    @Override
    public void notifyDataSetChanged() {
        // The counter must be set before the parent call, because the pager queries
        // getItemPosition while handling the change.
        this.forceRefreshCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }
}
