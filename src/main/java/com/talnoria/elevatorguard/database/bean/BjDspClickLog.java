/*
 * Room entity and Parcelable for one ad click, stored in the BjDspClickLog table. Each constructor
 * first applies the same defaults: operating type 1, the phone from AppPrefs, the building id from
 * the default community JSON, the current time as start time and open link status 2. logClick and
 * logClickFromMaterial build a log from a position id or from an ad material, stamp endTime with
 * the current time and pass the log to saveClickLog, which hands it to YaoShiBao for insertion.
 * writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.talnoria.elevatorguard.database.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.talnoria.elevatorguard.AppPrefs;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.bean.bj.ad.ad.AdvMat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点击
 **/
@Entity(tableName = "BjDspClickLog")
public class BjDspClickLog implements Parcelable {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public long logId;

    public long appPositionId;
    public long buildingId;
    public long appPlanId;
    public long matId;
    public String startTime;
    public String endTime;
    public short openLinkStatus;
    public String phone;
    public short operatingType;
    public long thirdPartyId;
    public String uuid;

    public BjDspClickLog() {
        operatingType = 1;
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
        // Times are stored as decimal strings of epoch milliseconds, unlike the long time columns
        // of the show log.
        startTime = String.valueOf(System.currentTimeMillis());
        openLinkStatus = 2;
    }

    /**
     * 记录点击事件
     *
     * @param appPositionId 广告位id
     */
    public static void logClick(long appPositionId, String advId, long thirdPartyId) {
        BjDspClickLog bjDspClickLog = new BjDspClickLog(appPositionId, advId, thirdPartyId);
        // End time is set straight after construction, so start and end differ only by the time
        // the constructor takes.
        bjDspClickLog.endTime = String.valueOf(System.currentTimeMillis());
        saveClickLog(bjDspClickLog);
    }

    /**
     * 记录点击事件，物料中进入
     *
     * @param advMat 广告物料
     */
    public static void logClickFromMaterial(AdvMat advMat) {
        BjDspClickLog bjDspClickLog = new BjDspClickLog(advMat);
        bjDspClickLog.endTime = String.valueOf(System.currentTimeMillis());
        saveClickLog(bjDspClickLog);
    }

    /**
     * 添加点击日志
     *
     * @param bjDspClickLog 点击日志
     */
    public static void saveClickLog(@NonNull BjDspClickLog bjDspClickLog) {
        // Insertion goes through the YaoShiBao singleton; this method adds no threading or error
        // handling of its own.
        YaoShiBao.getInstance().insertBjDspClickLog(bjDspClickLog);
    }

    @Override
    public String toString() {
        return "{" +
                "appPositionId:" + appPositionId +
                ", buildingId:" + buildingId +
                ", appPlanId:" + appPlanId +
                ", matId:" + matId +
                ", startTime:'" + startTime + '\'' +
                ", endTime:'" + endTime + '\'' +
                ", openLinkStatus:" + openLinkStatus +
                ", phone:'" + phone + '\'' +
                ", operatingType:" + operatingType +
                ", thirdPartyId:" + thirdPartyId +
                ", uuid:'" + uuid + '\'' +
                '}';
    }

    /**
     * Rebuilds logs from a Parcel through the protected constructor.
     */
    public static final Creator<BjDspClickLog> CREATOR = new Creator<BjDspClickLog>() {
        @Override
        public BjDspClickLog createFromParcel(Parcel in) {
            return new BjDspClickLog(in);
        }

        @Override
        public BjDspClickLog[] newArray(int size) {
            return new BjDspClickLog[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields go out in this exact order and the Parcel constructor reads them back in the same
        // order; the two short fields travel as int and are cast back to short on read.
        dest.writeLong(this.logId);
        dest.writeLong(this.appPositionId);
        dest.writeLong(this.buildingId);
        dest.writeLong(this.appPlanId);
        dest.writeLong(this.matId);
        dest.writeString(this.startTime);
        dest.writeString(this.endTime);
        dest.writeInt(this.openLinkStatus);
        dest.writeString(this.phone);
        dest.writeInt(this.operatingType);
        dest.writeLong(this.thirdPartyId);
        dest.writeString(this.uuid);
    }

    @Ignore
    public BjDspClickLog(AdvMat advMat) {
        operatingType = 1;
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
        startTime = String.valueOf(System.currentTimeMillis());
        openLinkStatus = 2;
        // getMaterialInfo() must return non-null here, otherwise a NullPointerException is thrown;
        // thirdPartyId and uuid keep their defaults 0 and null.
        appPositionId = advMat.getAppPositionId();
        appPlanId = advMat.getAppPlanId();
        matId = advMat.getMaterialInfo().getMatId();
    }

    @Ignore
    public BjDspClickLog(long appPositionId, String uuid, long thirdPartyId) {
        operatingType = 1;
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
        startTime = String.valueOf(System.currentTimeMillis());
        openLinkStatus = 2;
        this.appPositionId = appPositionId;
        // A null uuid is stored as an empty string.
        this.uuid = uuid == null ? "" : uuid;
        this.thirdPartyId = thirdPartyId;
    }

    protected BjDspClickLog(Parcel in) {
        operatingType = 1;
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
        startTime = String.valueOf(System.currentTimeMillis());
        openLinkStatus = 2;
        // Every default set above is overwritten by the parcel values, yet the AppPrefs and
        // community lookups still run before the reads.
        this.logId = in.readLong();
        this.appPositionId = in.readLong();
        this.buildingId = in.readLong();
        this.appPlanId = in.readLong();
        this.matId = in.readLong();
        this.startTime = in.readString();
        this.endTime = in.readString();
        this.openLinkStatus = (short) in.readInt();
        this.phone = in.readString();
        this.operatingType = (short) in.readInt();
        this.thirdPartyId = in.readLong();
        this.uuid = in.readString();
    }
}
