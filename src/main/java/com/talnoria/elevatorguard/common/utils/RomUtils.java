package com.talnoria.elevatorguard.common.utils;

import android.os.Build;
import android.text.TextUtils;

import com.talnoria.elevatorguard.common.utils.nochtools.helper.SystemPropertyHelper;

/**
 * Tells which vendor system the phone runs, for launcher badges. MIUI is known by its version
 * property, the other families by the manufacturer: variant one is Huawei/Honor, two OPPO, three
 * vivo and four Samsung.
 */
public final class RomUtils {

    private RomUtils() {
    }

    public static boolean isXiaomi() {
        return !TextUtils.isEmpty(SystemPropertyHelper.getInstance().getProperty("ro.miui.ui.version.name"))
                || manufacturerIs("xiaomi");
    }

    public static boolean isVariantOneRom() {
        return manufacturerIs("huawei") || manufacturerIs("honor");
    }

    public static boolean isVariantTwoRom() {
        return manufacturerIs("oppo");
    }

    public static boolean isVariantThreeRom() {
        return manufacturerIs("vivo");
    }

    public static boolean isVariantFourRom() {
        return manufacturerIs("samsung");
    }

    private static boolean manufacturerIs(String name) {
        return name.equalsIgnoreCase(Build.MANUFACTURER);
    }
}
