package com.talnoria.elevatorguard.common;

import android.content.Context;
import android.os.Build;

import app.ble.CryptoConstants;

/**
 * Build-wide settings: the TEA token key for the BLE handshake, the SDK level, the unlock mode and
 * the app data root (a user's folder is root + "/" + phone + "/").
 */
public class AppConfig {
    public static final int[] KEY_ROOT = CryptoConstants.KEY_A;
    public static final int apiLevel = Build.VERSION.SDK_INT;
    public static final int sdkVersion = apiLevel;
    /** 1 = BLE unlock. */
    public static int mode = 1;
    /** UI timing switch: when set, the date picker opens 100 ms after the tap. */
    public static boolean delayBeforePicker = false;

    public static String getDataPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    public static String getBaseUrl(Context context) {
        return getDataPath(context);
    }

    public static String getRootDir(Context context) {
        return getDataPath(context);
    }
}
