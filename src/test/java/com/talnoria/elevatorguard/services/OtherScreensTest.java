/*
 * Starts screens and receivers directly, as the system would, and checks what they visibly do. The
 * two shop pages must load the URL from their start intent, the step screen must run through its
 * whole lifecycle, and broadcasts from the manifest must reset clock offsets or start the splash
 * screen. Each shop page names its URL and user extras differently, so shownUrl takes the extra
 * keys as parameters. The receiver test sets static fields and reads them back after the main
 * looper has delivered each broadcast.
 */
package com.talnoria.elevatorguard.services;

import static com.talnoria.elevatorguard.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.talnoria.elevatorguard.activities.SplashActivity;
import com.talnoria.elevatorguard.activities.step.StepPersonalActivity;
import com.talnoria.elevatorguard.activities.youzan.NewYouZanActivity;
import com.talnoria.elevatorguard.activities.youzan.YouZanActivity;
import com.talnoria.elevatorguard.common.AppConstants;
import com.talnoria.elevatorguard.common.KeyUnlockController;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shop web pages, the step screen and the receivers: screens and handlers that the host starts. */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {
    /**
     * The same URL is passed to both shop pages and must come back unchanged from their web views.
     */
    private static final String SHOP = "https://shop.vendor.example/v2/showcase/homepage?alias=demo";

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

    /**
     * Starts the page with the URL and a user id under that page's own extra keys, then returns
     * what its web view loaded.
     */
    private static String shownUrl(Class<? extends Activity> page, String extraUrl, String extraUser) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), page).putExtra(extraUrl, SHOP).putExtra(extraUser, "u_10001");
        Activity activity = Robolectric.buildActivity(page, intent).setup().get();
        waitFor(() -> true);
        WebView web = webView(activity.getWindow().getDecorView());
        assertNotNull(web);
        return web.getUrl();
    }

    @Test
    public void shopPagesLoadTheUrlTheyAreStartedWith() throws Exception {
        assertEquals(SHOP, shownUrl(YouZanActivity.class, YouZanActivity.EXTRA_URL, YouZanActivity.EXTRA_OPEN_USER_ID));
        assertEquals(SHOP, shownUrl(NewYouZanActivity.class, NewYouZanActivity.EXTRA_URL, NewYouZanActivity.EXTRA_OPEN_USER_ID));
    }

    @Test
    public void stepScreenStopsWithoutABoundService() {
        // The full pause, stop and destroy sequence must complete when no service has been bound.
        StepPersonalActivity step = Robolectric.buildActivity(StepPersonalActivity.class).setup().pause().stop().destroy().get();
        assertFalse(step.isChangingConfigurations());
    }

    @Test
    public void receiversFromTheManifest() {
        Application app = RuntimeEnvironment.getApplication();
        // A clock change drops the measured time offset of the lift controllers.
        AppConstants.timeOffset = 1234;
        KeyUnlockController.lastTimestamp = 1234;
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        // sendBroadcast only queues delivery; idling the main looper runs the receivers.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Long.MIN_VALUE, AppConstants.timeOffset);
        assertEquals(Long.MIN_VALUE, KeyUnlockController.lastTimestamp);

        // A tapped push notification (type 1 = notices) starts the app on the notices tab when it is not running.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").addCategory(app.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", "{\"type\":1}"));
        // The broadcast above carries this app's package name as its category and the push payload
        // as a JSON extra; idling delivers it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The receiver starts the activity from the application, so the intent is read from the
        // application's queue.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        // Type 1 maps to page position 2 on the splash screen.
        assertEquals(2, started.getIntExtra("position", -1));
    }
}
