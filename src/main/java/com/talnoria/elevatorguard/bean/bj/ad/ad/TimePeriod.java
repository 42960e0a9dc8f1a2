/*
 * Holds a begin time and an end time as strings, mapped by Gson and passed through parcels. The
 * values are not parsed here, so their format is whatever the source supplies.
 */
package com.talnoria.elevatorguard.bean.bj.ad.ad;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class TimePeriod implements Parcelable {
    @SerializedName("beginTime")
    private String beginTime;
    @SerializedName("endTime")
    private String endTime;

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    @Override
    public String toString() {
        return "{" +
                "beginTime:'" + beginTime + '\'' +
                ", endTime:'" + endTime + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes beginTime then endTime, and the parcel constructor reads them back in that same
     * order, so swapping either side swaps the two values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.beginTime);
        dest.writeString(this.endTime);
    }

    /**
     * The empty constructor lets Gson and setter-based code create an instance.
     */
    public TimePeriod() {
    }

    protected TimePeriod(Parcel in) {
        this.beginTime = in.readString();
        this.endTime = in.readString();
    }

    /**
     * Parcel uses this to rebuild TimePeriod objects and arrays of them.
     */
    public static final Parcelable.Creator<TimePeriod> CREATOR = new Parcelable.Creator<TimePeriod>() {
        @Override
        public TimePeriod createFromParcel(Parcel source) {
            return new TimePeriod(source);
        }

        @Override
        public TimePeriod[] newArray(int size) {
            return new TimePeriod[size];
        }
    };
}
