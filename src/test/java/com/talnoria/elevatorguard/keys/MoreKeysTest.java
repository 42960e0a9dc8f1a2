package com.talnoria.elevatorguard.keys;

import static com.talnoria.elevatorguard.AppTestSupport.*;
import static com.talnoria.elevatorguard.keys.KeysSession.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.activities.find.KeyFilterActivity;
import com.talnoria.elevatorguard.activities.find.KeysActivity;
import com.talnoria.elevatorguard.activities.service.ModifyRemarkActivity;
import com.talnoria.elevatorguard.activities.service.MoreKeysActivity;
import com.talnoria.elevatorguard.bean.KeyBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** service/MoreKeysActivity as a logged-in user runs it: rename, common key, filter and search. */
@RunWith(RobolectricTestRunner.class)
public class MoreKeysTest {
    private static final String PHONE = "13800000001";
    private StubServer server;
    private MoreKeysActivity keys;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        server = startServer(0);
        login(server, PHONE);
        keys = Robolectric.buildActivity(MoreKeysActivity.class).setup().get();
        list = keys.findViewById(R.id.rv_keys);
        waitFor(() -> row(list, "3212层") != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static long idAt(RecyclerView list, int i) {
        return ((KeyBean) ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(i)).id;
    }

    @Test
    public void renameShowsInTheListAndInTheOlderKeyList() throws Exception {
        row(list, "3212层").findViewById(R.id.tv_remark).performClick();
        Intent toRemark = shadowOf(keys).getNextStartedActivityForResult().intent;
        ModifyRemarkActivity remark = Robolectric.buildActivity(ModifyRemarkActivity.class, toRemark).setup().get();
        ((EditText) remark.findViewById(R.id.et_remark)).setText("  父母家 ");
        remark.findViewById(R.id.btn_modify).performClick();
        assertTrue(remark.isFinishing());
        shadowOf(keys).receiveResult(toRemark, shadowOf(remark).getResultCode(), shadowOf(remark).getResultIntent());

        assertTrue(texts(row(list, "3212层")).contains("父母家"));
        KeysActivity older = Robolectric.buildActivity(KeysActivity.class).setup().get();
        RecyclerView olderList = older.findViewById(R.id.rv_Keys);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        waitFor(() -> row(olderList, "3212层") != null);
        assertTrue(texts(row(olderList, "3212层")).contains("父母家"));

        // An empty remark removes it again.
        row(list, "3212层").findViewById(R.id.tv_remark).performClick();
        Intent again = shadowOf(keys).getNextStartedActivityForResult().intent;
        assertEquals("父母家", again.getStringExtra(ModifyRemarkActivity.EXTRA_HINT));
        shadowOf(keys).receiveResult(again, Activity.RESULT_OK, new Intent().putExtra(ModifyRemarkActivity.EXTRA_REMARK, ""));
        assertFalse(texts(row(list, "3212层")).contains("父母家"));
    }

    @Test
    public void aKeyMarkedCommonListsFirst() throws Exception {
        assertEquals(1001, idAt(list, 0));
        CompoundButton sw = row(list, "5-1层").findViewById(R.id.switch_view);
        assertFalse(sw.isChecked());
        sw.performClick();
        waitFor(() -> idAt(list, 1) == 1004);
        assertTrue(((CompoundButton) row(list, "5-1层").findViewById(R.id.switch_view)).isChecked());

        // Switched off again, it is no common key any more: a new keys list shows it off.
        row(list, "5-1层").findViewById(R.id.switch_view).performClick();
        waitFor(() -> idAt(list, 1) != 1004);
        MoreKeysActivity again = Robolectric.buildActivity(MoreKeysActivity.class).setup().get();
        RecyclerView againList = again.findViewById(R.id.rv_keys);
        waitFor(() -> row(againList, "5-1层") != null);
        assertFalse(((CompoundButton) row(againList, "5-1层").findViewById(R.id.switch_view)).isChecked());
    }

    @Test
    public void filterByBuildingAndUnitThenSearch() throws Exception {
        keys.findViewById(R.id.tv_right).performClick();
        Intent toFilter = shadowOf(keys).getNextStartedActivityForResult().intent;
        assertEquals(KeyFilterActivity.class.getName(), toFilter.getComponent().getClassName());
        KeyFilterActivity filter = Robolectric.buildActivity(KeyFilterActivity.class, toFilter).setup().get();
        ListView builds = filter.findViewById(R.id.lv_filter_build);
        ListView units = filter.findViewById(R.id.lv_filter_unit);
        // Every building of the user's keys once, the gate (no building) left out.
        assertEquals("[全部, 3, 5, B]", items(builds));
        builds.performItemClick(null, 1, 1);
        builds.setItemChecked(1, true);
        assertEquals("[全部, 1, 2]", items(units));
        units.setItemChecked(2, true);
        filter.findViewById(R.id.tv_right).performClick();
        shadowOf(keys).receiveResult(toFilter, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        waitFor(() -> true);
        assertEquals("3212层\n323层\n", names(list));

        ((EditText) keys.findViewById(R.id.et_search)).setText("32");
        keys.findViewById(R.id.iv_search).performClick();
        assertEquals("3212层\n323层\n", names(list));
        ((EditText) keys.findViewById(R.id.et_search)).setText("1");
        keys.findViewById(R.id.iv_search).performClick();
        assertEquals("3212层\n", names(list));
        // Without a filter the search covers every key.
        Intent all = new Intent().putExtra("buildSelected", "全部").putExtra("unitSelected", "全部");
        shadowOf(keys).receiveResult(toFilter, KeyFilterActivity.RESULT_FILTER, all);
        ((EditText) keys.findViewById(R.id.et_search)).setText("32");
        keys.findViewById(R.id.iv_search).performClick();
        assertEquals("3212层\n323层\n", names(list));
    }

    private static String items(ListView list) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < list.getAdapter().getCount(); i++) sb.append(i == 0 ? "" : ", ").append(list.getAdapter().getItem(i));
        return sb.append(']').toString();
    }

    private static String names(RecyclerView list) {
        row(list, "\u0000");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            android.widget.TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null) sb.append(name.getText()).append('\n');
        }
        return sb.toString();
    }
}
