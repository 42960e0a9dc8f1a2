/*
 * Carries the same community fields as Communitys and serves as the default_community object of
 * GetDefaultCommunity; it can also be built from a Communitys entry. Both objects then share one
 * J_region instance rather than copying it. The getters default missing strings and the
 * parking-card flag, so readers of the default community see fewer nulls.
 */
package com.talnoria.elevatorguard.bean.getdefaultcommunity;

import java.io.Serializable;

public class Default_Community implements Serializable{
    private String community_name;
    private int id;
    private J_region j_region;
    private String license;
    private String property_phone;
    private String repairPhone;
    /**
     * The default of 1 survives only when the no-argument constructor runs, which Gson uses when
     * deserializing; the copy constructor overwrites it with the source's value.
     */
    private short deviceType = 1;
    private boolean isVisitAuth;
    private String buildingQrCodeUrl; //楼栋二维码图片
    private String qrCodeName; //楼栋二维码名字
    private String imGroupId; //im群id
    private Boolean haveParkingCard; //家住户部分有无停车卡

    /**
     * Declared explicitly because the copy constructor below would otherwise remove the implicit
     * one that Gson and plain callers rely on.
     */
    public Default_Community() {

    }

    public String getBuildingQrCodeUrl() {
        return buildingQrCodeUrl == null ? "" : buildingQrCodeUrl;
    }

    public String getCommunity_name() {
        return community_name;
    }

    public short getDeviceType() {
        return deviceType;
    }

    public Boolean getHaveParkingCard() {
        // Unlike Communitys, a missing flag reads as false here; the value is unboxed and boxed
        // back into a Boolean, so this getter never returns null.
        return haveParkingCard == null ? false : haveParkingCard;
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

    /**
     * Reads the source through its getters, so a null buildingQrCodeUrl, qrCodeName, imGroupId or
     * repairPhone arrives here as an empty string. community_name, license, property_phone and
     * haveParkingCard keep any null. A null argument throws NullPointerException on the first
     * getter call.
     */
    public Default_Community(Communitys communitys) {
        community_name = communitys.getCommunity_name();
        id = communitys.getId();
        // Copies the reference, so changes made to the region through either object show in both.
        j_region = communitys.getJ_region();
        license = communitys.getLicense();
        property_phone = communitys.getProperty_phone();
        repairPhone = communitys.getRepairPhone();
        deviceType = communitys.getDeviceType();
        isVisitAuth = communitys.isVisitAuth();
        buildingQrCodeUrl = communitys.getBuildingQrCodeUrl();
        qrCodeName = communitys.getQrCodeName();
        imGroupId = communitys.getImGroupId();
        haveParkingCard = communitys.getHaveParkingCard();
    }
}
