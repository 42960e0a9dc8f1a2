/*
 * Pairs a third-party ad source id with a remain value. The nested List annotation only groups the
 * known source ids as constants.
 */
package com.talnoria.elevatorguard.bean.bj.ad.ad;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ThirdParty {
    /**
     * Source retention drops the annotation at compile time, but its constants can still be read
     * as ThirdParty.List.NAME. Inside ThirdParty, List refers to this annotation, not
     * java.util.List.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface List {
        long BJ_DSP_BANNER = 0L;

        long YI_FAN_LOCK = 14L;
        long YI_FAN_HOME_BANNER = 10L;
        long YI_FAN_SPLASH = 23L;
        long YI_FAN_HOME_HEADLINES = 18L;

        long FU_MI_SPLASH = 28L;
        long FU_MI_8_WINDOW = 32L;
        /**
         * 3:2的banner广告
         */
        long FU_MI_BANNER_3_2 = 38L;

        long AD_MOBILE_BANNER_3_2 = 45L;
        long AD_MOBILE_INTERSTITIAL = 46L;
        long AD_MOBILE_SPLASH = 47L;
        long WO_KAI_8_WINDOW = 81L;
        long WO_KAI_SPLASH = 69L;
        long WO_KAI_BANNER_3_2 = 83L;
        /**
         * 头条
         */
        long WO_KAI_HEADLINES = 77L;
    }

    public long id;
    public int remain;

    public ThirdParty(long id, int remain) {
        this.id = id;
        this.remain = remain;
    }

    public ThirdParty() {
    }
}
