package com.talnoria.elevatorguard.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talnoria.elevatorguard.common.utils.Logger;

/**
 * Logs every broadcast it receives; the action must equal ACTION_ALARM_REFRESH_AD exactly.
 */
public class AlarmReceiver extends BroadcastReceiver {

    public final static String ACTION_ALARM_REFRESH_AD = "android.intent.ALARM_RECEIVER_REFRESH_AD.ALARMR_RECEIVER_REFRESH_AD";

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("AlarmReceiver","AlarmReceiver");
        String action = intent.getAction();
        // Calling equals on the constant means a null action simply fails the match.
        if(ACTION_ALARM_REFRESH_AD.equals(action)){

        }

    }

}
