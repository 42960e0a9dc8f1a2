/*
 * Link jump target made of a link string, a long sign value and an integer type, passed between
 * components as a Parcelable.
 */
package com.talnoria.elevatorguard.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 链接跳转的信息实体
 */
public class Jump implements Parcelable {


    private String link;
    private long sign;
    private int type;

    public String getLink() {
        return link;
    }

    public long getSign() {
        return sign;
    }

    public int getType() {
        return type;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setSign(long sign) {
        this.sign = sign;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Debug form; a null link prints as the text null inside the quotes.
     */
    @Override
    public String toString() {
        return "{" +
                "link='" + link + '\'' +
                ", sign=" + sign +
                ", type=" + type +
                '}';
    }


    public static final Creator<Jump> CREATOR = new Creator<Jump>() {
        @Override
        public Jump createFromParcel(Parcel in) {
            return new Jump(in);
        }

        @Override
        public Jump[] newArray(int size) {
            return new Jump[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here, link, sign, then type, must stay identical to the reads in the Parcel
        // constructor or values land in the wrong fields.
        dest.writeString(link);
        dest.writeLong(sign);
        dest.writeInt(type);
    }

    /**
     * Creates an empty target with a null link and zero sign and type, to be filled through the
     * setters.
     */
    public Jump() {
    }

    protected Jump(Parcel in) {
        link = in.readString();
        sign = in.readLong();
        type = in.readInt();
    }
}
