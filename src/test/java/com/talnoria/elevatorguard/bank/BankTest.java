/*
 * Runs the wallet tab and the bank web page end to end in Robolectric against a stub server,
 * logging PHONE in before each test. The page arrives as a data: URL, so html decodes it for the
 * assertions. bridge fetches the page's JavaScript interface so tests can call its methods
 * directly, as the page's script would. Activities started for a result are read from Robolectric
 * shadows, and their results are fed back with receiveResult.
 */
package com.talnoria.elevatorguard.bank;

import static com.talnoria.elevatorguard.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.GridView;

import com.brivono.ocrlib.activity.ScanIDCardActivity;
import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.activities.LoginActivity;
import com.talnoria.elevatorguard.activities.MainMenuActivity;
import com.talnoria.elevatorguard.activities.WebActivity;
import com.talnoria.elevatorguard.ccb.CcbWebViewActivity;
import com.talnoria.elevatorguard.fragment.main.activity.CcbActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

/**
 * The wallet and the CCB page as a user runs them, logged in against the stub server: the bank grid and its taps,
 * the page from construction_Bank and its bridge (ID card scan up to the engine's licence refusal, the face check up
 * to its licence message, the sub page).
 */
@RunWith(RobolectricTestRunner.class)
public class BankTest {
    /**
     * The bank page's HTML must show this number in masked form.
     */
    static final String PHONE = "13800000001";
    private StubServer server;
    private Intent toMenu;

    @Before
    public void setUp() throws Exception {
        server = startServer(0);
        toMenu = logIn(server);
    }

