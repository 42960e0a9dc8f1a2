/*
 * Decides whether an ad or one of its materials may be shown now, using put and show types, end
 * dates, hour sets and minute ranges read on a GMT+8 clock. It also keeps app-wide state: four
 * show flags, a per-process set of ad positions already shown since start, the third-party id list
 * and a reused list of tracking logs. canShowAdvInfo reads the last open time for each ad position
 * from preferences, and ScreenAdHelper writes that time when it shows a screen ad. It also saves
 * headline ad exposures as show logs and deletes tracking logs from the database.
 */
package com.talnoria.elevatorguard.help;

import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.adapter.HeadlinesAdapter;
import com.talnoria.elevatorguard.bean.bj.ad.ad.AdvInfo;
import com.talnoria.elevatorguard.bean.bj.ad.ad.AdvMat;
import com.talnoria.elevatorguard.bean.bj.ad.ad.HeadlinesStatistic;
import com.talnoria.elevatorguard.bean.bj.ad.ad.TimePeriod;
import com.talnoria.elevatorguard.common.utils.CommonUtil;
import com.talnoria.elevatorguard.common.utils.Logger;
import com.talnoria.elevatorguard.database.bean.AdTrackingLog;
import com.talnoria.elevatorguard.database.bean.BjDspShowLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

public class AdDisplayChecker {
    /**
     * Set back to true by resetShowFlags.
     */
    public static boolean allowShowFirst = true;
    public static boolean allowShowSecond = true;
    public static boolean allowShowThird = true;
    public static boolean allowShowFourth = true;

    public static boolean needsRefresh = false;
    public static String adTag = null;


    private static Vector<AdTrackingLog> trackingLogs = null;
    private static ArrayList<HeadlinesStatistic> headlinesStatistics = null;
    private static List<Long> thirdPartyIds = null;

    /**
     * 每次应用重启后，需要显示一次的广告SET
     */
    private static HashSet<Long> restartShownIds = new HashSet<>();


    /**
     * A null material is rejected. Positions 1 and 6 with plan id 0 pass at once, skipping the
     * end-date and time checks. An end date of 0 means no end; otherwise the material expires once
     * the current epoch second reaches it.
     */
    public static boolean canShowMat(AdvMat advMat) {
        if (advMat == null) {
            return false;
        }

        if (advMat.getAppPositionId() == 1 || advMat.getAppPositionId() == 6) {
            // 广告位1和6没有投放计划时直接显示，不做以下判断
            if (advMat.getAppPlanId() == 0) {
                return true;
            }
        }

        // Whole seconds, so that it matches the end date, which is also compared in seconds.
        long currentTimestamp = System.currentTimeMillis() / 1000;
        Date curDt = new Date(currentTimestamp * 1000);

        // The hour is read in GMT+8 whatever the device zone is; for example, 14:30 GMT+8 gives
        // hour 14.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        calendar.setTime(curDt);

        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);

        long endDate = advMat.getEndDate();
        if (endDate != 0 && endDate <= currentTimestamp) {
            return false;
        }

        // Put types 0 and 1 always show, type 2 shows only if the current hour is in the play
        // hours, and any other type is rejected.
        if (advMat.getPutType() == 1 || advMat.getPutType() == 0) {
            return true;
        } else if (advMat.getPutType() == 2) {
            // 如果设置了播放时段的，需要判断播放时段是否适合当前时间
            return advMat.getPlayHours().contains(currentHour);
        }

