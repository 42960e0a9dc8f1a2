/*
 * Reads the SIM-related identifiers from Android's TelephonyManager and turns a subscriber id into
 * a small integer carrier code. Both getters return an empty string instead of null, whether the
 * platform returns null or the call throws.
 */
package com.talnoria.elevatorguard.common.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceInfo {

public DeviceInfo() {
    }

    public final String getDeviceId2(Context ctx) {
        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            // getDeviceId can throw a SecurityException when the app lacks the phone-state
            // permission. The catch below then turns that into "".
            String deviceId = tm.getDeviceId();
            return deviceId != null ? deviceId : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getSubscriberId2(Context ctx) {
        try {
            final TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            String subscriberId = tm.getSubscriberId();
            return subscriberId != null ? subscriberId : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * @param s
     * @return 0 unknow
     * 1 移动
     * 2 电信
     * 3 联通
     */
    public int getCarrierType(String s) {
        // Only the start of the string is checked. For example, "46002…" gives 1, "46003…" gives
        // 2, and null or any unmatched prefix stays 0.
        int carrierType = 0;
        if (s != null) {
            if (s.startsWith("46000") || s.startsWith("46002") || s.startsWith("46007")) {
                carrierType = 1;
            } else if (s.startsWith("46001") || s.startsWith("46006")) {
                carrierType = 3;
            } else if (s.startsWith("46003")) {
                carrierType = 2;
            }
        }
        return carrierType;
    }
}
