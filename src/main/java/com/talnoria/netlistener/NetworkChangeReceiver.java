package com.talnoria.netlistener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the connectivity broadcast registered by NetworkMonitor.init on API 23 and lower and
 * passes the current network type on to the registered listeners.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !NetConstants.CONNECTIVITY_CHANGE_ACTION.equals(intent.getAction())) {
            return;
        }
        NetworkMonitor.getInstance().notifyNetworkChanged(IpAddressUtils.getInstance().getNetworkType(context));
    }
}
