package com.talnoria.elevatorguard.widget;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talnoria.elevatorguard.bean.ShopKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The buy screen's tab row: one tab per page titled by the adapter, a tap selects the page, and
 * the five tab texts name the chosen key.
 */
@RunWith(RobolectricTestRunner.class)
public class PagerSlidingTabStripTest {
    private static final String[] TITLES = {"城市", "小区", "楼号", "单元号", "楼层"};

    @Test
    public void tabsFollowPagerAndNameTheKey() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View v = new View(container.getContext());
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        PagerSlidingTabStrip strip = new PagerSlidingTabStrip(activity);
        LinearLayout root = new LinearLayout(activity);
        root.addView(strip);
        root.addView(pager);
        activity.setContentView(root);
        strip.setViewPager(pager);

        assertEquals("楼号", strip.getTabText(2));
        LinearLayout tabs = (LinearLayout) strip.getChildAt(0);
        tabs.getChildAt(3).performClick();
        assertEquals(3, pager.getCurrentItem());

        String[] picked = {"北京", "阳光小区", "3号楼", "2单元", "12"};
        for (int i = 0; i < picked.length; i++) {
            strip.setTabText(i, picked[i]);
        }
        ShopKey key = strip.getAllText();
        assertEquals("北京", key.city);
        assertEquals("阳光小区", key.project_name);
        assertEquals("3号楼", key.build_name);
        assertEquals("2单元", key.unit_name);
        assertEquals("12", key.floor_name);
    }
}
