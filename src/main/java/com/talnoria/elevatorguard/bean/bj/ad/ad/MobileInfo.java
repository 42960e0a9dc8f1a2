/*
 * Collects device details once into a lazily created singleton. Identifiers and carrier come from
 * DeviceInfo, screen size from the app's display metrics, and OS, app version, model and vendor
 * from Build and CommonUtil. Only connectionType changes afterwards: it is recomputed from
 * IpAddressUtils each time toString runs, so the string carries the current network type while
 * every other field stays as first read.
 */
package com.talnoria.elevatorguard.bean.bj.ad.ad;

import android.os.Build;
import android.util.DisplayMetrics;

import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.common.utils.CommonUtil;
import com.talnoria.elevatorguard.common.utils.DeviceInfo;
import com.talnoria.netlistener.IpAddressUtils;

public class MobileInfo {
    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * makes that single construction happen once across threads.
     */
    private static class Inner {
        private static MobileInfo ins = new MobileInfo();
    }

    public static MobileInfo getInstance() {
        return Inner.ins;
    }

    public String imei;
    public String imsi;
    public String mcc;
    public String mnc;
    public int operatorType;
    public String androidId;
    public int osType;
    public int screenWidth;
    public int screenHeight;

    /**
     * Field initializers run before the constructor body, so these values are set even though the
     * constructor never touches them.
     */
    public String osVersion = Build.VERSION.RELEASE;
    public String appVersion = CommonUtil.getVersionInfo(YaoShiBao.getInstance()).versionName;
    public String mobileModel = Build.MODEL;
    public String vendor = Build.MANUFACTURER;

    /**
     * 网络类型: 1:wifi; 2:2G; 3:3G; 4:4G; 5:5G; 100:其他
     */
    public int connectionType;
    @Deprecated
    public String mac;
    private MobileInfo() {
        DeviceInfo deviceInfo = new DeviceInfo();
        imei = deviceInfo.getDeviceId2(YaoShiBao.getInstance());
        imsi = deviceInfo.getSubscriberId2(YaoShiBao.getInstance());
        // mcc is the first three characters of the IMSI and mnc the next two, so "12345…" gives
        // mcc "123" and mnc "45". With no IMSI, both stay null and toString omits them.
        if (imsi != null && imsi.length() > 0) {
            mcc = imsi.substring(0, 3);
            mnc = imsi.substring(3, 5);
        }

        operatorType = deviceInfo.getCarrierType(imsi);
        androidId = "android_id";
        osType = 0;

        DisplayMetrics metrics = YaoShiBao.getInstance().getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

    }

    /**
     * Maps the network type text to a code: "wifi" gives 1, "2G" through "5G" give 2 through 5,
     * and anything else gives 100.
     */
    private void updateConnectType() {
        String newConnectType = IpAddressUtils.getInstance().getNetworkType();
        switch (newConnectType) {
            case "wifi":
                connectionType = 1;
                break;
            case "2G":
                connectionType = 2;
                break;
            case "3G":
                connectionType = 3;
                break;
            case "4G":
                connectionType = 4;
                break;
            case "5G":
                connectionType = 5;
                break;
            default:
                connectionType = 100;
                break;

        }
    }

    @Override
    public String toString() {
        updateConnectType();
        return "{" +
                "osVersion:'" + osVersion + '\'' +
                ", appVersion:'" + appVersion + '\'' +
                ", mobileModel:'" + mobileModel + '\'' +
                ", vendor:'" + vendor + '\'' +
                ", connectionType:" + connectionType +
                ", operatorType:" + operatorType +
                ", imsi:'" + (imsi == null ? "" : imsi) + '\'' +
                ", imei:'" + (imei == null ? "" : imei) + '\'' +
                ", androidId:'" + androidId + '\'' +
                ", osType:" + osType +
                (screenWidth == 0 ? "" : ", screenWidth:" + screenWidth) +
                (screenHeight == 0 ? "" : ", screenHeight:" + screenHeight) +
                (mcc == null ? "" : ", mcc:'" + mcc + '\'') +
                (mnc == null ? "" : ", mnc:'" + mnc + '\'') +
                '}';
    }
}
