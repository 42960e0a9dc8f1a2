package com.talnoria.elevatorguard.keys;

import static com.talnoria.elevatorguard.AppTestSupport.*;
import static com.talnoria.elevatorguard.keys.KeysSession.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.talnoria.elevatorguard.AppPrefs;
import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.activities.MainMenuActivity;
import com.talnoria.elevatorguard.activities.service.VisitorKeyActivity;
import com.talnoria.elevatorguard.fragment.main.activity.VisitorRecordActivity;
import com.talnoria.elevatorguard.widget.dialog.VisitorPasswordDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * Visitor passwords in a community whose devices take passwords (device type 2): asked for from the visitor key
 * list, shown in VisitorPasswordDialog, and paged through in VisitorRecordActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitorPasswordTest {
    private static final String PHONE = "13800000004";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void passwordsAreShownAndTheirRecordsPage() throws Exception {
        Intent toMenu = login(server, PHONE);
        Robolectric.buildActivity(MainMenuActivity.class, toMenu).setup();
        waitFor(() -> AppPrefs.getDeviceType() == 2);

        VisitorKeyActivity visitorKeys = Robolectric.buildActivity(VisitorKeyActivity.class).setup().get();
        RecyclerView list = visitorKeys.findViewById(R.id.rv_visitor_key);
        waitFor(() -> row(list, "19层") != null);
        assertEquals("19层 访客密码\n", rows(list));

        List<String> passwords = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            Dialog before = ShadowDialog.getLatestDialog();
            row(list, "19层").findViewById(R.id.btn_visitor).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof VisitorPasswordDialog);
            Dialog dialog = ShadowDialog.getLatestDialog();
            String shown = ((TextView) dialog.findViewById(R.id.sctv_entry_psw)).getText().toString().replace(" ", "").replace("\u00a0", "");
            assertTrue(shown, shown.matches("\\d{6}"));
            passwords.add(0, shown);
            dialog.findViewById(R.id.iv_close).performClick();
            assertFalse(dialog.isShowing());
        }

        visitorKeys.findViewById(R.id.tv_record).performClick();
        Intent toRecords = shadowOf(visitorKeys).getNextStartedActivity();
        assertEquals(VisitorRecordActivity.class.getName(), toRecords.getComponent().getClassName());
        ActivityController<VisitorRecordActivity> recordScreen = Robolectric.buildActivity(VisitorRecordActivity.class, toRecords).setup();
        VisitorRecordActivity records = recordScreen.get();
        RecyclerView recordList = records.findViewById(R.id.rv_visitor_record);
        waitFor(() -> recordList.getAdapter().getItemCount() == 10);
        assertEquals(digits(passwords.get(0)), cells(recordList, 0));

        SmartRefreshLayout refresh = records.findViewById(R.id.srl_refresh);
        refresh.autoLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> recordList.getAdapter().getItemCount() == 12);
        // The first password still stands in its own record, after eleven newer ones.
        assertEquals(digits(passwords.get(11)), cells(recordList, 11));

        // Coming back to the screen starts again from the first page.
        recordScreen.pause().resume();
        waitFor(() -> recordList.getAdapter().getItemCount() == 10);

        refresh.autoRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> recordList.getAdapter().getItemCount() == 10);
    }

    private static String digits(String password) {
        return String.join(" ", password.split(""));
    }

    /** The six password cells of a record row, scrolled into view. */
    private static String cells(RecyclerView list, int position) {
        list.scrollToPosition(position);
        row(list, "\u0000");
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        StringBuilder sb = new StringBuilder();
        for (int id : new int[]{R.id.tv_entry_one, R.id.tv_entry_two, R.id.tv_entry_three, R.id.tv_entry_four, R.id.tv_entry_five, R.id.tv_entry_six}) {
            sb.append(sb.length() == 0 ? "" : " ").append(((TextView) holder.itemView.findViewById(id)).getText());
        }
        return sb.toString();
    }
}
