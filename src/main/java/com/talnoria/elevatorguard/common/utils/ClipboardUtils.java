/*
 * Copies text to the system clipboard as unlabelled plain text and can then show a short toast.
 * The toast is posted to the main handler.
 */
package com.talnoria.elevatorguard.common.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.talnoria.elevatorguard.YaoShiBao;

public class ClipboardUtils {
    public static void copyToClipboard(Context context, String text,String toastStr) {
        ClipboardManager clipboard = (ClipboardManager)
                context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(null, text);
        clipboard.setPrimaryClip(clip);
        // A null or empty toastStr skips the toast; the copy still happens.
        if(toastStr!=null && !toastStr.equals("")) {
            YaoShiBao.getMainHandler().post(() -> {
                showToast(toastStr);
            });
        }
    }

    /**
     * Wraps the shared UiUtils toast helper with a fixed short duration.
     */
    private static void showToast(String message) {
        UiUtils.showToastOnUiThreadWithDuration(message, Toast.LENGTH_SHORT);
    }
}
