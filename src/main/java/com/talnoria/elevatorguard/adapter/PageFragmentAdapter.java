/*
 * ViewPager2 adapter that serves fragments from a list set by the caller; with no list it reports
 * zero pages, and positions outside the list get a new blank Fragment.
 */
package com.talnoria.elevatorguard.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import androidx.annotation.NonNull;

import java.util.List;

public class PageFragmentAdapter extends FragmentStateAdapter{
    private List<Fragment> fragments;
    private static final String TAG="d";
    /**
     * Replacing the list does not notify the adapter, so the caller has to trigger the data
     * change.
     */
    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }

    public PageFragmentAdapter(@NonNull Fragment fragment) {
        super(fragment);

    }

    public PageFragmentAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    public PageFragmentAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        if(fragments!=null&& fragments.size()>position)
        {

            return fragments.get(position);

        }
        return new Fragment();
    }

    @Override
    public int getItemCount() {

        return fragments==null?0: fragments.size();
    }
}
