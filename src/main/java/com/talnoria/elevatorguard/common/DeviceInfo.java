package com.talnoria.elevatorguard.common;

import android.os.Build;

/**
 * The API level of the running system, read once (sdkVersion and sdkInt are the same value).
 */
public class DeviceInfo {
    public static final int sdkVersion = Build.VERSION.SDK_INT;
    public static final int sdkInt = sdkVersion;

    private DeviceInfo() {
    }
}
