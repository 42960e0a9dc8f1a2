/*
 * Describes one ad material: its id, name, type, URL, MD5 string, size, width and height, plus an
 * optional title and text. Gson fills it, and it is carried inside AdvMat parcels. writeToParcel
 * and the parcel constructor handle the ten fields in one fixed order, and toString leaves out the
 * title and content when they are null.
 */
package com.talnoria.elevatorguard.bean.bj.ad.ad;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MaterialInfo implements Parcelable {
    private String title;
    /**
     * The Java name content is decoupled from the JSON key. Without this annotation, Gson would
     * look for "content" and leave the field null.
     */
    @SerializedName("context")
    private String content;  //服务器返回的是"context"
    /**
     * matId is an int here, while AdvShowInfo stores it widened to a long.
     */
    private int matId;
    private String matName;
    private int matType;
    private String matUrl;
    private String matMD5;
    private int matSize;
    private int matWidth;
    private int matHeight;

    public String getContent() {
        return content;
    }

    public int getMatHeight() {
        return matHeight;
    }

    public int getMatId() {
        return matId;
    }

    public String getMatMD5() {
        return matMD5;
    }

    public String getMatName() {
        return matName;
    }

    public int getMatSize() {
        return matSize;
    }

    public int getMatType() {
        return matType;
    }

    public String getMatUrl() {
        return matUrl;
    }

    public int getMatWidth() {
        return matWidth;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMatHeight(int matHeight) {
        this.matHeight = matHeight;
    }

    public void setMatId(int matId) {
        this.matId = matId;
    }

    public void setMatMD5(String matMD5) {
        this.matMD5 = matMD5;
    }

    public void setMatName(String matName) {
        this.matName = matName;
    }

    public void setMatSize(int matSize) {
        this.matSize = matSize;
    }

    public void setMatType(int matType) {
        this.matType = matType;
    }

    public void setMatUrl(String matUrl) {
        this.matUrl = matUrl;
    }

    public void setMatWidth(int matWidth) {
        this.matWidth = matWidth;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * title and content appear only when non-null, each followed by its own separator, so matId
     * still reads cleanly after them.
     */
    @Override
    public String toString() {
        return "{" +
                (title == null ? "" : "title:'" + title + "', ") +
                (content == null ? "" : "content:'" + content + "', ") +
                "matId:" + matId +
                ", matName:'" + matName + '\'' +
                ", matType:" + matType +
                ", matUrl:'" + matUrl + '\'' +
                ", matMD5:'" + matMD5 + '\'' +
                ", matSize:" + matSize +
                ", matWidth:" + matWidth +
                ", matHeight:" + matHeight +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the contract with the parcel constructor: strings and ints are interleaved
     * exactly as they are read back. A new field must be added at the same spot in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeInt(this.matId);
        dest.writeString(this.matName);
        dest.writeInt(this.matType);
        dest.writeString(this.matUrl);
        dest.writeString(this.matMD5);
        dest.writeInt(this.matSize);
        dest.writeInt(this.matWidth);
        dest.writeInt(this.matHeight);
    }

    /**
     * The no-argument constructor lets Gson and callers create an empty instance and fill it
     * through setters.
     */
    public MaterialInfo() {
    }

    protected MaterialInfo(Parcel in) {
        this.title = in.readString();
        this.content = in.readString();
        this.matId = in.readInt();
        this.matName = in.readString();
        this.matType = in.readInt();
        this.matUrl = in.readString();
        this.matMD5 = in.readString();
        this.matSize = in.readInt();
        this.matWidth = in.readInt();
        this.matHeight = in.readInt();
    }

    /**
     * AdvMat's parcel constructor reaches this CREATOR through readParcelable, using
     * MaterialInfo's class loader.
     */
    public static final Parcelable.Creator<MaterialInfo> CREATOR = new Parcelable.Creator<MaterialInfo>() {
        @Override
        public MaterialInfo createFromParcel(Parcel source) {
            return new MaterialInfo(source);
        }

        @Override
        public MaterialInfo[] newArray(int size) {
            return new MaterialInfo[size];
        }
    };
}
