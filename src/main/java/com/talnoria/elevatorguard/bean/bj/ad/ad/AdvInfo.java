/*
 * Holds the data for one appPositionId: a list of AdvMat items, third-party ids with an image URL
 * map, time periods, a show type, an interval, idle and remaining counts, a restart flag and a
 * third-party request timeout. Gson maps three keys through @SerializedName and the rest by field
 * name. Two getters repair missing values when read and write the repaired value back into the
 * field.
 */
package com.talnoria.elevatorguard.bean.bj.ad.ad;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdvInfo {
    @SerializedName("advMatList")
    private ArrayList<AdvMat> advMatList;


    @SerializedName(value = "idleNum")
    private int idleNum;

    @SerializedName("thirdPartyList")
    private List<Long> thirdPartyList;

    private HashMap<String, String> thirdPartyImageUrlMap;

    private List<TimePeriod> timePeriodList;

    private short showType;

    private int interval;

    /**
     * With no annotation, Gson's default naming matches the JSON key isRestartShow, the field
     * name, and not restartShow from the accessors.
     */
    private boolean isRestartShow;
    /**
     * 请求第三方的超时时间
     */
    private int thirdPartyRequestTimeout;

    private long appPositionId;

    private int remain;

    /**
     * Returns the stored ArrayList itself, which is null when the key was absent; unlike
     * getThirdPartyList, it does not create an empty list.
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
     * On the first call with a null field, it creates and stores an empty list, so callers always
     * get a list and anything they add to it stays.
     */
    public List<Long> getThirdPartyList() {
        if (thirdPartyList == null) {
            thirdPartyList = new ArrayList<>();
        }
        return thirdPartyList;
    }

    /**
     * 默认5000
     */
    public int getThirdPartyRequestTimeout() {
        // Zero or negative values, including the 0 left when the JSON lacks the field, are
        // replaced by 5000 and stored. For example, -1 becomes 5000 and 3000 stays 3000.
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

    @Override
    public String toString() {
        // Reads the fields directly, so before getThirdPartyRequestTimeout has run an unset
        // timeout prints as 0, and a null thirdPartyList prints as null.
        return "{" + "appPositionId:" + appPositionId + ", advMatList:" + advMatList + ", idleNum:" + idleNum + ", thirdPartyList:" + thirdPartyList + ", showType:" + showType + ", interval:" + interval + ", timePeriodList:" + timePeriodList + ", remain:" + remain + ", thirdPartyRequestTimeout:" + thirdPartyRequestTimeout + ", isRestartShow:" + isRestartShow + '}';
    }
}
