/*
 * Keeps one pending broadcast to AlarmReceiver that asks for an ad refresh 30 minutes of elapsed
 * real time ahead, waking the device. Scheduling first cancels the alarm held in the static field,
 * so only one refresh alarm is pending from here at a time. On API 19 to 22 the alarm is exact and
 * fires once, on API 23 and later it fires once even in idle mode, and below API 19 it repeats
 * every half hour.
 */
package com.talnoria.elevatorguard.help;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.receiver.AlarmReceiver;

public class AdRefreshAlarm {

    private static PendingIntent refreshIntent = null;

    public static void cancelRefreshAlarm() {
        // Cancels only the intent this class stored; the field is cleared, so a second call does
        // nothing.
        if (refreshIntent != null) {
            AlarmManager alarmManager = (AlarmManager) YaoShiBao.getContext().getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(refreshIntent);
            refreshIntent = null;
        }
    }

    public static void scheduleRefreshAlarm() {
        cancelRefreshAlarm();
        AlarmManager alarmManager = (AlarmManager) YaoShiBao.getContext().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(YaoShiBao.getContext(), AlarmReceiver.class);
        intent.setAction("android.intent.ALARM_RECEIVER_REFRESH_AD.ALARMR_RECEIVER_REFRESH_AD");
        PendingIntent pendingIntent = PendingIntent.getBroadcast(YaoShiBao.getContext(), 2, intent, PendingIntent.FLAG_IMMUTABLE);

        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.KITKAT && sdkInt < Build.VERSION_CODES.M) {
            // 30 * 60 * 1000 is 1,800,000 ms, which is 30 minutes.
            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + 30 * 60 * 1000, pendingIntent);
        } else if (sdkInt >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + 30 * 60 * 1000, pendingIntent);
        } else {
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + 30 * 60 * 1000,
                    AlarmManager.INTERVAL_HALF_HOUR, pendingIntent);
        }
        refreshIntent = pendingIntent;
    }
}
