/*
 * Description of one ad material (title, content, id, name, type, URL, MD5, size and dimensions)
 * that Gson fills from JSON and Android passes between components as a Parcelable. The ten fields
 * go through writeToParcel and the Parcel constructor in one fixed order, and CREATOR rebuilds
 * instances from that stream.
 */
package com.talnoria.elevatorguard.bean.tj.ad.ad;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MaterialInfo implements Parcelable {

    /**
     * 标题
     */
    private String title;

    /**
     * 内容
     */
    @SerializedName("context")
    private String content;

    /**
     * 物料的ID
     */
    private int matId;

    /**
     * 物料的名称
     */
    private String matName;

    /**
     * 物料的类型
     */
    private int matType;

    /**
     * 物料的URL地址
     */
    private String matUrl;

    private String matMD5;

    /**
     * 物料的大小
     */
    private int matSize;

    /**
     * 宽度
     */
    private int matWidth;

    /**
     * 高度
     */
    private int matHeight;

    /**
     * Leaves every string null and every number 0 until setters or Gson assign them.
     */
    public MaterialInfo() {
    }

    /**
     * Holds what Gson read under the JSON key "context", so data sent under "content" would leave
     * it null.
     */
    public String getContent() {
        return content;
    }

    public int getMatHeight() {
        return matHeight;
    }

    /**
     * matId is an int here, while the show info classes store it as a long.
     */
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
     * title and content are omitted when null and each carries its own trailing ", ", so the
     * output begins cleanly at matId either way.
     */
    @Override
    public String toString() {
        return "{" +
                (title == null ? "" : ("title:'" + title + "', ")) +
                (content == null ? "" : ("content:'" + content + "', ")) +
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

    /**
     * Order is title, content, matId, matName, matType, matUrl, matMD5, matSize, matWidth,
     * matHeight; a new field must be written and read at the same position, or every later value
     * shifts.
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
     * Reads back in exactly the write order; pairing a readString with a writeInt would misread
     * the rest of the stream.
     */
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
     * The platform uses this to rebuild instances and to size typed arrays when unparceling.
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

    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
