/*
 * Logs a user in against a stub server, opens the service grid from the home page, and checks
 * which tiles the server's configuration yields and where each tile leads. Each test starts its
 * own stub server first and stops it afterwards. openGrid waits for the grid's lower section to
 * show before any text is read. Started activities and services are read from Robolectric's intent
 * queues, which empty as they are read, so each check consumes the intents it looks at.
 */
package com.talnoria.elevatorguard.services;

import static com.talnoria.elevatorguard.AppTestSupport.startServer;
import static com.talnoria.elevatorguard.AppTestSupport.texts;
import static com.talnoria.elevatorguard.AppTestSupport.waitFor;
import static com.talnoria.elevatorguard.services.ServicesSupport.find;
import static com.talnoria.elevatorguard.services.ServicesSupport.loginToMenu;
import static com.talnoria.elevatorguard.services.ServicesSupport.started;
import static com.talnoria.elevatorguard.services.ServicesSupport.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.activities.MainMenuActivity;
import com.talnoria.elevatorguard.activities.RepairWebActivity;
import com.talnoria.elevatorguard.activities.service.CallActivity;
import com.talnoria.elevatorguard.activities.service.MoreFunctionActivity;
import com.talnoria.elevatorguard.activities.service.MyVehicleActivity;
import com.talnoria.elevatorguard.service.MyServices;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.qcloud.tuicore.TUIConstants;
import com.tencent.qcloud.tuikit.tuichat.classicui.page.TUIGroupChatActivity;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The service grid (queryServiceDisplayConfig) opened from Home, and the screens its tiles open. */
@RunWith(RobolectricTestRunner.class)
public class MoreFunctionTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static MoreFunctionActivity openGrid(MainMenuActivity menu) throws Exception {
        // The home tile opens the grid through an intent; started() skips any other activities the
        // menu started meanwhile.
        menu.findViewById(R.id.ll_home_allKey_bj).performClick();
        Intent intent = started(menu, MoreFunctionActivity.class);
        assertNotNull(intent);
        MoreFunctionActivity grid = Robolectric.buildActivity(MoreFunctionActivity.class, intent).setup().get();
        // Waits until layout_life is visible, so the texts below are read only once that section
        // is shown.
        waitFor(() -> grid.findViewById(R.id.layout_life).getVisibility() == View.VISIBLE);
        return grid;
    }

    @Test
    public void gridFromServerOpensVehiclesCallRepairAndShowsUnread() throws Exception {
        MainMenuActivity menu = loginToMenu(server, "13800000001", "东门门禁");
        // After login the app runs its background service (session expiry check, log uploads).
        assertTrue(startedServices().contains(MyServices.class.getName()));
        MoreFunctionActivity grid = openGrid(menu);
        View root = grid.getWindow().getDecorView();
        String shown = texts(root);
        for (String tile : new String[]{"我的钥匙", "访客通行", "声码设置", "使用指南", "物业电话", "访客车辆", "家电报修", "社区群聊", "社区资讯"}) {
            assertTrue(tile + " in\n" + shown, shown.contains(tile));
        }
        // The server's 我的钥匙/访客授权 tiles are local base functions already in the upper grid.
        assertFalse(shown.contains("访客授权"));
        // The first and last positions agree only if 我的钥匙 appears exactly once, so the server's
        // tile was not added beside the local one.
        assertEquals(shown.indexOf("我的钥匙"), shown.lastIndexOf("我的钥匙"));

        tapRow(root, "访客车辆");
        assertNotNull(started(grid, MyVehicleActivity.class));
        tapRow(root, "物业电话");
        Intent toCall = started(grid, CallActivity.class);
        assertNotNull(toCall);
        CallActivity call = Robolectric.buildActivity(CallActivity.class, toCall).setup().get();
        call.findViewById(R.id.tv_call_property).performClick();
        Intent dial = org.robolectric.Shadows.shadowOf(call).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The property tile opens the dialler with the number filled in rather than placing the
        // call.
        assertEquals("tel:010-62345678", dial.getDataString());

        tapRow(root, "家电报修");
        // Waits until an intent is queued; peeking leaves it in place for started() to take.
        waitFor(() -> shadowOfNext(grid) != null);
        Intent repair = started(grid, RepairWebActivity.class);
        // The page URL carries the building id and the logged-in phone as query parameters.
        assertEquals("http://repair.vendor.example/h5/index.html?buildingId=1&mobile=13800000001", repair.getStringExtra("url"));
        RepairWebActivity page = Robolectric.buildActivity(RepairWebActivity.class, repair).setup().get();
        waitFor(() -> true);
        WebView web = webView(page.getWindow().getDecorView());
        assertNotNull(web);
        // The web view must load exactly the URL passed in the extra.
        assertEquals(repair.getStringExtra("url"), web.getUrl());

        // The mall tile hands its mini program path to WeChat (not installed here: nothing opens).
        tapRow(root, "邻里商城");
        // Tapping the mall tile must leave the grid open even though nothing handles its request
        // here.
        assertFalse(grid.isFinishing());

        // The IM service reports unread group messages: the group chat tile shows the count.
        V2TIMManager.getConversationManager().setTotalUnreadMessageCount(7);
        waitFor(() -> find(root, "7") != null);
        // Checking the id makes sure the 7 is the unread badge and not some other text that reads
        // 7.
        assertEquals(R.id.tv_msg_count, find(root, "7").getId());

        // The group chat tile opens the community's group (imGroupId): reading it clears the badge.
        tapRow(root, "社区群聊");
        Intent toChat = started(grid, TUIGroupChatActivity.class);
        // The chat opens with the community's group id as its chat id.
        assertEquals("g_1001", toChat.getStringExtra(TUIConstants.TUIChat.CHAT_ID));
        TUIGroupChatActivity chat = Robolectric.buildActivity(TUIGroupChatActivity.class, toChat).setup().get();
        // Opening the chat clears the unread count, so the badge on the grid disappears.
        waitFor(() -> find(root, "7") == null);
        assertTrue(texts(chat.getWindow().getDecorView()).contains("阳光花园"));
    }

    @Test
    public void communityWithoutRepairOrParkingHasNoSuchTiles() throws Exception {
        // A second phone logs into another community, whose configuration leaves out the repair
        // and vehicle tiles.
        MoreFunctionActivity grid = openGrid(loginToMenu(server, "13800000002", "翠湖"));
        View root = grid.getWindow().getDecorView();
        String shown = texts(root);
        assertTrue(shown.contains("物业电话"));
        assertFalse(shown.contains("访客车辆"));
        assertFalse(shown.contains("家电报修"));
    }

    /**
     * Collects the class names of all services started so far. Each call empties the queue, so a
     * later call returns only services started after it.
     */
    private static java.util.List<String> startedServices() {
        java.util.List<String> names = new java.util.ArrayList<>();
        Intent i;
        while ((i = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            names.add(i.getComponent().getClassName());
        }
        return names;
    }

    /**
     * Peeks without consuming, so the intent is still there for started().
     */
    private static Intent shadowOfNext(MoreFunctionActivity grid) {
        return org.robolectric.Shadows.shadowOf(grid).peekNextStartedActivity();
    }

    /**
     * Searches depth first and returns the first WebView under v, or null.
     */
    private static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }
}
