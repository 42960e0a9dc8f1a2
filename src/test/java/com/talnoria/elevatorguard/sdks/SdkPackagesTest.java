/*
 * Exercises components of bundled SDKs inside a Robolectric host activity: the licence plate
 * keyboard popup, an SDK init that reports through a callback, the SDK web pages with their
 * JavaScript bridges, an ad demo screen and an ad dialog. Each test records what the component
 * calls back into a list or queue and compares it with the expected sequence. The order of events
 * is therefore part of what is checked.
 */
package com.talnoria.elevatorguard.sdks;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.bluetooth.carpicker.LicensePlatePopupWindow;
import com.privetro.jy_flssdk.JYFLSManager;
import com.privetro.jy_flssdk.mainclass.JYFLSWebViewShareActivity;
import com.privetro.jy_nllmsdk.mainclass.JYWebViewActiviy;
import com.talnoria.elevatorguard.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.*;
import java.util.concurrent.*;

import pro.elrevio.ad.AdSdkDialogCustom;
import pro.elrevio.ad.listener.OnAdSdkDialogListener;

@RunWith(RobolectricTestRunner.class)
public class SdkPackagesTest {

    @Test
    public void plateKeyboard() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        LicensePlatePopupWindow w = new LicensePlatePopupWindow(a);
        final List<String> got = new ArrayList<>();
        w.setPlateListener(new LicensePlatePopupWindow.PlateSelectListener() {
            public void onCharSelected(String v) { got.add(v); }
            public void onDelete() { got.add("DEL"); }
        });
        // Number mode must show the number keypad layout before its keys are clicked.
        w.switchMode(LicensePlatePopupWindow.MODE_NUMBER);
        // The same content view is kept across mode switches, so c stays valid after switching to
        // city mode.
        View c = w.getContentView();
        assertEquals(View.VISIBLE, c.findViewById(R.id.layout_num).getVisibility());
        c.findViewById(R.id.select_num_200_tv).performClick();
        c.findViewById(R.id.select_num_delete_tv).performClick();
        w.switchMode(LicensePlatePopupWindow.MODE_CITY);
        c.findViewById(R.id.select_province_11_tv).performClick();
        // Each key click reports its character through onCharSelected and the delete key reports
        // through onDelete, all in click order.
        assertEquals(Arrays.asList("Q", "DEL", "京"), got);
    }

    @Test
    public void flsCheckRefused() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // A blocking queue lets the test wait for a callback that may arrive on another thread.
        // poll returns null after 10 seconds, which fails the assertion below.
        final BlockingQueue<Integer> codes = new LinkedBlockingQueue<>();
        JYFLSManager.getInstance().init("ch1", true, a, new com.mercury.sdk.fo() {
            // Codes from the first callback are shifted by 1000000, so they can't be mistaken for
            // codes from the second.
            public void a(int code, String msg) { codes.add(1000000 + code); }
            public void b(int code, String msg, HashMap data) { codes.add(code); }
        });
        Integer c = codes.poll(10, TimeUnit.SECONDS);
        // An unshifted 10002 means the result came through the second callback.
        assertEquals(Integer.valueOf(10002), c);
        assertFalse(JYFLSManager.getInstance().initialized);
    }

    @Test
    public void webPagesAnswerTheirBridges() throws Exception {
        // One intent, with URL, title, colour and interface name extras, starts all three web
        // pages.
        Intent i = new Intent();
        i.putExtra("url", "https://example.com/");
        i.putExtra("title", "T");
        i.putExtra("titleColor", "0");
        i.putExtra("interface", "dysdk");
        JYFLSWebViewShareActivity s = Robolectric.buildActivity(JYFLSWebViewShareActivity.class, i).setup().get();
        // The bridge name is taken from the interface extra.
        assertEquals("dysdk", s.jsInterfaceName);
        JYWebViewActiviy w = Robolectric.buildActivity(JYWebViewActiviy.class, i).setup().get();
        assertNotNull(w.webView);
        // granted permissions let the screen load its page, the one that calls the bridge
        Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);
        com.privetro.jy_flssdk.mainclass.JYFLSWebViewActivity f = Robolectric.buildActivity(com.privetro.jy_flssdk.mainclass.JYFLSWebViewActivity.class, i).setup().get();
        android.webkit.WebView web = f.findViewById(R.id.webview);
        // The bridge is held as a plain Object, so it is fetched by its registered name and its
        // method is called through reflection.
        Object bridge = Shadows.shadowOf(web).getJavascriptInterface("flssdk");
        bridge.getClass().getMethod("getDeviceInfo").invoke(bridge);
        // Idling the main looper runs whatever the bridge posted, so its answer is loaded into the
        // page before it is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        String js = Shadows.shadowOf(web).getLastLoadedUrl();
        // The answer arrives as a javascript: URL that calls portDeviceInfo with a quoted
        // argument.
        assertTrue(js, js.startsWith("javascript:portDeviceInfo('"));
    }

    @Test
    public void adDemoScreenFindsItsLayoutByNumber() {
        com.talnoria.elevatorguard.TextActivity t = Robolectric.buildActivity(com.talnoria.elevatorguard.TextActivity.class).setup().get();
        assertNotNull(t.findViewById(R.id.bannerContainer));
    }

    @Test
    public void adDialog() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> ev = new ArrayList<>();
        AdSdkDialogCustom d = new AdSdkDialogCustom(a, new OnAdSdkDialogListener() {
            public void onLoaded() { ev.add("loaded"); }
            public void onError(String m) { ev.add("error " + m); }
            public void onAdClick() {}
            public void onAdClose() {}
            public void onAdShow() { ev.add("show"); }
        });
        // Idling the looper after show() delivers the listener callbacks before the assertions
        // run.
        d.show();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ev.toString(), d.isShowing());
        // The listener must report show before loaded.
        assertEquals(Arrays.asList("show", "loaded"), ev);
    }
}
