package com.talnoria.elevatorguard.common.utils;

import android.app.Activity;
import android.content.Context;

import com.talnoria.elevatorguard.YaoShiBao;

/**
 * The running app and its account: whether a screen is alive (asked by the push receiver before
 * it routes a notification) and signing out.
 */
public class AccountUtils {
    private AccountUtils() {
    }

    /**
     * Whether an activity of the given class (full name) is alive in this app: created and not yet
     * finishing, in any task, as tracked by the application's activity stack.
     */
    public static boolean isActivityRunning(Context context, String className) {
        if (className == null) {
            return false;
        }
        for (Activity activity : YaoShiBao.getInstance().getActivityStack()) {
            if (activity != null && className.equals(activity.getClass().getName()) && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    /** Signs the user out (CommonUtil.logout). */
    public static void logout(Activity activity) {
        CommonUtil.logout(activity);
    }
}
