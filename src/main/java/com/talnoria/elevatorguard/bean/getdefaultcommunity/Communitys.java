/*
 * Holds one community entry from the community list in GetDefaultCommunity, where Gson fills its
 * fields by name from the JSON reply. Default_Community copies one of these field by field through
 * its getters, so the null handling of the getters here decides what that copy stores. toString
 * renders every field, including the nested J_region, as a brace-wrapped text.
 */
package com.talnoria.elevatorguard.bean.getdefaultcommunity;

import java.io.Serializable;

public class Communitys implements Serializable {
    private String community_name;
    private int id;
    /**
     * Nested province, city and area data; stays null when the reply omits it, and getJ_region
     * passes that null on.
     */
    private J_region j_region;
    private String license;
    private String property_phone;
    private String repairPhone;
    /**
     * Starts at 1 so an entry whose JSON has no deviceType key keeps 1, since Gson runs the
     * implicit no-argument constructor before filling fields.
     */
    private short deviceType = 1;
    /**
     * Gson matches JSON keys to field names, so this field reads the key isVisitAuth, not
     * visitAuth as the accessor names suggest.
     */
    private boolean isVisitAuth;
    private String buildingQrCodeUrl; //楼栋二维码图片
    private String qrCodeName; //楼栋二维码名字
    private String imGroupId; //im群id
    private Boolean haveParkingCard; //家住户部分有无停车卡

    public String getBuildingQrCodeUrl() {
        // This getter and those for imGroupId, qrCodeName and repairPhone turn null into an empty
        // string; community_name, license and property_phone are returned as stored and may be
        // null.
        return buildingQrCodeUrl == null ? "" : buildingQrCodeUrl;
    }

    public String getCommunity_name() {
        return community_name;
    }

    public short getDeviceType() {
        return deviceType;
    }

    public Boolean getHaveParkingCard() {
        // Returned as stored, so callers get null when the key was missing; Default_Community's
        // getter maps that null to false instead.
        return haveParkingCard;
    }

    public int getId() {
        return id;
    }

    public String getImGroupId() {
        return imGroupId == null ? "" : imGroupId;
    }

    public J_region getJ_region() {
        return j_region;
    }

    public String getLicense() {
        return license;
    }

    public String getProperty_phone() {
        return property_phone;
    }

    public String getQrCodeName() {
        return qrCodeName == null ? "" : qrCodeName;
    }

    public String getRepairPhone() {
        return repairPhone == null ? "" : repairPhone;
    }

    public boolean isVisitAuth() {
        return isVisitAuth;
    }

    public void setBuildingQrCodeUrl(String buildingQrCodeUrl) {
        this.buildingQrCodeUrl = buildingQrCodeUrl;
    }

    public void setCommunity_name(String community_name) {
        this.community_name = community_name;
    }

    public void setDeviceType(short deviceType) {
        this.deviceType = deviceType;
    }

    public void setHaveParkingCard(Boolean haveParkingCard) {
        this.haveParkingCard = haveParkingCard;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImGroupId(String imGroupId) {
        this.imGroupId = imGroupId;
    }

    public void setJ_region(J_region j_region) {
        this.j_region = j_region;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public void setProperty_phone(String property_phone) {
        this.property_phone = property_phone;
    }

    public void setQrCodeName(String qrCodeName) {
        this.qrCodeName = qrCodeName;
    }

    public void setRepairPhone(String repairPhone) {
        this.repairPhone = repairPhone;
    }

    public void setVisitAuth(boolean visitAuth) {
        isVisitAuth = visitAuth;
    }

    @Override
    public String toString() {
        // Null fields print as null; deviceType and isVisitAuth are wrapped in single quotes like
        // the strings, while id is not.
        return "{" +
                "community_name:'" + community_name + '\'' +
                ", id:" + id +
                ", j_region:" + j_region +
                ", license:'" + license + '\'' +
                ", property_phone:'" + property_phone + '\'' +
                ", repairPhone:'" + repairPhone + '\'' +
                ", deviceType:'" + deviceType + '\'' +
                ", isVisitAuth:'" + isVisitAuth + '\'' +
                ", buildingQrCodeUrl:'" + buildingQrCodeUrl + '\'' +
                ", qrCodeName:'" + qrCodeName + '\'' +
                ", imGroupId:'" + imGroupId + '\'' +
                ", haveParkingCard:'" + haveParkingCard + '\'' +
                '}';
    }

}
