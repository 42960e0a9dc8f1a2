/*
 * Listens for the system date-changed and time-set broadcasts and, on either one, resets the
 * shared AppConstants.timeOffset and KeyUnlockController.lastTimestamp to Long.MIN_VALUE. Both
 * branches do the same work, so the two actions are handled identically.
 */
package com.talnoria.elevatorguard.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talnoria.elevatorguard.common.AppConstants;
import com.talnoria.elevatorguard.common.utils.Logger;
import com.talnoria.elevatorguard.common.KeyUnlockController;

/**
 * 用户可手动修改日期和时间，因此在日期和时间被修改时，需要重新计算时间差
 */
public class TimeBroadcastReceiver extends BroadcastReceiver {
    /**
     * Class.toString() puts "class " before the name, so log lines carry that prefix.
     */
    public static final String TAG = TimeBroadcastReceiver.class.toString();

    /**
     * These strings equal the platform's Intent.ACTION_DATE_CHANGED and Intent.ACTION_TIME_SET
     * values.
     */
    public static final String ACTION_DATE_CHANGED = "android.intent.action.DATE_CHANGED";
    public static final String ACTION_TIME_SET = "android.intent.action.TIME_SET";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_DATE_CHANGED.equals(action)) {
            //日期被手动修改了
            Logger.debug(TAG, "日期被手动修改了，初始化timeDif_key100");
            AppConstants.timeOffset = Long.MIN_VALUE;
            KeyUnlockController.lastTimestamp = Long.MIN_VALUE;
        }
        if (ACTION_TIME_SET.equals(action)) {
            //时间被手动修改了
            Logger.debug(TAG, "时间被手动修改了，初始化timeDif_key100");
            AppConstants.timeOffset = Long.MIN_VALUE;
            KeyUnlockController.lastTimestamp = Long.MIN_VALUE;
        }
    }
}
