/*
 * Drives the first run end to end under Robolectric against the stub server. The server's data
 * file supplies the menu content, and its captcha and token records let the test check what the
 * app sent. Each test starts a fresh server in setUp and stops it in tearDown. Activities are
 * built by hand from the intents the previous screen started, because Robolectric records
 * startActivity calls instead of launching them. waitFor idles the main looper so that replies
 * from background threads are delivered.
 */
package com.talnoria.elevatorguard;

import static com.talnoria.elevatorguard.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.talnoria.elevatorguard.activities.LoginActivity;
import com.talnoria.elevatorguard.activities.MainMenuActivity;
import com.talnoria.elevatorguard.activities.SplashActivity;
import com.talnoria.elevatorguard.activities.WebViewFragment;
import com.talnoria.elevatorguard.fragment.main.BankListFragment;
import com.talnoria.elevatorguard.fragment.main.HomeFragment;
import com.talnoria.elevatorguard.fragment.main.MeFragment;
import com.talnoria.elevatorguard.fragment.main.ProjectFragment;
import com.talnoria.elevatorguard.fragment.main.ScreenAdFragment;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The start as a user runs it: the launcher from the manifest, the privacy consent, login with the
 * SMS code the stub server issued, and the main menu. Also prints what the first screen shows and
 * draws it to target/start.png (the README's start command runs this class).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    private static final String PHONE = "13800000001";
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // The stub.port system property picks the port; when the property is unset, 0 is passed to
        // the server.
        server = startServer(Integer.getInteger("stub.port", 0));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void consentLoginAndMainMenu() throws Exception {
        Intent launch = launcherIntent();
        assertEquals(SplashActivity.class, classOf(launch));
        Activity splash = Robolectric.buildActivity(classOf(launch), launch).setup().get();

        // The splash shows its consent dialog during setup, so it is the latest dialog here.
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        System.out.println("First screen:\n" + texts(consent.getWindow().getDecorView()));
        drawPng(consent.getWindow().getDecorView(), "target/start.png");
        // Clicking the right-hand button accepts the terms and must store the agreement flag
        // before the splash moves on to login.
        consent.findViewById(R.id.tv_right).performClick();
        assertTrue(YaoShiBao.getPreferences().getBoolean("check_user_agreement", false));

        Intent toLogin = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();

        EditText phone = login.findViewById(R.id.login_phone);
        EditText code = login.findViewById(R.id.login_code);
        // A three-digit number is rejected with a toast before any request is made.
        phone.setText("123");
        login.findViewById(R.id.btn_login_code).performClick();
        assertEquals(login.getString(R.string.phone_num_error), ShadowToast.getTextOfLatestToast());

        phone.setText(PHONE);
        login.findViewById(R.id.btn_login_code).performClick();
        // The test also waits until the app has disabled the code button, so the app has processed
        // the reply, not only the server.
        waitFor(() -> server.lastCaptcha(PHONE) != null && !login.findViewById(R.id.btn_login_code).isEnabled());

        // The wrong code is chosen so it always differs from the issued one: 000000, unless that
        // was issued, in which case 111111.
        code.setText("000000".equals(server.lastCaptcha(PHONE)) ? "111111" : "000000");
        login.findViewById(R.id.login_btn).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("验证码"));
        // A rejected code must leave the user on the login page.
        assertNull(shadowOf(login).peekNextStartedActivity());

        code.setText(server.lastCaptcha(PHONE));
        login.findViewById(R.id.login_btn).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent toMenu = shadowOf(login).getNextStartedActivity();
        assertEquals(MainMenuActivity.class.getName(), toMenu.getComponent().getClassName());
        assertEquals(PHONE, AppPrefs.getUserPhone());
        // The stored phone and the token the server issued confirm that the session was saved.
        assertEquals(server.tokenOf(PHONE), YaoShiBao.getInstance().getToken(PHONE));

        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, toMenu).setup().get();
        // The menu counts as ready only once text from the stub data appears.
        waitFor(() -> texts(menu.getWindow().getDecorView()).contains("东门门禁"));
        System.out.println("Main menu:\n" + texts(menu.getWindow().getDecorView()));

        int[] tabs = {R.id.rl_tab_bottom_home, R.id.rl_tab_bottom_merchant, R.id.rl_tab_bottom_project,
                R.id.rl_tab_bottom_wallet, R.id.rl_tab_bottom_my};
        Class<?>[] pages = {HomeFragment.class, WebViewFragment.class, ProjectFragment.class,
                BankListFragment.class, MeFragment.class};
        // Tabs are clicked from last to first so the home tab ends up selected. waitFor with a
        // true condition just idles the main looper once.
        for (int i = tabs.length - 1; i >= 0; i--) {
            menu.findViewById(tabs[i]).performClick();
            waitFor(() -> true);
            assertEquals(pages[i], shownPage(menu).getClass());
        }
        // The home tab, picked last, is the one drawn in the theme colour.
        assertEquals(menu.getColor(R.color.common_theme_color), ((TextView) menu.findViewById(R.id.tv_home)).getCurrentTextColor());
    }

    @Test
    public void sessionOverReturnsToLogin() throws Exception {
        Intent toMenu = login(server, PHONE);

        // Expiring the session on the server makes the menu's calls fail; the test then waits for
        // the stored phone to be cleared.
        server.expireSession(PHONE);
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, toMenu).setup().get();
        waitFor(() -> AppPrefs.getUserPhone().isEmpty());
        Intent next = shadowOf(menu).getNextStartedActivity();
        // Other activities may start first, so started intents are drained until one targets the
        // login page. A null means none did, and it fails the assertion.
        while (next != null && !LoginActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(menu).getNextStartedActivity();
        }
        assertNotNull(next);
    }

    /** The fragment of the main menu's page that is on screen. */
    private static Fragment shownPage(MainMenuActivity menu) {
        for (Fragment f : menu.getSupportFragmentManager().getFragments()) {
            // ScreenAdFragment is skipped so it is never taken for the page; null means no page is
            // showing.
            if (f.isVisible() && !(f instanceof ScreenAdFragment)) return f;
        }
        return null;
    }
}
