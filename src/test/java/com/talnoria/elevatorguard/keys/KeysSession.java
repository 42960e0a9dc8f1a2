package com.talnoria.elevatorguard.keys;

import static com.talnoria.elevatorguard.AppTestSupport.texts;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** List look-ups shared by the key tests. */
final class KeysSession {
    private KeysSession() {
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
