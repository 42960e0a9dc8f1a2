/*
 * Holds one ad material as delivered by the server, mapped by Gson and passed between Android
 * components as a Parcelable. Identity comes from getAdId, which joins the position id and the
 * plan id into a cached key. equals and hashCode both rest on that key, and equals also accepts an
 * AdvShowInfo carrying the same key, so collections of either type can be searched by ad. The
 * parcel constructor reads the fields in exactly the order writeToParcel writes them, including
 * the cached key, so any new field must go into both at the same position.
 */
package com.talnoria.elevatorguard.bean.bj.ad.ad;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 素材的描述信息
 */

public class AdvMat implements Parcelable {

    /**
     * 区分不同广告位的id
     */
    private long appPositionId;

    private long buildingId;
    private long appPlanId;
    private String statCode;
    private MaterialInfo materialInfo;
    @SerializedName("beginDate")
    private long beginDate;
    @SerializedName("endDate")
    private long endDate;
    private int putType;
    private List<Integer> playHours;
    @Deprecated
    private boolean isClickEvent;
    @Deprecated
    private int linkOpenType;
    private String linkUrl;
    private int interactionType;

    private String adtext;
    private String dpUrl;
    private String appName;
    private String packageName;
    private String targetUrlMode;
    private AdTracking[] adTracking;

    /**
     * The lazily built ad key is null until getAdId first runs, unless it was restored from a
     * parcel.
     */
    private String id = null;

    public AdvMat() {
    }

    /**
     * Builds the key as appPositionId, a plus sign, then appPlanId, so position 3 and plan 120
     * give "3+120", and caches it in id. Once set, the key is not rebuilt, so calling
     * setAppPositionId or setAppPlanId afterwards leaves the key as it was.
     */
    public String getAdId() {
        if (id == null) {
            id = String.format("%s+%s", appPositionId, appPlanId);
        }
        return id;
    }

    /**
     * Two objects are equal when their keys match. An AdvShowInfo is compared by its public adId,
     * so an AdvMat equals the show record built from it. Any other type, including null, yields
     * false.
     */
    @Override
    public boolean equals(@NonNull Object obj) {
        String adId = getAdId();
        if (obj instanceof AdvShowInfo) {
            return ((AdvShowInfo)obj).adId.equals(adId);
        } else if (obj instanceof AdvMat) {
            return ((AdvMat)obj).getAdId().equals(adId);
        }
        return false;
    }

    /**
     * Hashes the same key that equals compares, so hash-based collections of AdvMat stay
     * consistent with equals.
     */
    @Override
    public int hashCode() {
        return getAdId().hashCode();
    }

    public AdTracking[] getAdTracking() {
        return adTracking;
    }

    public String getAdtext() {
        return adtext;
    }

    public String getAppName() {
        return appName;
    }

    public long getAppPlanId() {
        return appPlanId;
    }

    public long getAppPositionId() {
        return appPositionId;
    }

    public long getBeginDate() {
        return beginDate;
    }

    public long getBuildingId() {
        return buildingId;
    }

    public String getDpUrl() {
        return dpUrl;
    }

    public long getEndDate() {
        return endDate;
    }

    public int getInteractionType() {
        return interactionType;
    }

    @Deprecated
    public boolean getIsClickEvent() {
        return isClickEvent;
    }

