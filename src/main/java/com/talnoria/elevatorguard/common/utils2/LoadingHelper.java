package com.talnoria.elevatorguard.common.utils2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * One "loading" dialog for the whole app: shown while a bank request runs, dismissed when its
 * reply arrives.
 */
public final class LoadingHelper {

    private static final LoadingHelper INSTANCE = new LoadingHelper();
    private ProgressDialog dialog;

    private LoadingHelper() {
    }

    public static LoadingHelper getInstance() {
        return INSTANCE;
    }

    public void show(Context context, String message) {
        dismiss();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                try {
                    dialog.dismiss();
                } catch (IllegalArgumentException ignored) {
                    // its window is already gone
                }
            }
            dialog = null;
        }
    }
}
