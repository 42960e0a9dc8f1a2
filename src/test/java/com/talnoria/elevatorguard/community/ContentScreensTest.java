/*
 * Runs the community content screens against a fresh stub server per test. Each test logs in as
 * one of two test phone numbers, and where a screen needs the user's communities it first loads
 * them through the community picker. The send helper drives the input bar shared by the message
 * board and feedback screens and answers the property chooser when one appears. rows counts only
 * adapter items, leaving out header and footer views. Replies arrive asynchronously, so tests poll
 * for toasts, list rows or started activities before asserting.
 */
package com.talnoria.elevatorguard.community;

import static com.talnoria.elevatorguard.AppTestSupport.*;
import static com.talnoria.elevatorguard.community.CommunitySupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.activities.FeedbackActivity;
import com.talnoria.elevatorguard.activities.WebActivity;
import com.talnoria.elevatorguard.activities.find.MessageBoardActivity2;
import com.talnoria.elevatorguard.activities.find.ProjectPhoneActivity;
import com.talnoria.elevatorguard.activities.home.PointDetailsActivity;
import com.talnoria.elevatorguard.activities.home.PointsActivity;
import com.talnoria.elevatorguard.activities.home.ProjectSelectActivity;
import com.talnoria.elevatorguard.fragment.main.GameCenterActivity;
import com.talnoria.elevatorguard.fragment.main.activity.ResidentsCommitteeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The community's content screens: points, property phones, message board, feedback, games, committee pages. */
@RunWith(RobolectricTestRunner.class)
public class ContentScreensTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs in and loads the user's communities the way the community picker does. */
    private void loginWithCommunities(String phone) throws Exception {
        // Opening ProjectSelectActivity and waiting until its list has at least one item is what
        // loads the communities the later screens read. The picker is then finished so it does not
        // stay open behind the screen under test.
        login(server, phone);
        ProjectSelectActivity select = Robolectric.buildActivity(ProjectSelectActivity.class).setup().get();
        waitFor(() -> select.lv_projects.getAdapter() != null && select.lv_projects.getAdapter().getCount() > 0);
        select.finish();
    }

    private static int rows(ListView list) {
        // A ListView's adapter count includes header and footer views once they are added, so they
        // are subtracted; a list with no adapter yet counts as 0 rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static void send(android.app.Activity a, String text) {
        // The latest dialog is noted before the tap, so a dialog that was already open is not
        // taken for the property chooser.
        Dialog before = ShadowDialog.getLatestDialog();
        ((EditText) a.findViewById(R.id.et_send)).setText(text);
        a.findViewById(R.id.ib_send).performClick();
        // with more than one community the board asks which property the message is for: the first
        Dialog ask = ShadowDialog.getLatestDialog();
        // The chooser is answered only when a new dialog is showing, by clicking the view tagged
        // list0. With a single community no dialog appears and the send goes straight through.
        if (ask != null && ask != before && ask.isShowing()) ask.getWindow().getDecorView().findViewWithTag("list0").performClick();
    }

    @Test
    public void pointsAndTheirDetails() throws Exception {
        login(server, "13800000001");
        PointsActivity points = Robolectric.buildActivity(PointsActivity.class).setup().get();
        // The points totals load asynchronously, so the test waits for the available line (120)
        // before checking the expiring-this-month line (20).
        waitFor(() -> texts(points.getWindow().getDecorView()).contains("当前可用积分：120"));
        assertTrue(texts(points.getWindow().getDecorView()).contains("本月即将过期积分：20"));

        PointDetailsActivity details = Robolectric.buildActivity(PointDetailsActivity.class).setup().get();
        RecyclerView list = details.findViewById(R.id.rv_points);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        // The first row is created and bound directly through the adapter, so its text can be read
        // without depending on the list laying out its children.
        RecyclerView.ViewHolder first = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(first, 0);
        assertTrue(texts(first.itemView).contains("每日签到"));
        // The decor view's texts must not contain that reward line.
        assertFalse(texts(details.getWindow().getDecorView()).contains("邻里游戏节奖励"));
    }

    @Test
    public void propertyPhoneDials() throws Exception {
        loginWithCommunities("13800000001");
        ProjectPhoneActivity phones = Robolectric.buildActivity(ProjectPhoneActivity.class).setup().get();
        ListView list = phones.findViewById(R.id.lv_project_phone);
        assertEquals(2, rows(list));
        // The test does not assume the order of the two rows: it finds the row holding 阳光花园 by its
        // text and taps that row.
        int sun = texts(list.getAdapter().getView(0, null, list)).contains("阳光花园") ? 0 : 1;
        list.performItemClick(list.getAdapter().getView(sun, null, list), sun, sun);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(texts(ask.getWindow().getDecorView()).contains("阳光花园"));
        // Confirming the dialog must start an ACTION_DIAL intent carrying the property's number as
        // a tel: URI.
        ask.findViewById(R.id.btn_confirm).performClick();
        Intent dial = shadowOf(phones).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-62345678", dial.getDataString());
    }

    @Test
    public void messageBoardSendsAndTellsReplyCodes() throws Exception {
        loginWithCommunities("13800000002");
        MessageBoardActivity2 board = Robolectric.buildActivity(MessageBoardActivity2.class).setup().get();
        ListView list = board.findViewById(R.id.pullListView);
        // Whitespace-only text is refused with a toast right away; the assertion reads the toast
        // without waiting for any reply.
        send(board, "  ");
        assertEquals("请输入留言内容", ShadowToast.getTextOfLatestToast());

        send(board, "3号楼电梯异响");
        waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, rows(list));
        // The new message is the first item after the header views, which is why the row index is
        // the header count.
        assertTrue(texts(list.getAdapter().getView(list.getHeaderViewsCount(), null, list)).contains("3号楼电梯异响"));

        // a second message at once: the server refuses it as too frequent (-600) and the list keeps one row
        send(board, "再问一次");
        waitFor(() -> "发送过于频繁，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, rows(list));

        // the sent message is kept: the board shows it again when reopened
        MessageBoardActivity2 again = Robolectric.buildActivity(MessageBoardActivity2.class).setup().get();
        ListView list2 = again.findViewById(R.id.pullListView);
        waitFor(() -> rows(list2) == 1);
    }

    @Test
    public void messageBoardRefusals() throws Exception {
        loginWithCommunities("13800000002");
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        android.content.SharedPreferences projects = app.getSharedPreferences("project_id", 0);
        // The stored community entries are copied first so the second case can restore them after
        // the first one clears the preferences.
        java.util.Map<String, ?> kept = new java.util.HashMap<>(projects.getAll());
        // a community the user no longer belongs to: -441
        projects.edit().clear().putString("99", "旧小区").commit();
        MessageBoardActivity2 board = Robolectric.buildActivity(MessageBoardActivity2.class).setup().get();
        send(board, "你好");
        waitFor(() -> "您不是该小区的住户，无法留言".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows(board.findViewById(R.id.pullListView)));

        // the account is in use on another phone: -300 opens the phone replacement in mode 1
        android.content.SharedPreferences.Editor e = projects.edit().clear();
        // The map is typed with a wildcard, so each value is cast back to String while every saved
        // entry is put back.
        for (java.util.Map.Entry<String, ?> x : kept.entrySet()) e.putString(x.getKey(), (String) x.getValue());
        e.commit();
        MessageBoardActivity2 other = Robolectric.buildActivity(MessageBoardActivity2.class).setup().get();
        // ANDROID_ID is changed only after the board is built and before the send, so only the
        // message request sees the new value.
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "another-phone");
        send(other, "你好");
        waitFor(() -> shadowOf(other).peekNextStartedActivity() != null);
        // started skips any other activity the board launched before the replacement screen; the
        // intent must carry mode 1 and the logged-in number.
        Intent replace = started(other, com.talnoria.elevatorguard.activities.ReplaceMobileActivity.class);
        assertEquals(1, replace.getIntExtra("mode", 0));
        assertEquals("13800000002", replace.getStringExtra("mobile"));
    }

    @Test
    public void feedbackIsSentAndListed() throws Exception {
        login(server, "13800000001");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ListView list = feedback.findViewById(R.id.pullListView);
        send(feedback, "希望增加夜间模式");
        waitFor(() -> "感谢您的反馈，我们会尽快处理".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, rows(list));

        // After the stub expires this session the second send must add no row. The test accepts
        // either the screen finishing or any activity being started as the reaction.
        server.expireSession("13800000001");
        send(feedback, "再反馈一条");
        waitFor(() -> feedback.isFinishing() || shadowOf(feedback).peekNextStartedActivity() != null);
        assertEquals(1, rows(list));
    }

    @Test
    public void gameCentreListsGamesAndOpensOne() throws Exception {
        loginWithCommunities("13800000001");
        GameCenterActivity games = Robolectric.buildActivity(GameCenterActivity.class).setup().get();
        RecyclerView list = games.findViewById(R.id.rv_everyone_play);
        // The stub serves three games; the test waits until all three are in the adapter before
        // building row 0.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        RecyclerView.ViewHolder first = list.getAdapter().createViewHolder(list, 0);
        list.getAdapter().bindViewHolder(first, 0);
        assertTrue(texts(first.itemView).contains("消消乐"));
        first.itemView.performClick();
        Intent web = started(games, WebActivity.class);
        assertEquals("http://oss.app.vendor.example/game/xxl.html", web.getStringExtra("url"));
    }

    @Test
    public void residentsCommitteeOpensItsPageInWebActivity() throws Exception {
        login(server, "13800000001");
        ResidentsCommitteeActivity committee = Robolectric.buildActivity(ResidentsCommitteeActivity.class).setup().get();
        GridView grid = committee.findViewById(R.id.gv_residentsCommittees);
        // Tapping grid item 1 must start WebActivity. The same intent is then used to build a
        // WebActivity, to check that its WebView loaded the url extra.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent toWeb = started(committee, WebActivity.class);
        assertNotNull(toWeb);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, toWeb).setup().get();
        waitFor(() -> true);
        com.tencent.smtt.sdk.WebView view = web.findViewById(R.id.webView_activity);
        assertEquals(toWeb.getStringExtra("url"), view.getUrl());
    }
}
