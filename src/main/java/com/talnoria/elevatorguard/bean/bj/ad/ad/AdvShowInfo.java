/*
 * Records how one ad was shown, built either from a live AdvMat or from a stored BjDspShowLog row.
 * The AdvMat path starts an empty list of show times and takes the phone number from AppPrefs. The
 * log path carries that row's single ShowTime together with its boot time, uuid, third-party id
 * and operating type. equals matches on the shared adId key, so a record can be found using the
 * AdvMat it came from, while a log row must also match bootTime.
 */
package com.talnoria.elevatorguard.bean.bj.ad.ad;

import androidx.annotation.NonNull;

import com.talnoria.elevatorguard.AppPrefs;
import com.talnoria.elevatorguard.database.bean.BjDspShowLog;

import java.util.ArrayList;
import java.util.List;

public class AdvShowInfo {
    public AdvShowInfo(AdvMat adv) {
        this.appPositionId = adv.getAppPositionId();
        this.buildingId = adv.getBuildingId();
        this.statCode = adv.getStatCode();
        // matId stays 0 when the material has no MaterialInfo.
        MaterialInfo info = adv.getMaterialInfo();
        if (info != null) {
            this.matId = info.getMatId();
        }
        this.appPlanId = adv.getAppPlanId();
        times = new ArrayList<>();
        phone = AppPrefs.getUserPhone();
        // adId comes from AdvMat.getAdId, so it uses the position-plus-plan format and links this
        // record back to its material.
        adId = adv.getAdId();
    }

    public AdvShowInfo(BjDspShowLog bjDspShowLog) {
        this.appPositionId = bjDspShowLog.appPositionId;
        this.buildingId = bjDspShowLog.buildingId;
        this.appPlanId = bjDspShowLog.appPlanId;
        this.matId = bjDspShowLog.matId;
        this.statCode = bjDspShowLog.statCode;
        this.phone = bjDspShowLog.phone;
        times = new ArrayList<>();
        ShowTime showTime = new ShowTime(bjDspShowLog);
        times.add(showTime);
        this.bootTime = bjDspShowLog.bootTime;
        this.uuid = bjDspShowLog.uuid;
        this.thirdPartyId = bjDspShowLog.thirdPartyId;
        this.operating_type = bjDspShowLog.operatingType;
        this.adId = bjDspShowLog.adId;
    }

    @Override
    public boolean equals(@NonNull Object obj) {
        if (obj instanceof AdvShowInfo) {
            return ((AdvShowInfo)obj).adId.equals(adId);
        } else if (obj instanceof AdvMat) {
            return ((AdvMat)obj).getAdId().equals(adId);
        } else if (obj instanceof BjDspShowLog) {
            BjDspShowLog showLog = (BjDspShowLog)obj;
            // A log row matches only with the same adId and the same bootTime, so the same ad
            // logged under bootTime 1000 and under bootTime 2000 counts as two different records.
            return showLog.adId.equals(adId) && bootTime == showLog.bootTime;
        }
        return false;
    }

    /***
     * 广告位id
     */
    public long appPositionId;
    /**
     * 楼栋id
     */
    public long buildingId;
    /**
     * 广告方案标识
     */
    public long appPlanId;
    /**
     * 素材ID
     */
    public long matId;
    public String statCode;
    /**
     * 用户手机号
     */
    public String phone;
    /**
     * 开机时间
     */
    public long bootTime;

    /**
     * 广告展示时间
     */
    public List<ShowTime> times;

    public String uuid;
    public String thirdPartyId;
    /**
     * 广告操作类型
     */
    public String operating_type;

    /**
     * 由广告位id和广告方案标识组成
     */
    public String adId;

    @Override
    public String toString() {
        return "{" +
                "appPositionId:" + appPositionId +
                (buildingId == 0 ? "" : ", buildingId:" + buildingId) +
                (appPlanId == 0 ? "" : ", appPlanId:" + appPlanId) +
                ", matId:" + matId +
                ", times:" + times +
                (statCode == null ? "" : ", statCode:'" + statCode + '\'') +
                ", phone:'" + phone + '\'' +
                ", bootTime:" + bootTime +
                (uuid == null ? "" : ", uuid:'" + uuid + '\'') +
                ", thirdPartyId:'" + thirdPartyId + '\'' +
                ", operating_type:'" + operating_type + '\'' +
                '}';
    }
}
