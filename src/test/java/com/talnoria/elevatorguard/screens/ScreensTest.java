/*
 * Drives single screens and widgets under Robolectric pinned to SDK 35, each test building its own
 * activity or view and reading back what a user or caller would get. The key filter and the
 * scanner are checked through the result code and extras they finish with. The date helpers are
 * checked through fixed strings for one chosen moment. The pull-to-refresh list and the quick
 * index bar are checked through the listener callbacks that their refresh calls and touches fire,
 * and no test shares state with another.
 */
package com.talnoria.elevatorguard.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.activities.find.KeyFilterActivity;
import com.talnoria.elevatorguard.bean.KeyBean;
import com.talnoria.elevatorguard.common.DateUtil;
import com.talnoria.elevatorguard.google.zxing.activity.CaptureActivity;
import com.talnoria.elevatorguard.widget.QuickIndexBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.robolectric.Shadows.shadowOf;

/** Screens of the "screens" area that run without the app's core. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ScreensTest {

    /**
     * Builds a key with only the building and the unit set, the only two fields these tests fill
     * in.
     */
    private static KeyBean key(String build, String unit) {
        KeyBean key = new KeyBean();
        key.build_num = build;
        key.unit_num = unit;
        return key;
    }

    @Test
    public void keyFilterReturnsChosenBuildingAndUnit() {
        // The two lists travel as separate extras, and 1栋 appears in both. The building list below
        // still counts it once: the leading 全部 entry plus 1栋 and 2栋 make 3.
        ArrayList<KeyBean> common = new ArrayList<>();
        common.add(key("1栋", "1单元"));
        ArrayList<KeyBean> others = new ArrayList<>();
        others.add(key("1栋", "2单元"));
        others.add(key("2栋", "1单元"));
        Intent intent = new Intent().putParcelableArrayListExtra("commonKeys", common)
                .putParcelableArrayListExtra("noCommonKeys", others);
        ActivityController<KeyFilterActivity> controller =
                Robolectric.buildActivity(KeyFilterActivity.class, intent).setup();
        KeyFilterActivity activity = controller.get();
        ListView builds = activity.findViewById(R.id.lv_filter_build);
        ListView units = activity.findViewById(R.id.lv_filter_unit);
        assertEquals(3, builds.getAdapter().getCount());
        assertEquals("全部", builds.getAdapter().getItem(0));
        // Before a building is picked, the unit list holds a single entry.
        assertEquals(1, units.getAdapter().getCount());

        // performItemClick runs the list's item-click listener, which refills the unit list;
        // setItemChecked then marks row 1 as the checked one, as a real tap would.
        builds.performItemClick(null, 1, 1);
        builds.setItemChecked(1, true);
        // The 3 rows are one leading entry plus the two units under 1栋: 1单元 from the common list
        // and 2单元 from the other list.
        assertEquals(3, units.getAdapter().getCount());
        // Row 2 is 2单元, the unit the result is expected to carry.
        units.setItemChecked(2, true);
        // Confirming the choice sets the result and finishes the screen, which is then checked
        // through the shadow.
        activity.findViewById(R.id.tv_right).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(KeyFilterActivity.RESULT_FILTER, shadow.getResultCode());
        assertEquals("1栋", shadow.getResultIntent().getStringExtra("buildSelected"));
        assertEquals("2单元", shadow.getResultIntent().getStringExtra("unitSelected"));
    }

    @Test
    public void captureReturnsScannedText() {
        // setup() runs the whole create-to-resume cycle, so the viewfinder view already exists
        // before any decode.
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        assertNotNull(activity.getViewfinderView());
        // The decoded text is handed straight back as the result; the second argument can be null.
        activity.handleDecode("http://example.com/lift/42", null);
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(CaptureActivity.RESULT_SCAN, shadow.getResultCode());
        assertEquals("http://example.com/lift/42", shadow.getResultIntent().getStringExtra("qr_scan_result"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void monthBoundsCoverTheWholeMonth() {
        // February 2024 has 29 days, so the month end checks leap years, and the end time is the
        // last second of that day.
        Calendar c = Calendar.getInstance(Locale.CHINA);
        c.set(2024, Calendar.FEBRUARY, 15, 10, 30, 0);
        assertEquals("2024-02", DateUtil.formatMonth(c.getTime()));
        assertEquals("2024-02-01 00:00:00", DateUtil.getMonthStartTime(c.getTime()));
        assertEquals("2024-02-29 23:59:59", DateUtil.getMonthEndTime(c.getTime()));
        // formatDateTime stops at minutes, so the 0 seconds set above do not appear.
        assertEquals("2024-02-15 10:30", DateUtil.formatDateTime(c.getTime()));
    }

    @Test
    public void pullToRefreshListShiftsPositionsByItsHeaderAndReportsRefresh() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshListView list = new PullToRefreshListView(activity);
        List<String> modes = new ArrayList<>();
        // Mode BOTH allows a refresh from either end, and the listener records which end each
        // refresh came from.
        list.setMode(PullToRefreshBase.Mode.BOTH);
        list.setOnRefreshListener(refreshView -> modes.add(refreshView.getCurrentMode().name()));
        // Only the start-side loading layout gets this label.
        list.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新数据");
        // setRefreshing with no argument starts a refresh at the start, so the first recorded mode
        // is PULL_FROM_START.
        list.setRefreshing();
        assertTrue(list.isRefreshing());
        assertEquals("PULL_FROM_START", modes.get(0));
        list.onRefreshComplete();
        assertFalse(list.isRefreshing());
        // The inner ListView carries one header view, so its adapter positions sit one above the
        // data positions.
        assertEquals(1, list.getRefreshableView().getHeaderViewsCount());
    }

    @Test
    public void quickIndexBarReportsLetterUnderFinger() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QuickIndexBar bar = new QuickIndexBar(activity);
        // The bar is given a 40 by 270 pixel frame by hand, because it is never attached to a
        // laid-out window.
        bar.layout(0, 0, 40, 270);
        List<String> letters = new ArrayList<>();
        // A one-element array lets the anonymous listener set the flag, which a plain local
        // boolean can't do.
        boolean[] released = {false};
        bar.setOnLetterChangedListener(new QuickIndexBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String letter) {
                letters.add(letter);
            }

            @Override
            public void onLetterReleased() {
                released[0] = true;
            }
        });
        // A touch at y 5 falls in the topmost letter band and one at y 265 in the bottom band. So
        // the first reported letter is A and the last is #.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 20, 265, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 20, 265, 0));
        assertEquals("A", letters.get(0));
        assertEquals("#", letters.get(letters.size() - 1));
        assertTrue(released[0]);
    }
}
