/*
 * Mutable holder for one ad click record: the plan, position, building and material ids, the click
 * type, the operating system type, the user's phone and the display start and end times. Every
 * accessor reads or writes its field directly, with no validation or defaulting, so unset strings
 * stay null and unset times stay 0.
 */
package com.talnoria.elevatorguard.bean;

public class ChuangDianAdvClickInfoBean {

    /**
     * @param appPlanId       广告的计划id
     * @param appPositionId   广告的位置id
     * @param buildingId      楼宇id
     * @param endTime         结束展示时间
     * @param matId           展示的物料的id
     * @param openLinkStatus  点击类型
     * @param operating_type  操作系统类型
     * @param phone           用户的手机号
     * @param startTime       开始展示时间
     */
    private String appPlanId;
    private String appPositionId;
    private String buildingId;
    /**
     * Start and end are plain longs with no ordering check; the show bean beside this one
     * documents its own pair as 13-digit millisecond timestamps.
     */
    private long endTime;
    private String matId;
    private String openLinkStatus;
    /**
     * The accessors keep the underscore spelling, getOperating_type and setOperating_type, so
     * callers depend on that exact name.
     */
    private String operating_type;
    private String phone;
    private long startTime;

    public String getAppPlanId() {
        return appPlanId;
    }

    public String getAppPositionId() {
        return appPositionId;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getMatId() {
        return matId;
    }

    public String getOpenLinkStatus() {
        return openLinkStatus;
    }

    public String getOperating_type() {
        return operating_type;
    }

    public String getPhone() {
        return phone;
    }

    public long getStartTime() {
        return startTime;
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

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setMatId(String matId) {
        this.matId = matId;
    }

    public void setOpenLinkStatus(String openLinkStatus) {
        this.openLinkStatus = openLinkStatus;
    }

    public void setOperating_type(String operating_type) {
        this.operating_type = operating_type;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
