/*
 * Broadcast receiver whose onReceive compares each incoming intent's action with the
 * boot-completed action string.
 */
package com.talnoria.elevatorguard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
        }
    }
}
