package com.talnoria.elevatorguard.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talnoria.elevatorguard.common.utils.Logger;
import com.talnoria.elevatorguard.common.utils.network.ApiClient;
import com.talnoria.elevatorguard.help.AdDisplayChecker;
import com.talnoria.elevatorguard.help.AdRefreshAlarm;
import com.talnoria.elevatorguard.widget.dialog.PopupManager;

/**
 * The half-hourly ad refresh (AdRefreshAlarm): marks the home ad blocks for reloading, reloads the
 * pop-up ad data, sends the stored ad logs and sets the next alarm. The action must equal ACTION_ALARM_REFRESH_AD exactly.
 */
public class AlarmReceiver extends BroadcastReceiver {

    public final static String ACTION_ALARM_REFRESH_AD = "android.intent.ALARM_RECEIVER_REFRESH_AD.ALARMR_RECEIVER_REFRESH_AD";

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("AlarmReceiver","AlarmReceiver");
        String action = intent.getAction();
        // Calling equals on the constant means a null action simply fails the match.
        if(ACTION_ALARM_REFRESH_AD.equals(action)){
            AdDisplayChecker.needsRefresh = true;
            PopupManager.getInstance().setNeedRefresh(true);
            ApiClient.flushPendingUploads();
            AdRefreshAlarm.scheduleRefreshAlarm();
        }

    }

}
