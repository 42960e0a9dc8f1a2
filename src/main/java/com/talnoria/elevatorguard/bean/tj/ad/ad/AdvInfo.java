/*
 * Configuration for one ad position as parsed by Gson: the material list, idle count, third-party
 * source ids, show type, interval, time periods, third-party request timeout, remaining count,
 * restart flag and a third-party image URL map. Two getters repair missing values on read:
 * getThirdPartyList swaps null for an empty list and getThirdPartyRequestTimeout swaps any
 * non-positive value for 5000, storing the replacement in both cases.
 */
package com.talnoria.elevatorguard.bean.tj.ad.ad;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdvInfo {
    private long appPositionId;
    /**
     * The SerializedName values equal the field names, so renaming one of these three fields keeps
     * its JSON key.
     */
    @SerializedName("advMatList")
    private ArrayList<AdvMat> advMatList;
    @SerializedName("idleNum")
    private int idleNum;
    @SerializedName("thirdPartyList")
    private List<Long> thirdPartyList;
    private short showType;
    private int interval;
    private List<TimePeriod> timePeriodList;
    private int thirdPartyRequestTimeout;
    /**
     * 剩余广告数量
     */
    private int remain;
    /**
     * 是否重新播放
     */
    private boolean isRestartShow;
    private HashMap<String, String> thirdPartyImageUrlMap;

    /**
     * The accessor names drop the List suffix; the stored list is returned as is and may be null.
     */
    public ArrayList<AdvMat> getAdvMat() {
        return advMatList;
    }

    public long getAppPositionId() {
        return appPositionId;
    }

    public int getIdleNum() {
        return idleNum;
    }

    public int getInterval() {
        return interval;
    }

    public int getRemain() {
        return remain;
    }

    public short getShowType() {
        return showType;
    }

    public HashMap<String, String> getThirdPartyImageUrlMap() {
        return thirdPartyImageUrlMap;
    }

    /**
     * The new empty list is stored, so items a caller adds to it stay in this object and later
     * calls never return null.
     */
    public List<Long> getThirdPartyList() {
        if (thirdPartyList == null) {
            thirdPartyList = new ArrayList<>();
        }
        return thirdPartyList;
    }

    public int getThirdPartyRequestTimeout() {
        // Zero from an absent JSON value and any negative value both become 5000, e.g. -1 gives
        // 5000, while 3000 is returned unchanged.
        if (thirdPartyRequestTimeout <= 0) {
            thirdPartyRequestTimeout = 5000;
        }
        return thirdPartyRequestTimeout;
    }

    public List<TimePeriod> getTimePeriodList() {
        return timePeriodList;
    }

    public boolean isRestartShow() {
        return isRestartShow;
    }

    public void setAdvMat(ArrayList<AdvMat> advMat) {
        this.advMatList = advMat;
    }

    public void setAppPositionId(long appPositionId) {
        this.appPositionId = appPositionId;
    }

    public void setIdleNum(int idleNum) {
        this.idleNum = idleNum;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setRemain(int remain) {
        this.remain = remain;
    }

    public void setRestartShow(boolean restartShow) {
        isRestartShow = restartShow;
    }

    public void setShowType(short showType) {
        this.showType = showType;
    }

    public void setThirdPartyImageUrlMap(HashMap<String, String> thirdPartyImageUrlMap) {
        this.thirdPartyImageUrlMap = thirdPartyImageUrlMap;
    }

    public void setThirdPartyList(List<Long> thirdPartyList) {
        this.thirdPartyList = thirdPartyList;
    }

    public void setThirdPartyRequestTimeout(int thirdPartyRequestTimeout) {
        this.thirdPartyRequestTimeout = thirdPartyRequestTimeout;
    }

    public void setTimePeriodList(List<TimePeriod> timePeriodList) {
        this.timePeriodList = timePeriodList;
    }

    /**
     * Fields are read directly, so before the lazy getters run this can show
     * thirdPartyRequestTimeout:0 or thirdPartyList:null; thirdPartyImageUrlMap is not printed.
     */
    @Override
    public String toString() {
        return "{" +
                ", appPositionId:" + appPositionId +
                ", advMatList:" + advMatList +
                ", idleNum:" + idleNum +
                ", thirdPartyList:" + thirdPartyList +
                ", showType:" + showType +
                ", interval:" + interval +
                ", timePeriodList:" + timePeriodList +
                ", remain:" + remain +
                ", thirdPartyRequestTimeout:" + thirdPartyRequestTimeout +
                ", isRestartShow:" + isRestartShow +
                '}';
    }
}
