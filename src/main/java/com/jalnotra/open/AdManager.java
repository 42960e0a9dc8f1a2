/*
 * Hands out ad-manager objects, one factory method per ad format, each returning an instance of a
 * class from package u4 typed as the matching public manager type. It also holds the int constants
 * for click-confirm modes, banner size, display modes, video playback states and notification
 * counter styles.
 */
package com.jalnotra.open;

import u4.b_2;
import u4.e_2;
import u4.g_2;
import u4.i_2;
import u4.k_2;

/**
 * Description: [广告Manager管理器，获取广告实例]
 */
public class AdManager {

    /*
     下载确认策略参数：
     1. CLICK_CONFIRM_ALL_TIME 总是确认
     2. CLICK_CONFIRM_WITHOUT_WIFI 非Wi-Fi环境下确认
     3. CLICK_CONFIRM_WITH_DOWNLOAD 点击下载确认
     */
    public static final int CLICK_CONFIRM_WITHOUT_WIFI = 1;
    /**
     * The click-confirm values are 1, 4 and 2, not consecutive, so compare against the named
     * constants rather than an order or a range.
     */
    public static final int CLICK_CONFIRM_ALL_TIME = 4;
    public static final int CLICK_CONFIRM_WITH_DOWNLOAD = 2;

    public static final int BANNER_SMART = 5;

    public static final int DISPLAYMODE_POPUPWINDOWS = 1;//弹窗形式
    public static final int DISPLAYMODE_DIALOG = 2;//自定义Dialog
    public static final int DISPLAYMODE_DEFAULT = 0;//默认形式

    public static final int VIDEO_STATUS_START = 1;//开始
    public static final int VIDEO_STATUS_MEDIUM = 2;//播放中
    public static final int VIDEO_STATUS_END = 3;//播放完成
    public static final int VIDEO_STATUS_STOP = 4;//暂停
    public static final int VIDEO_STATUS_RESUME = 5;//恢复播放
    public static final int VIDEO_STATUS_ERROR = 6;//加载视频失败

    public static final int NOTIFY_COUNTER_NUM = 1; // 通知栏展示数字
    public static final int NOTIFY_COUNTER_TEXT = 2; // 通知栏展示文字

    /**
     * 创建开屏广告实例
     *
     * @return 开屏广告管理器
     */
    public static SpreadManager createSpreadAd() {
        // Every call builds a new instance and nothing is cached, so a caller must keep its own
        // reference to reuse one.
        return new i_2();
    }

    /**
     * 创建banner广告实例
     *
     * @return banner广告管理器
     */
    public static BannerManager createBannerAd() {
        return new b_2();
    }

    /**
     * 创建插屏广告实例
     *
     * @return 插屏广告管理器
     */
    public static InstlManager createInstlAd() {
        return new e_2();
    }

    /**
     * 创建视频广告实例
     *
     * @return 视频广告管理器
     */
    public static VideoManager createVideoAd() {
        return new k_2();
    }

    public static NativeManager createNativeAd() {
        return new g_2();
    }
}
