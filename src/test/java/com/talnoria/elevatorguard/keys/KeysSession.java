package com.talnoria.elevatorguard.keys;

import static com.talnoria.elevatorguard.AppTestSupport.texts;
import static com.talnoria.elevatorguard.AppTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.activities.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Log-in and list look-ups shared by the key tests. */
final class KeysSession {
    private KeysSession() {
    }

    /** Logs out any other user, then logs in through LoginActivity with the code the server sent; returns the intent it starts (the main menu). */
    static Intent login(StubServer server, String phone) throws InterruptedException {
        YaoShiBao.getPreferences().edit().putBoolean("check_user_agreement", true).commit();
        // Another user logged in on this phone logs out first.
        if (!com.talnoria.elevatorguard.AppPrefs.getUserPhone().isEmpty()) YaoShiBao.getInstance().clearLogin();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_phone)).setText(phone);
        login.findViewById(R.id.btn_login_code).performClick();
        waitFor(() -> server.lastCaptcha(phone) != null);
        ((EditText) login.findViewById(R.id.login_code)).setText(server.lastCaptcha(phone));
        login.findViewById(R.id.login_btn).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** Lays the list out and returns the row that shows the text, or null. */
    static View row(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (texts(child).contains(text)) return child;
        }
        return null;
    }

    /** The texts of all rows, in order. */
    static String rows(RecyclerView list) {
        row(list, "\u0000");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) sb.append(texts(list.getChildAt(i)).replace('\n', ' ').trim()).append('\n');
        return sb.toString();
    }

    /** True when the latest toast, or the dialog on top, shows the text. */
    static boolean shown(String text) {
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && toast.contains(text)) return true;
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && texts(d.getWindow().getDecorView()).contains(text);
    }

    static View find(ViewGroup root, String text) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) return v;
            if (v instanceof ViewGroup) {
                View f = find((ViewGroup) v, text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
