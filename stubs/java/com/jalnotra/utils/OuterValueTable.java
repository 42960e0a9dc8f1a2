// Stand-in for the jalnotra ad SDK (its classes come at run time from assets/ad_adview.jar; not on Maven Central).
package com.jalnotra.utils;

/** Values the host app hands to the ad SDK. */
public class OuterValueTable {
    public static boolean downloadControl = false;
    public static boolean cacheEnable = false;
    public static String adxId = "";
    public static String OAID = "";
    public static int clickConfirmStatus = 0;
}
