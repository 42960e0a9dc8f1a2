package com.talnoria.elevatorguard.common.utils2;

import android.content.Context;
import android.provider.Settings;
import android.util.DisplayMetrics;

/**
 * Device facts for requests and layout: the device id and the screen width in dp.
 */
public class DeviceInfo {
    private DeviceInfo() {
    }

    /**
     * The Android id of this device and app signing key; "" when the system gives none.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    /**
     * The screen width in dp (pixels divided by density), e.g. 1080 px at density 3 gives 360.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) (dm.widthPixels / dm.density);
    }
}
