package com.talnoria.elevatorguard.account;

import static com.talnoria.elevatorguard.AppTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.activities.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import stubserver.StubServer;

/** Log-in and look-ups shared by the account tests. */
final class AccountSession {
    private AccountSession() {
    }

    /** Logs in through LoginActivity with the code the server sent; returns the intent it starts (the main menu). */
    static Intent login(StubServer server, String phone) throws InterruptedException {
        YaoShiBao.getPreferences().edit().putBoolean("check_user_agreement", true).commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_phone)).setText(phone);
        login.findViewById(R.id.btn_login_code).performClick();
        waitFor(() -> server.lastCaptcha(phone) != null);
        ((EditText) login.findViewById(R.id.login_code)).setText(server.lastCaptcha(phone));
        login.findViewById(R.id.login_btn).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** True when the latest toast shows the text. */
    static boolean toast(String text) {
        String t = ShadowToast.getTextOfLatestToast();
        return t != null && t.contains(text);
    }

    /** The root view of the newest window (a pop-up or dialog on top). */
    @SuppressWarnings("unchecked")
    static View topWindow() throws Exception {
        Class<?> c = Class.forName("android.view.WindowManagerGlobal");
        Object global = c.getMethod("getInstance").invoke(null);
        Field f = c.getDeclaredField("mViews");
        f.setAccessible(true);
        List<View> views = (List<View>) f.get(global);
        return views.get(views.size() - 1);
    }
}
