/*
 * Room entity for one ad exposure, stored in the BjDspShowLog table. Every constructor chains to
 * the no-argument one for the operating type, phone and building id, then fills fields from an ad
 * material or from a position id, status and third-party id. equals compares a log against an
 * AdvShowInfo, an AdvMat or another log, so a log can be located by the ad it describes.
 */
package com.talnoria.elevatorguard.database.bean;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.talnoria.elevatorguard.AppPrefs;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.bean.bj.ad.ad.AdvMat;
import com.talnoria.elevatorguard.bean.bj.ad.ad.AdvShowInfo;
import com.talnoria.elevatorguard.bean.bj.ad.ad.MaterialInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 曝光
 */
@Entity(tableName = "BjDspShowLog")
public class BjDspShowLog implements Cloneable {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public long logId;

    public long appPositionId;
    public long buildingId;
    public String statCode;

    /**
     * 素材id
     */
    public long matId;
    public long startTime;
    /**
     * 广告投放平台id
     */
    public String thirdPartyId;

    /**
     * 广告平台回调的唯一标识
     */
    @ColumnInfo(name = "matsId")
    public String uuid;

    public long appPlanId;
    public long endTime;
    public short showStatus;
    public String phone;
    @ColumnInfo(name = "operating_type")
    public String operatingType;
    public String adId;
    public long bootTime;

    /**
     * buildingId stays 0 when there is no default community or its JSON has no "id" key; a
     * non-numeric id throws NumberFormatException past this catch.
     */
    public BjDspShowLog() {
        operatingType = "1";
        phone = AppPrefs.getUserPhone();
        String jsonStr = YaoShiBao.getDefaultCommunity();
        if (jsonStr != null) {
            try {
                JSONObject tmp = new JSONObject(jsonStr);
                buildingId = Long.parseLong(tmp.getString("id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public BjDspShowLog clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy, so the String fields are shared between copies.
        return (BjDspShowLog) super.clone();
    }

    @Override
    public boolean equals(@Nullable Object obj) {

        // An AdvShowInfo with an adId matches on adId and bootTime, so the same ad seen under two
        // boot times gives two different logs; without adId it matches on thirdPartyId plus uuid,
        // and with neither it never matches.
        if (obj instanceof AdvShowInfo) {
            AdvShowInfo adv = (AdvShowInfo) obj;
            if (adv.adId != null) {
                return adv.adId.equals(this.adId) && this.bootTime == adv.bootTime;
            } else if (adv.uuid != null && adv.thirdPartyId != null) {
                return adv.thirdPartyId.equals(this.thirdPartyId) && adv.uuid.equals(this.uuid);
            } else {
                return false;
            }

        } else if (obj instanceof AdvMat) {
            // An AdvMat matches on adId alone; its getAdId() must not return null or a
            // NullPointerException is thrown.
            return ((AdvMat) obj).getAdId().equals(this.adId);
        } else if (obj instanceof BjDspShowLog) {
            BjDspShowLog log = (BjDspShowLog) obj;
            // Example: two logs with thirdPartyId "3" and uuid "x" are equal whatever their adId
            // or bootTime.
            if (log.uuid != null && log.thirdPartyId != null) {
                return log.thirdPartyId.equals(this.thirdPartyId) && log.uuid.equals(this.uuid);
            } else {
                // When the other log lacks uuid or thirdPartyId, it matches by adId, or only itself
                // when adId is null.
                return log.adId == null ? log == this
                        : log.adId.equals(this.adId) && this.bootTime == log.bootTime;
            }

        } else {
            return false;
        }
    }

    @NonNull
    @Override
    public String toString() {
        // buildingId and appPlanId are left out when 0 and statCode when null; the labels matsId
        // and operating_type follow the column names.
        return "{" +
                "appPositionId:" + appPositionId +
                (buildingId == 0 ? "" : ", buildingId:" + buildingId) +
                (appPlanId == 0 ? "" : ", appPlanId:" + appPlanId) +
                ", matId:" + matId +
                ", startTime:" + startTime +
                ", endTime:" + endTime +
                ", showStatus:" + showStatus +
                ", adId:" + adId +
                (statCode == null ? "" : ", statCode:'" + statCode + '\'') +
                ", phone:'" + phone + '\'' +
                ", bootTime:" + bootTime +
                ", matsId:'" + uuid + '\'' +
                ", thirdPartyId:'" + thirdPartyId + '\'' +
                ", operating_type:'" + operatingType + '\'' +
                '}';
    }

    /**
     * 根据广告物料构造曝光日志
     *
     * @param advMat 广告物料
     */
    @Ignore
    public BjDspShowLog(AdvMat advMat) {
        this();
        // bootTime is compared together with adId in equals, so it is taken when the log is built.
        this.bootTime = YaoShiBao.getInstance().getBootTime();
        this.appPositionId = advMat.getAppPositionId();
        this.buildingId = advMat.getBuildingId();
        this.statCode = advMat.getStatCode();
        MaterialInfo matInfo = advMat.getMaterialInfo();
        if (matInfo != null) {
            this.matId = matInfo.getMatId();
        }
        this.appPlanId = advMat.getAppPlanId();
        this.adId = advMat.getAdId();
    }

    @Ignore
    public BjDspShowLog(String advId, long appPositionId, short showStatus, long thirdPartyId) {
        this();
        // The ad id goes into uuid, the matsId column, and the long third-party id is stored as
        // its decimal string, so equals matches this log on those two values.
        this.uuid = advId;
        this.appPositionId = appPositionId;
        this.thirdPartyId = String.valueOf(thirdPartyId);
        this.showStatus = showStatus;
    }

    /**
     * 构造曝光开始或结束时的日志
     *
     * @param adv 广告信息
     */
    @Ignore
    public BjDspShowLog(AdvMat adv, long startTime, long endTime, short showStatus) {
        this(adv);
        this.startTime = startTime;
        this.endTime = endTime;
        this.showStatus = showStatus;
    }

    /**
     * 按广告位构造曝光日志
     *
     * @param advPositionId 广告位id
     * @param showStatus    展示状态
     */
    @Ignore
    public BjDspShowLog(long advPositionId, short showStatus, long thirdPartyId) {
        // uuid is left null, so another log compared with this one falls back to adId, and with
        // adId also null only the same instance matches.
        this();
        this.appPositionId = advPositionId;
        this.showStatus = showStatus;
        this.thirdPartyId = String.valueOf(thirdPartyId);
    }
}
