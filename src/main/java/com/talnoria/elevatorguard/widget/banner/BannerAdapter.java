/*
 * Feeds a pager with twenty repeated copies of a list, so the user can swipe a long way in either
 * direction. Each page is inflated from the holder's layout and bound to the list index it maps
 * to.
 */
package com.talnoria.elevatorguard.widget.banner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import java.util.List;

public class BannerAdapter extends androidx.viewpager.widget.PagerAdapter {
    public BannerHolder holder;
    private final List data;

    public BannerAdapter(BannerHolder holder, List data) {
        this.holder = holder;
        this.data = data;
    }

    @Override
    public int getCount() {
        // An empty list gives zero pages.
        return data.size() * 20;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View itemView = LayoutInflater.from(container.getContext()).inflate(holder.getLayoutId(), container, false);
        // With a list of 5, position 23 binds index 3, so every repeat shows the list in the same
        // order.
        holder.bindItemView(itemView, position % data.size());
        container.addView(itemView);
        return itemView;
    }

    public interface BannerHolder {
        int getLayoutId();

        void bindItemView(View itemView, int data);
    }
}