        return false;
    }

    /**
     * Rules are tried in order: restart show, then show type. Type 0 or 1 always shows. Type 2
     * shows at position 1, or when the interval has passed since the last open. Type 3 shows
     * inside a time period. Any other type returns false.
     */
    public static boolean canShowAdvInfo(AdvInfo advInfo) {
        // Rebuilt here in case it is null, because the restart check below uses it first.
        if (restartShownIds == null) {
            restartShownIds = new HashSet<>();
        }
        if (advInfo == null) {
            return false;
        }

        // 每次应用重启后，该广告位的广告需要被显示，直接返回true，不做其他判断
        if (!restartShownIds.contains(advInfo.getAppPositionId()) && advInfo.isRestartShow()) {
            // Recording the position means only the first call for it after a restart takes this
            // path.
            restartShownIds.add(advInfo.getAppPositionId());
            return true;
        }

        long currentTimestamp = System.currentTimeMillis() / 1000;
        Date curDt = new Date(currentTimestamp * 1000);

        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        calendar.setTime(curDt);

        short showType = advInfo.getShowType();
        if (showType == 1 || showType == 0) {
            return true;
        } else if (showType == 2) {
            if( advInfo.getAppPositionId() == 1 ){
                // 广告位1每次都显示
                return true;
            }else{
                // The last open time is in epoch seconds and is stored by
                // ScreenAdHelper.showScreenAd. If it was never saved, the default 0 makes the
                // difference large, so the ad shows. For example, saved 1000, now 1400 and
                // interval 300 give 400 > 300, which is true.
                long timeDiff = currentTimestamp - YaoShiBao.getPreferences().getLong(advInfo.getAppPositionId() + "_lastOpenTime", 0);
                if (timeDiff > advInfo.getInterval()) {
                    return true;
                }
            }
        } else if (showType == 3) {
            List<TimePeriod> timePeriods = advInfo.getTimePeriodList();
            int currentTime;
            // Minutes since midnight in GMT+8. For example, 01:00 in GMT+8 is minute 60.
            currentTime = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
            for (TimePeriod servPeriod : timePeriods) {

                // Each time is parsed as "HH:MM" into minutes since midnight, so "08:30" becomes
                // 510. Both ends are inclusive.
                String[] beginTimes = servPeriod.getBeginTime().split(":");
                int beginTime = Integer.valueOf(beginTimes[0]) * 60 + Integer.valueOf(beginTimes[1]);

                String[] endTimes = servPeriod.getEndTime().split(":");
                int endTime = Integer.valueOf(endTimes[0]) * 60 + Integer.valueOf(endTimes[1]);


                if (currentTime >= beginTime && currentTime <= endTime) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the same shared Vector each time, cleared and refilled from the database, so a list
     * returned earlier changes when this is called again.
     */
    public static Vector<AdTrackingLog> getTrackingLogs() {
        if (trackingLogs == null) {
            trackingLogs = new Vector<>();
        }
        trackingLogs.clear();

        List<AdTrackingLog> tmpList = YaoShiBao.getDataManager().getDatabase().adTrackingLogDao().queryAfterId(1L);
        if (tmpList.size() > 0) {
            trackingLogs.addAll(tmpList);
        }

        return trackingLogs;
    }

    /**
     * 获取曝光统计的头条新闻列表
     */
    public static ArrayList<HeadlinesStatistic> getHeadlinesStatistics() {
        // Creates the shared list once, with a double check, and every caller then gets that same
        // instance.
        if (headlinesStatistics == null) {
            synchronized ("headlinesStatistics") {
                if (headlinesStatistics == null) {
                    headlinesStatistics = new ArrayList<>();
                }
            }
        }
        return headlinesStatistics;
    }

    /**
     * An item counts as exposed when its top y is above the window's bottom line minus half its
     * height. For example, bottom 1800 and item height 200 need a top below 1700. Only ad holders
     * produce a show log.
     */
    public static void recordHeadlineExposure(HeadlinesStatistic headlineStatistic, HeadlinesAdapter headlinesAdapter) {
        if (headlineStatistic.location[1] < headlinesAdapter.bottomLineInWindow[1] - headlineStatistic.itemHeight / 2) {
            int position = headlineStatistic.holder.getAdapterPosition();
            // A negative adapter position means the holder is not bound to any item.
            if (position < 0) {
                return;
            }
            // 判断是否有header，如果有要减1
            if (headlinesAdapter.hasHeader()) {
                // Position 0 is the header itself, and later positions are shifted down by one to
                // index the items list.
                if (position == 0) {
                    return;
                }
                --position;
            }
            if (headlineStatistic.holder instanceof HeadlinesAdapter.AdViewHolder) {
                AdvMat mat = (AdvMat) headlinesAdapter.items.get(position);
                BjDspShowLog dspShowLog = new BjDspShowLog(mat,
                        System.currentTimeMillis(),
                        System.currentTimeMillis(),
                        (short) 0);
                YaoShiBao.getDataManager().saveShowLog(dspShowLog);
            }
        }
    }

    public static void resetShowFlags() {
        AdDisplayChecker.allowShowFirst = true;
        AdDisplayChecker.allowShowSecond = true;
        AdDisplayChecker.allowShowThird = true;
        AdDisplayChecker.allowShowFourth = true;
    }

    /**
     * Same check as containsThirdPartyId(3); a null or empty list gives false.
     */
    public static boolean hasThirdPartyTypeThree(){
        if( thirdPartyIds != null ){
            if( thirdPartyIds.size() > 0 ) {
                for( Long id : thirdPartyIds ){
                    if( id == 3L ){
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 查看thirdPartyId列表中是否包含给定的值
     */
    public static boolean containsThirdPartyId(long thirdPartyLong) {
        if (thirdPartyIds != null) {
            if (thirdPartyIds.size() > 0) {
                for (Long id : thirdPartyIds) {
                    if (id == thirdPartyLong) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static void removeAdTrackingLog(AdTrackingLog adTrackingLog) {
        boolean result = false;

        // A log id of 0 means the row has no stored id, so the log is deleted by matching its URL,
        // data, platform and method type. The result is true when at least one row was removed.
        if (adTrackingLog.logId != 0) {
            result = YaoShiBao.getDataManager().getDatabase().adTrackingLogDao().delete(adTrackingLog) > 0;
        } else {
            result = YaoShiBao.getDataManager().getDatabase().adTrackingLogDao().deleteMatching(adTrackingLog.trackingUrl,
                    adTrackingLog.extData, adTrackingLog.platform, adTrackingLog.methodType) > 0;
        }

        Logger.debug("removeAdTrackingLog", "return ->" + result);
        Logger.debug("removeAdTrackingLog",
                "adTrackingLog.id:" + adTrackingLog.logId +
                        "    adTrackingLog.extData:" + CommonUtil.decryptWithKey1(adTrackingLog.extData)
        );
    }

    /**
     * Stores the list reference itself, which both lookup methods read.
     */
    public static void setThirdPartyIds(List<Long> thirdPartyIds) {
        AdDisplayChecker.thirdPartyIds = thirdPartyIds;
    }
}
