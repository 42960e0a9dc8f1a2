/*
 * Process-wide snapshot of device and app details: OS and app versions, model, vendor, identifiers
 * read through pu, an operator type, MCC and MNC, and screen size. The holder class builds the
 * single instance on the first getInstance call, so the constructor runs once and these values
 * stay fixed afterwards. Only connectionType changes, being recomputed from jw.c().d() each time
 * toString runs.
 */
package com.talnoria.elevatorguard.bean.tj.ad.ad;

import android.os.Build;
import android.util.DisplayMetrics;

import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.common.utils.AccountUtils;
import com.mercury.sdk.jw;
import com.mercury.sdk.pu;

public class MobileInfo {

    /**
     * Class initialization of Inner runs once, so concurrent first callers all receive the same
     * instance without explicit locking.
     */
    public static MobileInfo getInstance() {
        return Inner.ins;
    }

    private static class Inner {
        private static MobileInfo ins = new MobileInfo();
    }

    /**
     * 操作系统版本
     */
    public String osVersion;
    /**
     * 当前app的版本号
     */
    public String appVersion;
    /**
     * 设备型号
     */
    public String mobileModel;
    /**
     * 设备厂商
     */
    public String vendor;

    @Deprecated
    public String mac;

    /**
     * 连接类型:1-wifi/2-2G/3-3G/4-4G/5-5G/100-其他
     */
    public int connectionType;

    /**
     * 运营商类型
     */
    public int operatorType;

    /**
     * 国际移动设备识别码(手机的唯一识别码)
     */
    public String imei;

    /**
     * 国际移动用户识别码(SIM卡的唯一识别码)
     */
    public String imsi;

    /**
     * 操作系统类型
     */
    public int osType;

    /**
     * 安卓ID
     */
    public String androidId;

    /**
     * 设备宽度
     */
    public int screenWidth;

    /**
     * 设备高度
     */
    public int screenHeight;

    public String mcc;

    public String mnc;

    /**
     * Maps the returned label to a code, e.g. "4G" gives 4; any unlisted label falls to 100.
     */
    private void updateConnectType() {
        switch (jw.c().d()) {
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

    /**
     * Refreshes connectionType first, so each string reflects the network at call time; a null
     * imei or imsi prints as empty, zero screen sizes and a null mcc or mnc are omitted, and mac
     * is never printed.
     */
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
                (screenWidth == 0 ? "" : (", screenWidth:" + screenWidth)) +
                (screenHeight == 0 ? "" : (", screenHeight:" + screenHeight)) +
                (mcc == null ? "" : (", mcc:'" + mcc + '\'')) +
                (mnc == null ? "" : (", mnc:'" + mnc + '\'')) +
                '}';
    }

    /**
     * Needs YaoShiBao.getContext() ready at the first getInstance call, since it reads the
     * version, the identifiers and the display metrics.
     */
    private MobileInfo() {
        osVersion = android.os.Build.VERSION.RELEASE;
        appVersion = AccountUtils.getVersionInfo(YaoShiBao.getContext()).versionName;
        mobileModel = Build.MODEL;
        vendor = Build.MANUFACTURER;

        pu phoneInfo = new pu();

        imei = phoneInfo.a(YaoShiBao.getContext());
        imsi = phoneInfo.b(YaoShiBao.getContext());
        // IMSI: 3-digit MCC followed by a 2-digit MNC
        if (imsi != null && imsi.length() >= 5) {
            // For an IMSI starting "12345", mcc becomes "123" and mnc "45"; a shorter or null
            // value leaves both null.
            mcc = imsi.substring(0, 3);
            mnc = imsi.substring(3, 5);
        }
        // Called with imsi even when it is null.
        operatorType = phoneInfo.c(imsi);
        androidId = "android_id";
        osType = 0;


        // Pixel size at construction time; later changes to the display are not reflected.
        DisplayMetrics dm = YaoShiBao.getContext().getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }
}
