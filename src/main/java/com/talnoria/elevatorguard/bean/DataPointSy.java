/*
 * Report record for one block, identified by blockId and blockType, with start and end times, sent
 * across components as a Parcelable.
 */
package com.talnoria.elevatorguard.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.AppPrefs;

public class DataPointSy extends DataPoint implements Parcelable {
    public DataPointSy(int blockId, int blockType) {
        this.blockId = blockId;
        this.blockType = blockType;
    }


    public int blockId;

    /**
     * Private with no accessor, so it is set only by the constructor or when rebuilt from a
     * Parcel.
     */
    private int blockType;

    public String startTime;

    public String endTime;

    @Override
    public String toString() {
        // Reads the user phone and default community at call time; a null community prints as an
        // empty string.
        return "{" +
                "mobile:" + AppPrefs.getUserPhone() +
                ",start_time:'" + startTime + '\'' +
                ", end_time:'" + endTime + '\'' +
                ", block_id:" + blockId +
                ", block_type:" + blockType +
                ",default_community:" + (YaoShiBao.getDefaultCommunity() == null ? "" : YaoShiBao.getDefaultCommunity()) +
                '}';
    }


    public static final Creator<DataPointSy> CREATOR = new Creator<DataPointSy>() {
        @Override
        public DataPointSy createFromParcel(Parcel in) {
            return new DataPointSy(in);
        }

        @Override
        public DataPointSy[] newArray(int size) {
            return new DataPointSy[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings go first, then the two ints, not the declaration order; the Parcel constructor
        // mirrors this order exactly.
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeInt(blockId);
        dest.writeInt(blockType);
    }

    protected DataPointSy(Parcel in) {
        startTime = in.readString();
        endTime = in.readString();
        blockId = in.readInt();
        this.blockType = in.readInt();
    }
}
