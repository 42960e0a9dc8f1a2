/*
 * Pages through a list of ready-made views in a ViewPager, adding each view on instantiate and
 * removing it on destroy. After notifyDataSetChanged, getItemPosition reports POSITION_NONE for as
 * many calls as there are pages. This makes the ViewPager drop and rebuild its current pages
 * instead of keeping the old ones.
 */
package com.talnoria.elevatorguard.adapter.home;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class PagerViewsAdapter extends PagerAdapter {

    public List<View> views;
    private int refreshCount = 0;

    public PagerViewsAdapter(List<View> views) {
        this.views = views;
    }

    public void setViews(List<View> views) {
        this.views = views;
        notifyDataSetChanged();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    // 代表新的界面是否要和老的界面是相同的显示结果
    // object---- instantiateItem 方法所创建的视图.
    @Override
    public int getItemPosition(Object object) {
        if (refreshCount > 0) {
            --refreshCount;
            return PagerAdapter.POSITION_NONE;
        }

        return super.getItemPosition(object);
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void notifyDataSetChanged() {
        // The counter is set before calling super, because the super call is what triggers the
        // getItemPosition calls that use it up.
        refreshCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }
}
