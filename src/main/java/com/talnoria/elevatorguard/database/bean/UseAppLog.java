/*
 * Room entity for one app usage session. The constructor snapshots user id, phone, device code,
 * app version, model, default community, channel id and the start time; toJson turns a log into an
 * upload object that leaves out empty values and uses the current time when no end time is set.
 */
package com.talnoria.elevatorguard.database.bean;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.talnoria.elevatorguard.AppPrefs;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.common.utils.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用平台日志
 */
@Entity(tableName = "UseAppLogs")
public class UseAppLog {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public long logId;

    /**
     * 用户id
     */
    @ColumnInfo(name = "user_id")
    public int userId;
    /**
     * 用户手机号
     */
    public String mobile;
    /**
     * 设备id
     */
    @ColumnInfo(name = "device_id")
    public String deviceId;
    /**
     * app版本
     */
    public String appVersion;
    /**
     * 设备型号
     */
    public String model;
    /**
     * 默认小区
     */
    @ColumnInfo(name = "default_community")
    public String defaultCommunity;
    /**
     * 打开app时间
     */
    @ColumnInfo(name = "start_time")
    public long startTime;
    /**
     * 关闭app时间
     */
    @ColumnInfo(name = "end_time")
    public long endTime;
    /**
     * app渠道包号
     */
    @ColumnInfo(name = "serverId")
    public int channelId;

    public UseAppLog() {
        String userId = AppPrefs.getUserId();
        // An empty user id becomes 0; any other non-numeric id makes Integer.valueOf throw
        // NumberFormatException.
        userId = userId.equals("") ? "0" : userId;
        this.userId = Integer.valueOf(userId);
        this.mobile = AppPrefs.getUserPhone();
        this.deviceId = YaoShiBao.getCurrentDeviceCode();
        appVersion = CommonUtil.getVersionInfo(YaoShiBao.getContext()).versionName;
        this.model = CommonUtil.getDeviceModel();
        defaultCommunity = YaoShiBao.getDefaultCommunity();
        startTime = System.currentTimeMillis();
        channelId = YaoShiBao.getChannelId();
    }

    public JSONObject toJson() {
        JSONObject tmp = new JSONObject();
        try {
            if (userId != 0) {
                tmp.put("user_id", userId);
            }
            // mobile must be non-null here, or equals throws a NullPointerException that the
            // JSONException catch does not cover.
            if (!mobile.equals("")) {
                tmp.put("mobile", mobile);
            }
            if (deviceId != null && !deviceId.equals("")) {
                tmp.put("device_id", deviceId);
            }
            tmp.put("appversion", appVersion);
            tmp.put("model", model);
            if (defaultCommunity != null && !defaultCommunity.equals("") && !defaultCommunity.equals("{}")) {
                // The community is nested as a JSON object; text that fails to parse throws
                // JSONException, so the object returns without start_time and end_time.
                tmp.put("default_community", new JSONObject(defaultCommunity));
            }
            tmp.put("start_time", startTime);
            // An endTime of 0 counts as a session still open, so it is reported as ending now.
            tmp.put("end_time", endTime == 0 ? System.currentTimeMillis() : endTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return tmp;
    }
}