    @Deprecated
    public int getLinkOpenType() {
        return linkOpenType;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public MaterialInfo getMaterialInfo() {
        return materialInfo;
    }

    public String getPackageName() {
        return packageName;
    }

    public List<Integer> getPlayHours() {
        return playHours;
    }

    public int getPutType() {
        return putType;
    }

    public String getStatCode() {
        return statCode;
    }

    public String getTargetUrlMode() {
        return targetUrlMode;
    }

    public void setAdTracking(AdTracking[] adTracking) {
        this.adTracking = adTracking;
    }

    public void setAdtext(String adtext) {
        this.adtext = adtext;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppPlanId(long appPlanId) {
        this.appPlanId = appPlanId;
    }

    public void setAppPositionId(long appPositionId) {
        this.appPositionId = appPositionId;
    }

    public void setBeginDate(long beginDate) {
        this.beginDate = beginDate;
    }

    public void setBuildingId(long buildingId) {
        this.buildingId = buildingId;
    }

    public void setDpUrl(String dpUrl) {
        this.dpUrl = dpUrl;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public void setInteractionType(int interactionType) {
        this.interactionType = interactionType;
    }

    public void setIsClickEvent(boolean isClickEvent) {
        this.isClickEvent = isClickEvent;
    }

    @Deprecated
    public void setLinkOpenType(int linkOpenType) {
        this.linkOpenType = linkOpenType;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setMaterialInfo(MaterialInfo materialInfo) {
        this.materialInfo = materialInfo;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPlayHours(List<Integer> playHours) {
        this.playHours = playHours;
    }

    public void setPutType(int putType) {
        this.putType = putType;
    }

    public void setStatCode(String statCode) {
        this.statCode = statCode;
    }

    public void setTargetUrlMode(String targetUrlMode) {
        this.targetUrlMode = targetUrlMode;
    }

    /**
     * buildingId and appPlanId are omitted when zero, and statCode and the other bracketed strings
     * are omitted when null, which keeps log lines short.
     */
    @Override
    public String toString() {
        return "{" +
                (appPlanId == 0 ? "" : "appPlanId:" + appPlanId) +
                ", appPositionId:" + appPositionId +
                (buildingId == 0 ? "" : ", buildingId:" + buildingId) +
                (statCode == null ? "" : ", statCode:'" + statCode + '\'') +
                ", materialInfo:" + materialInfo +
                ", beginDate:" + beginDate +
                ", endDate:" + endDate +
                ", putType:" + putType +
                ", playHours:" + playHours +
                ", isClickEvent:" + isClickEvent +
                ", linkOpenType:" + linkOpenType +
                ", linkUrl:'" + linkUrl + '\'' +
                ", interactionType:" + interactionType +
                (adtext == null ? "" : ", adtext:'" + adtext + '\'') +
                (dpUrl == null ? "" : ", dpUrl:'" + dpUrl + '\'') +
                (appName == null ? "" : ", appName:'" + appName + '\'') +
                (packageName == null ? "" : ", packageName:'" + packageName + '\'') +
                (targetUrlMode == null ? "" : ", targetUrlMode:'" + targetUrlMode + '\'') +
                (adTracking != null ? ", adTracking:" + Arrays.toString(adTracking) : "") +
                ", dpUrl:'" + dpUrl + '\'' +
                ", appName:'" + appName + '\'' +
                ", packageName:'" + packageName + '\'' +
                ", targetUrlMode:'" + targetUrlMode + '\'' +
                ", adTracking:" + Arrays.toString(adTracking) +
                '}';
    }

    /**
     * Rebuilds an instance from a parcel written by writeToParcel. Every read must match the write
     * order and type exactly, because a Parcel carries no field names and one mismatch shifts
     * every later value.
     */
    protected AdvMat(Parcel in) {
        appPositionId = in.readLong();
        buildingId = in.readLong();
        appPlanId = in.readLong();
        statCode = in.readString();
        // MaterialInfo's class loader is passed so that its CREATOR can be found while
        // unparceling.
        materialInfo = in.readParcelable(MaterialInfo.class.getClassLoader());
        beginDate = in.readLong();
        endDate = in.readLong();
        putType = in.readInt();
        // readList fills a list it is given, so a new ArrayList is created first. The element
        // class loader resolves the boxed Integers.
        playHours = new ArrayList<>();
        in.readList(playHours, Integer.class.getClassLoader());
        // The boolean travels as a single byte: 1 for true, 0 for false.
        isClickEvent = in.readByte() != 0;
        linkOpenType = in.readInt();
        linkUrl = in.readString();
        interactionType = in.readInt();
        adtext = in.readString();
        dpUrl = in.readString();
        appName = in.readString();
        packageName = in.readString();
        targetUrlMode = in.readString();
        // createTypedArray uses AdTracking.CREATOR to rebuild each element that writeTypedArray
        // wrote.
        adTracking = in.createTypedArray(AdTracking.CREATOR);
        // The cached key is restored as written, so an unparcelled copy keeps the same identity
        // without recomputing it.
        id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.appPositionId);
        dest.writeLong(this.buildingId);
        dest.writeLong(this.appPlanId);
        dest.writeString(this.statCode);
        dest.writeParcelable(this.materialInfo, flags);
        dest.writeLong(this.beginDate);
        dest.writeLong(this.endDate);
        dest.writeInt(this.putType);
        dest.writeList(this.playHours);
        dest.writeByte(this.isClickEvent ? (byte)1 : (byte)0);
        dest.writeInt(this.linkOpenType);
        dest.writeString(this.linkUrl);
        dest.writeInt(this.interactionType);
        dest.writeString(this.adtext);
        dest.writeString(this.dpUrl);
        dest.writeString(this.appName);
        dest.writeString(this.packageName);
        dest.writeString(this.targetUrlMode);
        dest.writeTypedArray(this.adTracking, flags);
        dest.writeString(this.id);
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel uses this to rebuild AdvMat objects and typed arrays of them.
     */
    public static final Parcelable.Creator<AdvMat> CREATOR = new Parcelable.Creator<AdvMat>() {
        @Override
        public AdvMat createFromParcel(Parcel source) {
            return new AdvMat(source);
        }

        @Override
        public AdvMat[] newArray(int size) {
            return new AdvMat[size];
        }
    };
}
