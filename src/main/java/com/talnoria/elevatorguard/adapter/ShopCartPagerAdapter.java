/*
 * Serves a fixed list of shop cart fragments to a pager by position, with the page count equal to
 * the list size.
 */
package com.talnoria.elevatorguard.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.talnoria.elevatorguard.fragment.shopcart.ShopBaseFragment;

import java.util.ArrayList;

public class ShopCartPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<ShopBaseFragment> fragments;

    public ShopCartPagerAdapter(FragmentManager fm, ArrayList<ShopBaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
