package com.talnoria.elevatorguard.community;

import static com.talnoria.elevatorguard.AppTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.activities.LoginActivity;

import org.robolectric.Robolectric;

import stubserver.StubServer;

/** Logs a phone in through the login page, as the community jobs start from there. */
final class CommunitySupport {
    private CommunitySupport() {
    }

    /** Logs in and returns the intent the login page started (the main menu). */
    static Intent login(StubServer server, String phone) throws Exception {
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

    /** The next activity of this class that the activity started (others it started are skipped), or null. */
    static Intent started(Activity from, Class<?> target) {
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
            if (i.getComponent() != null && target.getName().equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }
}
