/*
 * Wrapper for a list of ad show entries, each carrying string ids, a stat code, a third-party ad
 * id and a list of ShowTime intervals. The outer list and each entry's times list are stored and
 * returned by reference, so a caller that edits a returned list edits this bean. Nothing is filled
 * by default: lists stay null and times stay 0 until a setter runs.
 */
package com.talnoria.elevatorguard.bean;

import java.util.List;

public class ChuangDianAdvShow {

    /**
     * Null until setAdvShowInfoList is called, so callers iterating it need a null check.
     */
    private List<AdvShowInfo> advShowInfoList;

    public List<AdvShowInfo> getAdvShowInfoList() {
        return advShowInfoList;
    }

    public void setAdvShowInfoList(List<AdvShowInfo> advShowInfoList) {
        this.advShowInfoList = advShowInfoList;
    }

    /**
     * One display interval; the setters accept any pair, so a start after the end is not rejected.
     */
    public static class ShowTime {

        /**
         * 结束展示时间，13位时间戳
         */
        private long endTime;
        /**
         * 开始展示时间，13位时间戳
         */
        private long startTime;

        public long getEndTime() {
            return endTime;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }
    }

    /**
     * Ids here are strings, unlike the long ids of the tj.ad.ad AdvShowInfo, so values copied
     * between the two need conversion.
     */
    public static class AdvShowInfo {

        private String appPlanId;
        private String appPositionId;
        private String buildingId;
        private String matId;
        private String operating_type;
        private String phone;
        private String statCode;
        /**
         * 第三方的广告id
         */
        private String thirdPartyId;
        /**
         * 展示时间
         */
        private List<ShowTime> times;

        public String getAppPlanId() {
            return appPlanId;
        }

        public String getAppPositionId() {
            return appPositionId;
        }

        public String getBuildingId() {
            return buildingId;
        }

        public String getMatId() {
            return matId;
        }

        public String getOperating_type() {
            return operating_type;
        }

        public String getPhone() {
            return phone;
        }

        public String getStatCode() {
            return statCode;
        }

        public String getThirdPartyId() {
            return thirdPartyId;
        }

        /**
         * Returns the stored list itself, or null if setTimes was never called.
         */
        public List<ShowTime> getTimes() {
            return times;
        }

        public void setAppPlanId(String appPlanId) {
            this.appPlanId = appPlanId;
        }

        public void setAppPositionId(String appPositionId) {
            this.appPositionId = appPositionId;
        }

        public void setBuildingId(String buildingId) {
            this.buildingId = buildingId;
        }

        public void setMatId(String matId) {
            this.matId = matId;
        }

        public void setOperating_type(String operating_type) {
            this.operating_type = operating_type;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setStatCode(String statCode) {
            this.statCode = statCode;
        }

        public void setThirdPartyId(String thirdPartyId) {
            this.thirdPartyId = thirdPartyId;
        }

        /**
         * Keeps the given list reference without copying, so later changes by the caller show up
         * here.
         */
        public void setTimes(List<ShowTime> times) {
            this.times = times;
        }
    }


}
