/*
 * Drives the stock contest screens under Robolectric against a stub server that setUp starts and
 * logs in to, and that tearDown stops after each test. The first test loads the ranking and pages
 * it by scrolling. It then makes a first-time pick through the picture picker, the crop screen and
 * the stock search, and checks the outcome on screen, in the shared preferences and in the Room
 * table. Child screens are built by hand from the intent their parent started, and their results
 * are passed back with receiveResult. The second test only reads the history screen.
 */
package com.talnoria.elevatorguard.services;

import static com.talnoria.elevatorguard.AppTestSupport.startServer;
import static com.talnoria.elevatorguard.AppTestSupport.texts;
import static com.talnoria.elevatorguard.AppTestSupport.waitFor;
import static com.talnoria.elevatorguard.services.ServicesSupport.loginToMenu;
import static com.talnoria.elevatorguard.services.ServicesSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talnoria.elevatorguard.AppPrefs;
import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.activities.ImageCropActivity;
import com.talnoria.elevatorguard.database.bean.MyStockList;
import com.talnoria.elevatorguard.fragment.main.activity.StockActivity;
import com.talnoria.elevatorguard.fragment.main.activity.StockAddActivity;
import com.talnoria.elevatorguard.fragment.main.activity.StockHistoryActivity;
import com.talnoria.elevatorguard.fragment.main.activity.StockSelectActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import stubserver.StubServer;

/** The stock contest: this month's ranking in pages of 20 with last month's champions, a pick, and the history. */
@RunWith(RobolectricTestRunner.class)
public class StockTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The port the server ends up on is read back later with server.port(), so the head
        // picture URL check does not depend on a fixed number.
        server = startServer(0);
        loginToMenu(server, "13800000001", "东门门禁");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Counts adapter items rather than laid-out children, and reads a list whose adapter is not
     * set yet as 0 instead of failing on null, so waitFor can poll it from the start.
     */
    private static int rows(android.app.Activity a, int id) {
        RecyclerView list = a.findViewById(id);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void rankingPagesThenPickAStock() throws Exception {
        StockActivity contest = Robolectric.buildActivity(StockActivity.class).setup().get();
        // Waits for both lists: a full first page of 20 in this month's ranking and the 3
        // champions of last month.
        waitFor(() -> rows(contest, R.id.rv_stockRanking) == 20 && rows(contest, R.id.rv_stockLastRanking) == 3);
        assertEquals(View.VISIBLE, contest.findViewById(R.id.iv_myStockAdd).getVisibility());
        String shown = texts(contest.getWindow().getDecorView());
        // A rank number and a percentage among the shown texts prove the rows are bound, not only
        // counted.
        assertTrue(shown, shown.contains("1\n") && shown.contains("%"));

        // Scrolling to the end of a full page asks for the next one: the 21st and 22nd picks.
        RecyclerView ranking = contest.findViewById(R.id.rv_stockRanking);
        // Position 19 is the last row of the first page; reaching it must load 2 more rows, 22 in
        // all.
        ranking.scrollToPosition(19);
        waitFor(() -> rows(contest, R.id.rv_stockRanking) == 22);

        // Pick, first time: a head picture (picker, then crop), a nickname and a stock found by search.
        contest.findViewById(R.id.iv_myStockAdd).performClick();
        // The add screen is built from the intent the contest screen started, so any extras it
        // passed reach it.
        StockAddActivity add = Robolectric.buildActivity(StockAddActivity.class, started(contest, StockAddActivity.class)).setup().get();
        add.findViewById(R.id.iv_userHead).performClick();
        // The picker intent is kept because receiveResult must be matched against the intent that
        // was started.
        Intent toPicker = shadowOf(add).getNextStartedActivity();
        File photo = new File(add.getCacheDir(), "head.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 64 by 64 PNG is written so the path handed back names an existing image file.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        // The picker answers with the chosen paths under selectItems; the add screen then starts
        // the crop screen, which answers with code 1 and the localPath extra.
        shadowOf(add).receiveResult(toPicker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectItems", picked));
        Intent toCrop = started(add, ImageCropActivity.class);
        shadowOf(add).receiveResult(toCrop, 1, new Intent().putExtra("localPath", photo.getPath()));
        ((EditText) add.findViewById(R.id.et_nickname)).setText("股神张");
        add.findViewById(R.id.tv_StockName).performClick();
        Intent toSelect = started(add, StockSelectActivity.class);
        StockSelectActivity select = Robolectric.buildActivity(StockSelectActivity.class, toSelect).setup().get();
        EditText search = select.findViewById(R.id.et_search);
        search.requestFocus();
        search.setText("茅台");
        // Focus plus an Enter key-up starts the search on the typed text.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        ListView results = select.findViewById(R.id.lv_find_projects);
        // The stub server has exactly one match for this query.
        waitFor(() -> results.getAdapter().getCount() == 1);
        results.performItemClick(results, 0, 0);
        // Tapping the result finishes the select screen; its result code and intent are copied to
        // the add screen by hand.
        assertTrue(select.isFinishing());
        shadowOf(add).receiveResult(toSelect, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

        add.findViewById(R.id.tv_addStock).performClick();
        // Submitting is asynchronous, so the test waits until the add screen finishes, with result
        // code 1.
        waitFor(add::isFinishing);
        assertEquals(1, shadowOf(add).getResultCode());
        assertEquals("股神张", YaoShiBao.getPrefs().getString("nickname", null));
        // The saved head URL must point at this stub server, which shows the picture was sent
        // there rather than kept as a local path.
        assertTrue(YaoShiBao.getPrefs().getString("headUrl", "").startsWith("http://127.0.0.1:" + server.port() + "/"));
        // Telling the contest screen that the add screen returned 1 makes it show the pick and
        // reload the ranking, which drops back from 22 rows to a first page of 20.
        shadowOf(contest).receiveResult(new Intent(contest, StockAddActivity.class), 1, null);
        TextView name = contest.findViewById(R.id.tv_myStockName);
        waitFor(() -> name.getVisibility() == View.VISIBLE);
        assertEquals("股票名称：贵州茅台", name.getText().toString());
        assertEquals("股票代码：600519", ((TextView) contest.findViewById(R.id.tv_myStockCode)).getText().toString());
        waitFor(() -> rows(contest, R.id.rv_stockRanking) == 20);

        // The pick is kept in Room for this month.
        String month = new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(new Date());
        // A one-slot array carries the result out of the lambda; the Room query runs on the app's
        // executor because Room refuses queries on the main thread.
        List<MyStockList>[] cached = new List[1];
        YaoShiBao.getInstance().getExecutor().execute(() -> cached[0] = YaoShiBao.getInstance().getDatabase().getMyStockDao()
                .query(AppPrefs.getUserPhone(), month, YaoShiBao.getBuildingId()));
        waitFor(() -> cached[0] != null && !cached[0].isEmpty());
        // The stored id puts the sh prefix before the code 600519 that the screen shows.
        assertEquals("sh600519", cached[0].get(0).stockId);
    }

    @Test
    public void historyShowsLastMonthRanking() throws Exception {
        StockHistoryActivity history = Robolectric.buildActivity(StockHistoryActivity.class).setup().get();
        // Last month's history has 4 rows.
        waitFor(() -> rows(history, R.id.rv_stockHistory) == 4);
        String shown = texts(history.getWindow().getDecorView());
        // One name from the stub data must show and the other must not.
        assertTrue(shown, shown.contains("王芳") && shown.contains("韩冰") == false);
    }
}
