/*
 * Drives the app end to end in Robolectric against a stub server, checking how ads reach the
 * screen, get logged and get uploaded. Each test logs a phone in through openMenu and waits with
 * pump until the ad manager has the position's info and its picture is cached. It then triggers
 * the screen that shows the ad. pump advances both real time, for background network and database
 * work, and the main looper's clock. The database is read on the app's own executor through
 * onExecutor.
 */
package com.talnoria.elevatorguard.ads;

import static com.talnoria.elevatorguard.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.os.SystemClock;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.activities.LoginActivity;
import com.talnoria.elevatorguard.activities.MainMenuActivity;
import com.talnoria.elevatorguard.activities.SplashActivity;
import com.talnoria.elevatorguard.common.utils.network.ApiClient;
import com.talnoria.elevatorguard.database.bean.BjDspClickLog;
import com.talnoria.elevatorguard.database.bean.BjDspShowLog;
import com.talnoria.elevatorguard.fragment.main.ScreenAdFragment;
import com.talnoria.elevatorguard.widget.dialog.PopupManager;
import com.talnoria.elevatorguard.widget.dsp.ad.DSPImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The ads as a user meets them, from the login on, against the ad service of the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * The uploaded click log must carry this number as its phone field.
     */
    private static final String PHONE = "13800000004";
    /**
     * Started in setUp and stopped in tearDown, so each test records uploads on its own server.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = startServer(0);
        // The app's singletons outlive a test in Robolectric's sandbox: start the ad manager afresh.
        PopupManager.getInstance().release();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The home pop-up (position 3, show type 2, once a day) shows when the home page comes to the front with its
     * ad and picture loaded, its close is logged, and it does not come back.
     */
    @Test
    public void homePopupShowsOncePerItsRule() throws Exception {
        ActivityController<MainMenuActivity> menu = openMenu();
        // The pop-up can show only once position 3's materials are known and the first material's
        // picture is cached, so the wait covers both before the page is cycled.
        pump(() -> PopupManager.getInstance().getPosition3Info().getAdvMat() != null
                && YaoShiBao.getCommonUtil().getCachedMaterial(PopupManager.getInstance().getPosition3Info().getAdvMat().get(0).getMaterialInfo().getMatUrl()) != null);
        // Taking the activity through pause, stop, start and resume brings the home page back to
        // the front, which is when the pop-up is offered.
        menu.pause().stop().start().resume();
        pump(() -> adDialog() != null);
        Dialog popup = adDialog();
        // Showing the pop-up must store an open time under 3_lastOpenTime, the key from which the
        // once-a-day interval is counted.
        assertTrue(YaoShiBao.getPreferences().getLong("3_lastOpenTime", 0) > 0);
        popup.findViewById(R.id.iv_dialog_close).performClick();
        assertFalse(popup.isShowing());
        // The show log is written off the main thread, so the test waits for it; a closed pop-up
        // is expected to be recorded with plan 801 and showStatus 1.
        pump(() -> showLog(3) != null);
        BjDspShowLog log = showLog(3);
        assertEquals(801, log.appPlanId);
        assertEquals(1, log.showStatus);

        // The home page comes to the front again: within the interval the pop-up stays away.
        menu.pause().stop().start().resume();
        // pump(() -> true) only drains the main looper. The latest dialog still being the same
        // object shows that no new pop-up was created.
        pump(() -> true);
        assertSame(popup, ShadowDialog.getLatestDialog());

        // The main menu set the 30-minute refresh alarm; when it goes off the show log is uploaded.
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        // The trigger time is on the elapsed-realtime clock. Integer division by 60000 turns, for
        // example, 1,799,000 ms left into 29 minutes, hence the range of 29 to 30.
        long inMinutes = (alarm.getTriggerAtMs() - SystemClock.elapsedRealtime()) / 60000;
        assertTrue("in " + inMinutes + " min", inMinutes >= 29 && inMinutes <= 30);
        // Sending the alarm's PendingIntent fires it as the system would when it goes off.
        alarm.operation.send();
        // The upload counts as done only when the server has show logs and the local row for
        // position 3 is gone.
        pump(() -> server.adsReceived().getAsJsonArray("showLogs").size() > 0 && showLog(3) == null);
        JsonObject uploaded = null;
        // Scans every uploaded show log and keeps the last one for plan 801, so logs of other
        // positions in the same upload do not matter.
        for (JsonElement e : server.adsReceived().getAsJsonArray("showLogs")) {
            if (e.getAsJsonObject().get("appPlanId").getAsLong() == 801) uploaded = e.getAsJsonObject();
        }
        assertNotNull(uploaded);
        assertEquals(1, uploaded.getAsJsonArray("times").get(0).getAsJsonObject().get("showStatus").getAsInt());
        // Another alarm must be scheduled after the first one fired, so the refresh keeps
        // repeating.
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    /** A tap on a key shows the key ad (position 25) above the key with the key's validity. */
    @Test
    public void keyAdAfterKeyTap() throws Exception {
        MainMenuActivity menu = openMenu().get();
        // As with the home pop-up, the key ad needs position 25's materials and its first picture
        // cached before the tap.
        pump(() -> PopupManager.getInstance().getPosition25Info().getAdvMat() != null
                && YaoShiBao.getCommonUtil().getCachedMaterial(PopupManager.getInstance().getPosition25Info().getAdvMat().get(0).getMaterialInfo().getMatUrl()) != null);
        // Dialogs opened at start, such as the home pop-up, are closed first so that the latest
        // popup window afterwards is the key ad.
        dismissDialogs();
        // Key 4001 must be among the keys the stub server returns for this user, or homeKey fails
        // its assertion.
        homeKey(menu, 4001).performClick();
        pump(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow keyAd = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(keyAd.isShowing());
        String shown = texts(keyAd.getContentView());
        // The popup text must include the key-validity label, which shows that the key's remaining
        // time was filled in.
        assertTrue(shown, shown.contains("钥匙有效期剩余"));
    }

    /** The next start shows the cached startup ad (position 2) with its skip countdown; skipping goes on to login. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void startupAdThenLogin() throws Exception {
        openMenu();
        // The startup ad on the next start comes from the user's cache, so the test waits until
        // both the info for position 2 and its first material's picture are stored there.
        pump(() -> YaoShiBao.getCommonUtil().getAdvInfo(YaoShiBao.getUserCachePath(), 2L) != null
                && YaoShiBao.getCommonUtil().getCachedMaterial(YaoShiBao.getCommonUtil().getAdvInfo(YaoShiBao.getUserCachePath(), 2L).getAdvMat().get(0).getMaterialInfo().getMatUrl()) != null);

        Intent launch = launcherIntent();
        // classOf turns the launcher intent into its activity class, so the test starts whatever
        // activity launches the app and then treats it as the splash.
        Activity splash = Robolectric.buildActivity(classOf(launch), launch).setup().get();
        Fragment ad = ((SplashActivity) splash).getSupportFragmentManager().findFragmentByTag("screenAd");
        assertTrue(ad instanceof ScreenAdFragment);
        String shown = texts(ad.getView());
        System.out.println("Startup ad:\n" + shown);
        // Nothing is started while the ad counts down; only the skip tap moves on to login.
        assertNull(shadowOf(splash).peekNextStartedActivity());
        ad.getView().findViewById(R.id.tv_skip).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    /**
     * A banner tap opens the ad's link and is logged; its click tracking URL is fetched once, with the touch
     * filled in, and removed; the click log reaches the ad server and leaves the phone.
     */
    @Test
    public void bannerClickLoggedAndTrackedOnce() throws Exception {
        MainMenuActivity menu = openMenu().get();
        View banners = menu.findViewById(R.id.banner_home);
        // The banner image is searched for anywhere in the banner view's tree, since it appears
        // only after the banner becomes visible.
        pump(() -> banners.getVisibility() == View.VISIBLE && find(banners, R.id.iv_banner) != null);
        DSPImageView banner = (DSPImageView) find(banners, R.id.iv_banner);
        // The touch counts once the ad's image is in (its arrival starts the touch record afresh).
        android.graphics.drawable.Drawable placeholder = banner.getDrawable();
        long until = System.currentTimeMillis() + 3000;
        // The wait ends when the drawable changes or after three seconds, so a picture that never
        // arrives does not stop the test here.
        pump(() -> banner.getDrawable() != placeholder || System.currentTimeMillis() > until);
        // A down at (30, 40) and an up at (32, 41) 50 ms later make one tap. The tracking hit must
        // report the down's x as 30.0 and the up's y as 41.0.
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 30f, 40f, 0));
        banner.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 32f, 41f, 0));
        pump(() -> shadowOf(menu).peekNextStartedActivity() != null);
        Intent opened = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://oss.app.vendor.example/ad/banner1.html", opened.getDataString());

        // Plan 601 is the banner's plan. Its click tracking URL must be hit exactly once, and the
        // local tracking row must be removed afterwards.
        pump(() -> clicksTracked(601).size() == 1 && trackingRows() == 0);
        JsonObject hit = clicksTracked(601).get(0);
        assertEquals("30.0", hit.get("dx").getAsString());
        assertEquals("41.0", hit.get("uy").getAsString());
        List<BjDspClickLog> clicks = onExecutor(() -> YaoShiBao.getInstance().getDatabase().getBjDspClickLogDao().getAll());
        assertTrue(clicks.stream().anyMatch(c -> c.appPlanId == 601 && c.appPositionId == 17));

        // Forces pending uploads so the click log is sent now; the wait then needs both the
        // server's copy and an empty local click table.
        ApiClient.flushPendingUploads();
        pump(() -> server.adsReceived().getAsJsonArray("clickLogs").size() > 0 && clickRows() == 0);
        JsonObject uploaded = server.adsReceived().getAsJsonArray("clickLogs").get(0).getAsJsonObject();
        assertEquals(601, uploaded.get("appPlanId").getAsLong());
        assertEquals(PHONE, uploaded.get("phone").getAsString());
        // Retrying pending requests after the tracking row is gone must not hit the tracking URL
        // again. The sleep and the drain give such a request time to arrive before the count is
        // checked.
        ApiClient.retryPendingRequests();
        Thread.sleep(300);
        pump(() -> true);
        assertEquals(1, clicksTracked(601).size());
    }

    // ---- helpers

    private ActivityController<MainMenuActivity> openMenu() throws Exception {
        // Logs PHONE in against this test's server and gets the main-menu intent; setup then
        // creates, starts and resumes the menu.
        Intent toMenu = login(server, PHONE);
        return Robolectric.buildActivity(MainMenuActivity.class, toMenu).setup();
    }

    /**
     * Collects the server's recorded tracking hits whose event is click and whose plan matches, in
     * the order recorded.
     */
    private List<JsonObject> clicksTracked(long plan) {
        List<JsonObject> out = new java.util.ArrayList<>();
        for (JsonElement e : server.adsReceived().getAsJsonArray("tracking")) {
            JsonObject o = e.getAsJsonObject();
            if ("click".equals(o.get("ev").getAsString()) && o.get("plan").getAsLong() == plan) out.add(o);
        }
        return out;
    }

    /**
     * Wraps checked exceptions in an AssertionError so the helper can be called inside pump's
     * lambdas, which cannot throw them.
     */
    private static int trackingRows() {
        try {
            return onExecutor(() -> YaoShiBao.getInstance().getDatabase().getAdTrackingLogDao().getAll().size());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static int clickRows() {
        try {
            return onExecutor(() -> YaoShiBao.getInstance().getDatabase().getBjDspClickLogDao().getAll().size());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Returns the first stored show log for the position, or null when none is stored, as is the
     * case after an upload.
     */
    private static BjDspShowLog showLog(long position) {
        try {
            return onExecutor(() -> YaoShiBao.getInstance().getDatabase().getBjDspShowLogDao().getAll()).stream()
                    .filter(l -> l.appPositionId == position).findFirst().orElse(null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The first view with the id in the tree, or null. */
    private static View find(View root, int id) {
        // Depth-first search that checks the root before its children.
        if (root.getId() == id) return root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View f = find(((android.view.ViewGroup) root).getChildAt(i), id);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The ad dialog on screen (it holds the DSP image), or null. */
    private static Dialog adDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only a showing dialog that holds iv_dialog_ad counts, so any other dialog, or a closed
        // pop-up, gives null.
        return d != null && d.isShowing() && d.findViewById(R.id.iv_dialog_ad) != null ? d : null;
    }

    private static void dismissDialogs() {
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) d.dismiss();
        // Drains the looper so that work queued by the dismissals runs before the caller goes on.
        pump(() -> true);
    }

    private static <T> T onExecutor(Callable<T> c) throws Exception {
        // Blocks until the task finishes; an exception thrown by the task comes back wrapped in an
        // ExecutionException.
        return YaoShiBao.getInstance().getExecutor().submit(c).get();
    }

    /** Lets time pass on the main looper and in real time until the condition holds. */
    static void pump(BooleanSupplier condition) {
        // Gives up with an AssertionError after 15 seconds of wall time.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                // Each round sleeps 10 ms so other threads progress, then advances the looper's
                // clock by 10 ms so delayed main-thread messages come due.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // A final idle runs whatever the last check left queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The key icon of the home page's key pager for the key id, brought to the front. */
    static View homeKey(MainMenuActivity menu, long keyId) throws Exception {
        ViewPager2 pager = menu.findViewById(R.id.vp2_key_icon_bj);
        // The pager's adapter is filled only after the key list arrives, so the test waits for a
        // non-empty pager.
        pump(() -> pager.getAdapter() != null && pager.getAdapter().getItemCount() > 0);
        int index = -1;
        // The last match wins if a key id repeats; index stays -1 when the key is missing.
        for (int i = 0; i < menu.ownerKeyList.size(); i++) if (menu.ownerKeyList.get(i).id == keyId) index = i;
        assertTrue("key " + keyId + " on home", index >= 0);
        pager.setCurrentItem(index, false);
        // ViewPager2 keeps its pages in a RecyclerView as its first child. Measuring and laying it
        // out on each round makes the page at the index get bound.
        RecyclerView rv = (RecyclerView) pager.getChildAt(0);
        // A final copy of index for use inside the lambda.
        int at = index;
        pump(() -> {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 400);
            return rv.findViewHolderForAdapterPosition(at) != null;
        });
        return rv.findViewHolderForAdapterPosition(at).itemView;
    }
}
