/*
 * Room entity for the AdTrackingLogs table: each row holds one ad tracking request as a URL, an
 * integer method type, extra data and a platform string. The constructor sets every column except
 * the id, and toString prints all five.
 */
package com.talnoria.elevatorguard.database.bean;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "AdTrackingLogs")
public class AdTrackingLog {
    /**
     * Stays 0 until Room generates the key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public long logId;
    public String trackingUrl;
    public int methodType;
    public String extData;

    public String platform;

    public AdTrackingLog(String trackingUrl, int methodType, String extData, String platform) {
        this.trackingUrl = trackingUrl;
        this.methodType = methodType;
        this.extData = extData;
        this.platform = platform;
    }

    @Override
    public String toString() {
        return "AdTrackingLog{" +
                "id=" + logId +
                ", trackingUrl='" + trackingUrl + '\'' +
                ", methodType=" + methodType +
                ", extData='" + extData + '\'' +
                ", platform='" + platform + '\'' +
                '}';
    }
}
