package com.talnoria.elevatorguard.services;

import static com.talnoria.elevatorguard.AppTestSupport.login;
import static com.talnoria.elevatorguard.AppTestSupport.texts;
import static com.talnoria.elevatorguard.AppTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.activities.MainMenuActivity;

import org.robolectric.Robolectric;

import stubserver.StubServer;

/** Logs in the way a user does and finds what a screen shows. */
final class ServicesSupport {
    private ServicesSupport() {
    }

    /** Logs the phone in through the login page and opens the main menu until its home page shows the text. */
    static MainMenuActivity loginToMenu(StubServer server, String phone, String homeShows) throws Exception {
        Intent toMenu = login(server, phone);
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class, toMenu).setup().get();
        waitFor(() -> YaoShiBao.getBuildingId() > 0 && texts(menu.getWindow().getDecorView()).contains(homeShows));
        return menu;
    }

    /** The activity that the given activity started last of the given class (others started meanwhile are skipped). */
    static Intent started(Activity from, Class<? extends Activity> cls) {
        Intent next;
        while ((next = shadowOf(from).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) return next;
        }
        return null;
    }

    /** The view showing exactly this text, or null. */
    static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Taps the list row (RecyclerView item) that shows this text. */
    static void tapRow(View root, String text) {
        View v = find(root, text);
        if (v == null) throw new AssertionError("no row shows " + text + " in:\n" + texts(root));
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        v.performClick();
    }
}
