/*
 * Checks the community picker against a fresh stub server: the pinyin-sorted list, search by
 * abbreviation, Chinese text or first letter, and that picking a community stores its license and
 * name in AppPrefs and makes it the server's default. The second test walks the main menu's
 * project tab: its menu blocks, the banner, and the reload after another community is picked from
 * the page's label and the picker's result is handed back to the menu.
 */
package com.talnoria.elevatorguard.community;

import static com.talnoria.elevatorguard.AppTestSupport.*;
import static com.talnoria.elevatorguard.community.CommunitySupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talnoria.elevatorguard.AppPrefs;
import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.activities.MainMenuActivity;
import com.talnoria.elevatorguard.activities.WebActivity;
import com.talnoria.elevatorguard.activities.home.ProjectSelectActivity;
import com.talnoria.elevatorguard.common.utils.network.ApiClient;
import com.talnoria.elevatorguard.fragment.main.ProjectFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

/** Picking the default community, and the project page that shows the blocks of the picked one. */
@RunWith(RobolectricTestRunner.class)
public class DefaultCommunityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static List<String> names(ListView list) {
        // Builds each row view straight from the adapter and reads its tv_name text; a list with
        // no adapter yields an empty list.
        List<String> out = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            out.add(((TextView) a.getView(i, null, list).findViewById(R.id.tv_name)).getText().toString());
        }
        return out;
    }

    @Test
    public void pickCommunitySavesItOnServerAndApp() throws Exception {
        login(server, "13800000001");
        ProjectSelectActivity select = Robolectric.buildActivity(ProjectSelectActivity.class).setup().get();
        // Both communities arrive asynchronously, so the names are compared only once two are
        // present.
        waitFor(() -> names(select.lv_projects).size() == 2);
        // sorted by pinyin: Cui... before Yang...
        assertEquals(List.of("翠湖苑", "阳光花园"), names(select.lv_projects));

        // Search matches the pinyin abbreviation ("yg"), the Chinese text itself, or a first
        // letter ("C"). Text with no match shows the not-found label, and the text is cleared
        // before the full list's first row is tapped.
        select.et_search.setText("yg");
        assertEquals(List.of("阳光花园"), names(select.lv_find_projects));
        select.et_search.setText("翠");
        assertEquals(List.of("翠湖苑"), names(select.lv_find_projects));
        select.et_search.setText("C");
        assertEquals(List.of("翠湖苑"), names(select.lv_find_projects));
        select.et_search.setText("zz");
        assertEquals(View.VISIBLE, select.tv_search_not_find.getVisibility());
        select.et_search.setText("");

        // The tap goes to the name view inside row 0, which is 翠湖苑; the picker then finishes with
        // result code 1.
        select.lv_projects.getAdapter().getView(0, null, select.lv_projects).findViewById(R.id.tv_name).performClick();
        waitFor(select::isFinishing);
        assertEquals(1, shadowOf(select).getResultCode());
        assertEquals("4D5E6F", AppPrefs.getBuildLicense());
        assertEquals("翠湖苑", AppPrefs.getBuildName());

        AtomicReference<String> reply = new AtomicReference<>();
        // Asking the server for the default confirms the pick was saved there too: id 2, with the
        // same property phone the app stored.
        ApiClient.requestDefaultCommunity(null, reply::set);
        waitFor(() -> reply.get() != null);
        JSONObject def = new JSONObject(reply.get()).getJSONObject("default_community");
        assertEquals(2, def.getInt("id"));
        assertEquals(def.getString("property_phone"), AppPrefs.getBuildPhone());
    }

    @Test
    public void projectPageShowsBlocksAndMenuTapOpensItsLink() throws Exception {
        Intent toMenu = login(server, "13800000001");
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, toMenu).setup().get();
        menu.findViewById(R.id.rl_tab_bottom_project).performClick();
        waitFor(() -> true);
        ProjectFragment page = null;
        // The project tab's fragment is looked up among the manager's fragments; a final copy is
        // taken because the lambdas below need an effectively final variable.
        for (androidx.fragment.app.Fragment f : menu.getSupportFragmentManager().getFragments()) {
            if (f instanceof ProjectFragment) page = (ProjectFragment) f;
        }
        ProjectFragment project = page;
        assertNotNull(project);
        waitFor(() -> project.rv_project_menu.getAdapter() != null && project.rv_project_menu.getAdapter().getItemCount() >= 3);
        assertTrue(texts(project.tv_default_community).contains("阳光花园"));

        // Block 0 opens the payment page in WebActivity and block 2 opens the in-app phone list.
        // Each holder is created and bound through the adapter before its item view is clicked.
        RecyclerView.Adapter adapter = project.rv_project_menu.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(project.rv_project_menu, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        holder.itemView.performClick();
        Intent web = started(menu, WebActivity.class);
        assertNotNull(web);
        assertEquals("http://oss.app.vendor.example/pay.html", web.getStringExtra("url"));
        // 物业电话 is an in-app page
        RecyclerView.ViewHolder phones = adapter.createViewHolder(project.rv_project_menu, adapter.getItemViewType(2));
        adapter.bindViewHolder(phones, 2);
        phones.itemView.performClick();
        assertNotNull(started(menu, com.talnoria.elevatorguard.activities.find.ProjectPhoneActivity.class));
        // a banner tap opens the banner's article
        androidx.viewpager.widget.ViewPager banners = (androidx.viewpager.widget.ViewPager) project.mConvenientBanner.getChildAt(0);
        waitFor(() -> banners.getChildCount() > 0);
        banners.getChildAt(0).performClick();
        Intent article = started(menu, WebActivity.class);
        assertTrue(article.getStringExtra("url"), article.getStringExtra("url").startsWith("http://oss.app.vendor.example/article/"));

        // another community, picked from the page's label: the page reloads the blocks of that one
        assertEquals(View.VISIBLE, project.ll_title_community_notifications.getVisibility());
        project.tv_default_community.performClick();
        // The menu may have started other activities for a result before this; they are skipped
        // until the picker's intent comes up.
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(menu).getNextStartedActivityForResult();
        while (!ProjectSelectActivity.class.getName().equals(pick.intent.getComponent().getClassName())) {
            pick = shadowOf(menu).getNextStartedActivityForResult();
        }
        ProjectSelectActivity select = Robolectric.buildActivity(ProjectSelectActivity.class, pick.intent).setup().get();
        waitFor(() -> names(select.lv_projects).size() == 2);
        select.lv_projects.getAdapter().getView(0, null, select.lv_projects).findViewById(R.id.tv_name).performClick();
        waitFor(select::isFinishing);
        // The picker's result code and intent are delivered to the menu by hand, as the reply to
        // the original request intent, which is what makes the page reload.
        shadowOf(menu).receiveResult(pick.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // The test waits until the page hides its notifications title row, then checks the label
        // now names the newly picked community.
        waitFor(() -> project.ll_title_community_notifications.getVisibility() == View.GONE);
        assertTrue(texts(project.tv_default_community).contains("翠湖苑"));
    }
}