    /** Logs PHONE in through LoginActivity with the server's SMS code; the intent of the main menu it starts. */
    static Intent logIn(StubServer server) throws Exception {
        return login(server, PHONE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void walletListsTheBanksAndOpensThem() throws Exception {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, toMenu).setup().get();
        menu.findViewById(R.id.rl_tab_bottom_wallet).performClick();
        waitFor(() -> menu.findViewById(R.id.gv_residentsCommittees) != null);
        GridView grid = menu.findViewById(R.id.gv_residentsCommittees);
        // The grid fills only after the community's bank list arrives from the server, so the test
        // waits for a non-empty adapter.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        // community 1 of this user: CCB and ICBC, and the shop for every community; CMB is community 2's only
        String shown = "";
        // getView is called without a recycled view so each item is inflated fresh; the expected
        // string has one label per line.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) shown += texts(grid.getAdapter().getView(i, null, grid));
        assertEquals("建设银行\n工商银行\n社区微店\n", shown);
        ShadowActivity sm = shadowOf(menu);
        while (sm.getNextStartedActivity() != null) ;

        // The empty loop above drains earlier started intents, so each getNextStartedActivity
        // below pairs with one tap. Position 1 must open a WebActivity with the item's page in the
        // url extra.
        grid.performItemClick(null, 1, 1);
        Intent web = sm.getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://oss.app.vendor.example/bank/icbc.html", web.getStringExtra("url"));

        // Position 2, the shop, must go out as an ACTION_VIEW intent rather than to an activity of
        // the app.
        grid.performItemClick(null, 2, 2);
        Intent shop = sm.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, shop.getAction());
        assertEquals("weidian.com", shop.getData().getHost());

        // Position 0 must open the bank's own activity rather than the generic web page.
        grid.performItemClick(null, 0, 0);
        assertEquals(CcbActivity.class.getName(), sm.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void idCardScanFromThePageEndsAtTheLicenceRefusal() throws Exception {
        CcbActivity ccb = openBankPage();
        WebView webView = ccb.findViewById(R.id.webView);
        // Kept so the test can show afterwards that the page was neither reloaded nor sent a
        // javascript: call.
        String page = shadowOf(webView).getLastLoadedUrl();

        bridge(webView).scanIdCardFront();
        ShadowActivity.IntentForResult scan = shadowOf(ccb).getNextStartedActivityForResult();
        assertEquals(ScanIDCardActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scan must be started for a result with the front-side request code, and with tips
        // and an image option in its extras.
        assertEquals(CcbActivity.REQUEST_ID_CARD_FRONT, scan.requestCode);
        assertTrue(scan.intent.getStringExtra("com.sensetime.card.scanTips").contains("正面"));
        assertTrue(scan.intent.getBooleanExtra("com.sensetime.card.rectifiedImage", false));

        ScanIDCardActivity scanner = Robolectric.buildActivity(ScanIDCardActivity.class, scan.intent).setup().get();
        ShadowActivity ss = shadowOf(scanner);
        // In the test the scanner cannot start its engine, so it finishes at once with result code
        // 3.
        assertTrue(scanner.isFinishing());
        assertEquals(3, ss.getResultCode());

        // Feeding the scanner's result back must end in the recognizer toast, with the page left
        // open and unchanged.
        shadowOf(ccb).receiveResult(scan.intent, ss.getResultCode(), ss.getResultIntent());
        assertEquals("Recognizer无法初始化", ShadowToast.getTextOfLatestToast());
        assertFalse(ccb.isFinishing());
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void faceCheckFromThePageEndsAtTheLicenceMessage() throws Exception {
        CcbActivity ccb = openBankPage();
        WebView webView = ccb.findViewById(R.id.webView);
        // Counting toasts before the call lets the test check that exactly one new toast appears.
        int toasts = ShadowToast.shownToastCount();
        String page = shadowOf(webView).getLastLoadedUrl();

        bridge(webView).scanFace("BLINK");
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("授权文件校验失败", ShadowToast.getTextOfLatestToast());
        // the check fails before the liveness screen has its callback: the page hears nothing
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
        // one check only, also when the camera is already allowed
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void subPageReturnsItsParamsToThePage() throws Exception {
        CcbActivity ccb = openBankPage();
        WebView webView = ccb.findViewById(R.id.webView);

        // The sub-page URL is taken from the first openWebView('...') call in the page's own HTML,
        // so the test follows the link the page offers.
        java.util.regex.Matcher link = java.util.regex.Pattern.compile("openWebView\\('([^']+)'\\)").matcher(html(webView));
        assertTrue(link.find());
        String subUrl = link.group(1);
        bridge(webView).openWebView(subUrl);
        ShadowActivity.IntentForResult open = shadowOf(ccb).getNextStartedActivityForResult();
        assertEquals(CcbActivity.REQUEST_CLOSE_WEB_VIEW, open.requestCode);
        CcbWebViewActivity sub = Robolectric.buildActivity(CcbWebViewActivity.class, open.intent).setup().get();
        WebView subView = sub.findViewById(R.id.webView);
        assertEquals(subUrl, shadowOf(subView).getLastLoadedUrl());
        assertTrue(html(subView).contains("closeWebView"));

        // closeWebView is reached through reflection because the sub page's bridge type is not
        // referenced here; setAccessible allows the call even if the class is not public.
        Object subBridge = shadowOf(subView).getJavascriptInterface("ccb_android_js_object");
        java.lang.reflect.Method close = subBridge.getClass().getMethod("closeWebView", String.class);
        close.setAccessible(true);
        close.invoke(subBridge, "{\"ORDER\":\"42\"}");
        // The looper is drained before the check so that any bridge work posted to the main thread
        // has run.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(sub.isFinishing());
        // The sub page's result must reach the main page as a javascript: URL that calls
        // closeWebViewResult with the same JSON string.
        shadowOf(ccb).receiveResult(open.intent, shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
        assertEquals("javascript:closeWebViewResult('{\"ORDER\":\"42\"}')", shadowOf(webView).getLastLoadedUrl());
    }

    /** CcbActivity as the wallet opens it, once construction_Bank's page is loaded; the camera is allowed. */
    static CcbActivity openBankPage() throws Exception {
        // The camera permission is granted first, so the face-check test covers the case where the
        // camera is already allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CcbActivity ccb = Robolectric.buildActivity(CcbActivity.class).setup().get();
        WebView webView = ccb.findViewById(R.id.webView);
        // The web view has no URL until the page content is loaded, so the wait ends once any URL
        // appears.
        waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null);
        String html = html(webView);
        assertTrue(html.contains("ccb_android_js_object") && html.contains("138****0001"));
        return ccb;
    }

    /** The page a web view shows: the served page is a data: URL. */
    static String html(WebView webView) {
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("data:text/html;charset=utf-8;base64,"));
        // Everything after the first comma is the Base64 payload, which is decoded as UTF-8.
        return new String(Base64.decode(url.substring(url.indexOf(',') + 1), Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    static CcbActivity.EsafeJsBridge bridge(WebView webView) {
        // The cast fails if the object registered under this name is not an EsafeJsBridge.
        return (CcbActivity.EsafeJsBridge) shadowOf(webView).getJavascriptInterface("ccb_android_js_object");
    }
}
