package com.talnoria.elevatorguard.database.bean;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

@Entity(tableName = "CommunityNotifications")
public class CommunityNotification implements Comparable {
    /**
     * 公告id
     */
    @SerializedName("id")
    @PrimaryKey(autoGenerate = false)
    @ColumnInfo(name = "id")
    public int notificationId;
    /**
     * 公告发布的时间
     */
    @SerializedName("insert_time")
    public String insertTime;
    /**
     * 公告标题
     */
    @SerializedName("title")
    public String title;
    /**
     * 公告内容
     */
    @SerializedName("content")
    public String content;
    @Ignore
    public short priority;
    @Ignore
    public String remark;
    /**
     * 公告所属小区
     */
    @SerializedName("project_name")
    public String projectName;
    /**
     * 小区license
     */
    public String license;
    /**
     * 公告类型
     */
    public short type;

    @Override
    public int compareTo(Object o) {
        // This sorts by ascending id and returns 0 for equal ids. Example: with
        // this id 5 and other id 3, 3 < 5 gives 1, so 5 sorts after 3.
        return !(o instanceof CommunityNotification) ? -1 : Integer.compare(this.notificationId, ((CommunityNotification) o).notificationId);
    }
}
