/*
 * Checks community notices against a fresh stub server: the home screen's preview and unread
 * badge, the list that resets the unread count, and the caching done by
 * ApiClient.queryNotifications. Unread counts and the newest notice id are stored in the app
 * preferences under keys ending in the building license and the notice type. Cached notices live
 * in a database table that db() reads and writes on the app executor.
 */
package com.talnoria.elevatorguard.community;

import static com.talnoria.elevatorguard.AppTestSupport.*;
import static com.talnoria.elevatorguard.community.CommunitySupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.talnoria.elevatorguard.AppPrefs;
import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.activities.MainMenuActivity;
import com.talnoria.elevatorguard.activities.find.NotificationActivity;
import com.talnoria.elevatorguard.common.utils.network.ApiClient;
import com.talnoria.elevatorguard.database.bean.CommunityNotification;
import com.talnoria.elevatorguard.database.dao.CommunityNotificationDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

/** Notices: the home preview and unread badge, the notice list, and the paging, delete and unread rules. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    /**
     * Unread-count key for license 1A2B3C and type 1: the prefix, then the license, then the type.
     */
    private static final String UNREAD = "unreadNoticeCount_1A2B3C1";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Runs a database call on the app's executor and blocks for the result, so the test thread
     * gets a finished value.
     */
    private static <T> T db(Callable<T> query) throws Exception {
        return YaoShiBao.getInstance().getExecutor().submit(query).get();
    }

    private static List<Integer> ids(List<CommunityNotification> list) {
        List<Integer> out = new ArrayList<>();
        for (CommunityNotification n : list) out.add(n.notificationId);
        return out;
    }

    private static CommunityNotificationDao dao() {
        return YaoShiBao.getInstance().getDatabase().getNotificationDao();
    }

    @Test
    public void homeShowsUnreadPreviewAndListClearsIt() throws Exception {
        Intent toMenu = login(server, "13800000001");
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, toMenu).setup().get();
        View home = menu.getWindow().getDecorView();
        // 104 is the newest live notice of the default community (103 is deleted)
        waitFor(() -> YaoShiBao.getPreferences().getInt(UNREAD, 0) == 3 && texts(home).contains("供暖管网调试"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_inform_new).getVisibility());

        home.findViewById(R.id.include_notification).performClick();
        Intent toList = started(menu, NotificationActivity.class);
        assertNotNull(toList);
        NotificationActivity list = Robolectric.buildActivity(NotificationActivity.class, toList).setup().get();
        ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView) list.findViewById(R.id.ptrlv_inform)).getRefreshableView();
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() >= 3);
        // Opening the list must set the stored unread count to 0; the default of -1 would show if
        // the key were missing altogether.
        assertEquals(0, YaoShiBao.getPreferences().getInt(UNREAD, -1));
    }

    @Test
    public void pagingDeletesAndUnreadCount() throws Exception {
        login(server, "13800000001");
        AppPrefs.setBuildLicense("1A2B3C");
        // A cached notice 103, which the server treats as deleted, is inserted first so the
        // refresh has something to remove.
        CommunityNotification stale = new CommunityNotification();
        stale.notificationId = 103;
        stale.type = 1;
        stale.license = "1A2B3C";
        db(() -> {
            dao().insertOrReplace(stale);
            return null;
        });

        AtomicInteger done = new AtomicInteger();
        // Each call's callback increments done, so the test can wait for the replies one at a
        // time.
        ApiClient.queryNotifications(null, null, "", (short) 1, r -> done.incrementAndGet());
        waitFor(() -> done.get() == 1);
        // the deleted notice leaves the cache; the live ones come in, newest first, all unread
        assertEquals(List.of(104, 102, 101), ids(db(() -> dao().queryByTypeAndLicense((short) 1, "1A2B3C"))));
        assertEquals(3, YaoShiBao.getPreferences().getInt(UNREAD, 0));
        // 104, the highest id received, is stored as the newest notice for this license and type.
        assertEquals(104, YaoShiBao.getPreferences().getInt("newNoticeId_1A2B3C1", 0));

        // older than 104: nothing new, so the unread count stays
        db(() -> {
            dao().deleteById(101);
            return null;
        });
        // 101 is deleted from the cache first. After the query it is back in the list, yet the
        // unread count stays 3, so refilling the cache does not count those notices again.
        ApiClient.queryNotifications(null, "104", "0", (short) 1, r -> done.incrementAndGet());
        waitFor(() -> done.get() == 2);
        assertEquals(List.of(104, 102, 101), ids(db(() -> dao().queryByTypeAndLicense((short) 1, "1A2B3C"))));
        assertEquals(3, YaoShiBao.getPreferences().getInt(UNREAD, 0));

        // public notices are kept under the building's license too
        ApiClient.queryNotifications(null, "-1", "1", (short) 2, r -> done.incrementAndGet());
        waitFor(() -> done.get() == 3);
        assertEquals(List.of(902, 901), ids(db(() -> dao().queryByTypeAndLicense((short) 2, "1A2B3C"))));
        assertEquals(2, YaoShiBao.getPreferences().getInt("unreadNoticeCount_1A2B3C2", 0));
    }
}
