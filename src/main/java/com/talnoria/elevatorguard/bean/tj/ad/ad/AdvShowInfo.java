/*
 * Record of one ad display, built either from an AdvMat when an ad is about to be shown or from a
 * stored AdvShowRecord. The AdvMat path starts with an empty times list for callers to fill and
 * takes the phone from YaoShiBao, while the record path copies every stored field and wraps the
 * record's time in a single ShowTime. equals matches on adId across all three types.
 */
package com.talnoria.elevatorguard.bean.tj.ad.ad;

import androidx.annotation.Nullable;

import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.database.bean.AdvShowRecord;

import java.util.ArrayList;
import java.util.List;

public class AdvShowInfo {

    /**
     * 广告位id
     */
    public long appPositionId;

    /**
     * 楼宇id
     */
    public long buildingId;

    /**
     * 广告计划 id
     */
    public long appPlanId;

    /**
     * 物料 id,即 materialId
     */
    public long matId;

    /**
     * 广告展示时间
     */
    public List<ShowTime> times;

    public String statCode;

    public String phone;

    public long bootTime;

    public String uuid;

    public String adId;

    /**
     * 第三方的广告id
     */
    public String thirdPartyId;

    /**
     * 操作系统类型
     */
    public String operating_type;

    /**
     * Only identifiers, statCode, phone and adId are set; bootTime, uuid, thirdPartyId and
     * operating_type keep their defaults, and matId stays 0 when the material info is null.
     */
    public AdvShowInfo(AdvMat advMat) {
        appPositionId = advMat.getAppPositionId();
        buildingId = advMat.getBuildingId();
        statCode = advMat.getStatCode();
        MaterialInfo materialInfo = advMat.getMaterialInfo();
        if (materialInfo != null) {
            matId = materialInfo.getMatId();
        }
        appPlanId = advMat.getAppPlanId();
        times = new ArrayList<>();
        phone = YaoShiBao.getPhone();
        adId = advMat.getAdId();
    }

    public AdvShowInfo(AdvShowRecord showRecord) {
        appPositionId = showRecord.appPositionId;
        buildingId = showRecord.buildingId;
        appPlanId = showRecord.appPlanId;
        matId = showRecord.matId;
        statCode = showRecord.statCode;
        phone = showRecord.phone;
        times = new ArrayList<>();
        // Exactly one ShowTime is added, built from the same record.
        ShowTime showTime = new ShowTime(showRecord);
        times.add(showTime);
        bootTime = showRecord.bootTime;
        uuid = showRecord.uuid;
        thirdPartyId = showRecord.thirdPartyId;
        operating_type = showRecord.operatingType;
        adId = showRecord.adId;
    }

    /**
     * An AdvShowInfo or AdvMat matches on adId alone, while an AdvShowRecord must also share
     * bootTime; the other object's adId must be non-null, and any other type returns false.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof AdvShowInfo) {
            AdvShowInfo advShowInfo = (AdvShowInfo) obj;
            return advShowInfo.adId.equals(adId);
        } else if (obj instanceof AdvMat) {
            AdvMat advMat = (AdvMat) obj;
            return advMat.getAdId().equals(adId);
        } else if (obj instanceof AdvShowRecord) {
            AdvShowRecord showRecord = (AdvShowRecord) obj;
            return showRecord.adId.equals(adId) && bootTime == showRecord.bootTime;
        }
        return false;
    }

    /**
     * A zero buildingId or appPlanId and a null statCode or uuid are omitted; adId is not printed.
     */
    @Override
    public String toString() {
        return "{appPositionId:" + appPositionId +
                (buildingId == 0 ? "" : (", buildingId:" + buildingId)) +
                (appPlanId == 0 ? "" : (", appPlanId:" + appPlanId)) +
                ", matId:" + matId +
                ", times:" + times +
                (statCode == null ? "" : (", statCode:'" + statCode + '\'')) +
                ", phone:'" + phone + '\'' +
                ", bootTime:" + bootTime +
                (uuid == null ? "" : (", uuid:'" + uuid + '\'')) +
                ", thirdPartyId:'" + thirdPartyId + '\'' +
                ", operating_type:'" + operating_type + '\'' +
                '}';
    }
}
