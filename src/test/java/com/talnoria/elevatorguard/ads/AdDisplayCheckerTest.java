/*
 * Checks AdDisplayChecker's show rules against the current wall clock, first for single materials
 * and then for whole ad positions. Materials and positions are built from lenient JSON through
 * Gson, so each case names only the fields that matter to it. Position rules of show type 2 read a
 * per-position last open time from the app's preferences, which the test writes directly. The
 * assertions in positionRules therefore depend on running in the order shown.
 */
package com.talnoria.elevatorguard.ads;

import static org.junit.Assert.*;

import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.bean.bj.ad.ad.AdvInfo;
import com.talnoria.elevatorguard.bean.bj.ad.ad.AdvMat;
import com.talnoria.elevatorguard.help.AdDisplayChecker;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.TimeZone;

/** The show rules of help/AdDisplayChecker. */
@RunWith(RobolectricTestRunner.class)
public class AdDisplayCheckerTest {

    private static AdvMat mat(String json) {
        return new Gson().fromJson(json, AdvMat.class);
    }

    private static AdvInfo info(String json) {
        return new Gson().fromJson(json, AdvInfo.class);
    }

    /** Hour and minute of the day in GMT+8, the zone the ad server plans in. */
    private static int[] beijingNow() {
        // Used for the play-hour cases so that the hour matches GMT+8 whatever the machine's
        // default zone is.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        return new int[]{c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE)};
    }

    @Test
    public void materialRules() {
        // Seconds since the epoch, the unit the endDate values carry here.
        long now = System.currentTimeMillis() / 1000;
        int hour = beijingNow()[0];
        // An endDate of 0 passes under put type 0, and put type 1 passes with an end one minute
        // ahead. An end one minute in the past fails.
        assertTrue(AdDisplayChecker.canShowMat(mat("{appPositionId:17,appPlanId:1,putType:0,endDate:0}")));
        assertTrue(AdDisplayChecker.canShowMat(mat("{appPositionId:17,appPlanId:1,putType:1,endDate:" + (now + 60) + "}")));
        assertFalse("ended", AdDisplayChecker.canShowMat(mat("{appPositionId:17,appPlanId:1,putType:0,endDate:" + (now - 60) + "}")));
        assertTrue("play hour (GMT+8)", AdDisplayChecker.canShowMat(mat("{appPositionId:17,appPlanId:1,putType:2,playHours:[" + hour + "]}")));
        // (hour + 1) % 24 picks a different hour that stays within 0 to 23; for example, 23
        // becomes 0.
        assertFalse("other hour", AdDisplayChecker.canShowMat(mat("{appPositionId:17,appPlanId:1,putType:2,playHours:[" + (hour + 1) % 24 + "]}")));
        assertFalse("unknown put type", AdDisplayChecker.canShowMat(mat("{appPositionId:17,appPlanId:1,putType:3}")));
        // Position 1 with plan 0 passes even with put type 3 and an endDate long past, although
        // put type 3 is refused for position 17.
        assertTrue("position 1 without plan", AdDisplayChecker.canShowMat(mat("{appPositionId:1,appPlanId:0,putType:3,endDate:1}")));
        assertFalse(AdDisplayChecker.canShowMat(null));
    }

    @Test
    public void positionRules() {
        // Show type 2: once per interval, counted from the last open time of the position.
        AdvInfo daily = info("{appPositionId:40,showType:2,interval:86400}");
        assertTrue(AdDisplayChecker.canShowAdvInfo(daily));
        // An open time of now lies inside the 86400-second interval, so the ad is refused. Moving
        // the time back 86401 seconds puts it one second beyond the interval, and the ad shows
        // again.
        YaoShiBao.getPreferences().edit().putLong("40_lastOpenTime", System.currentTimeMillis() / 1000).commit();
        assertFalse(AdDisplayChecker.canShowAdvInfo(daily));
        YaoShiBao.getPreferences().edit().putLong("40_lastOpenTime", System.currentTimeMillis() / 1000 - 86401).commit();
        assertTrue(AdDisplayChecker.canShowAdvInfo(daily));

        // Restart show: once per process whatever the interval says.
        YaoShiBao.getPreferences().edit().putLong("41_lastOpenTime", System.currentTimeMillis() / 1000).commit();
        // Although the stored open time of now would block a plain show type 2, the first call
        // passes; the second call in the same process fails.
        AdvInfo restart = info("{appPositionId:41,showType:2,interval:86400,isRestartShow:true}");
        assertTrue(AdDisplayChecker.canShowAdvInfo(restart));
        assertFalse(AdDisplayChecker.canShowAdvInfo(restart));

        // Show type 3: inside one of the periods ("HH:mm" of the GMT+8 day, both ends inclusive).
        int minute = (int) ((System.currentTimeMillis() / 1000 + 8 * 3600) % 86400 / 60);
        // minute is the minute of the GMT+8 day: 02:30 UTC gives (9000 + 28800) % 86400 / 60 =
        // 630, that is 10:30. The inside period runs from one minute before to one minute after,
        // clamped to 00:00 and 23:59 at the ends of the day.
        String inside = String.format("%02d:%02d", Math.max(0, minute - 1) / 60, Math.max(0, minute - 1) % 60);
        String insideEnd = String.format("%02d:%02d", Math.min(1439, minute + 1) / 60, Math.min(1439, minute + 1) % 60);
        // The outside period starts two hours later, wrapping past midnight. Its end minute is
        // capped at 59, so a start of 23:59 gives an end of 23:59 and the string stays valid.
        int later = (minute + 120) % 1440;
        String outside = String.format("%02d:%02d", later / 60, later % 60);
        String outsideEnd = String.format("%02d:%02d", later / 60, Math.min(59, later % 60 + 1));
        assertTrue(AdDisplayChecker.canShowAdvInfo(info("{appPositionId:42,showType:3,timePeriodList:[{beginTime:'" + inside + "',endTime:'" + insideEnd + "'}]}")));
        assertFalse(AdDisplayChecker.canShowAdvInfo(info("{appPositionId:42,showType:3,timePeriodList:[{beginTime:'" + outside + "',endTime:'" + outsideEnd + "'}]}")));
        // Show type 4 matches none of the rules and is refused.
        assertFalse("unknown show type", AdDisplayChecker.canShowAdvInfo(info("{appPositionId:42,showType:4}")));
        assertFalse(AdDisplayChecker.canShowAdvInfo(null));
    }
}
