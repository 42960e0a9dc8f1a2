/*
 * Holds one lift record that Gson fills by the JSON keys in the SerializedName annotations, and
 * passes it between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * move the six strings in one fixed order, and CREATOR calls that constructor when a parcel is
 * unpacked.
 */
package com.talnoria.elevatorguard.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MyLift implements Parcelable {
    @SerializedName("id")
    public String id;
    @SerializedName("unit_num")
    public String unit_num;
    @SerializedName("lift_num")
    public String lift_num;
    @SerializedName("build_num")
    public String build_num;
    @SerializedName("license")
    public String license;
    @SerializedName("section")
    public String section;
    /**
     * Wraps every field in single quotes, so a null field shows as 'null'.
     */
    @Override
    public String toString() {
        return "{" +
                "id='" + id + '\'' +
                ", unit_num='" + unit_num + '\'' +
                ", lift_num='" + lift_num + '\'' +
                ", build_num='" + build_num + '\'' +
                ", license='" + license + '\'' +
                ", section='" + section + '\'' +
                '}';
    }


    @Override
    public int  describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the order id, unit_num, lift_num, build_num, license, section, which must
        // match the reads in the Parcel constructor because a parcel stores no field names.
        dest.writeString(this.id);
        dest.writeString(this.unit_num);
        dest.writeString(this.lift_num);
        dest.writeString(this.build_num);
        dest.writeString(this.license);
        dest.writeString(this.section);
    }

    public MyLift() {
    }

    /**
     * Reads in the same order writeToParcel wrote; swapping two lines would put each value into
     * its neighbour's field.
     */
    protected MyLift(Parcel in) {
        this.id = in.readString();
        this.unit_num = in.readString();
        this.lift_num = in.readString();
        this.build_num = in.readString();
        this.license = in.readString();
        this.section = in.readString();
    }

    /**
     * Android looks for this public static field named CREATOR to rebuild MyLift objects from
     * parcels and to build typed arrays of a given size.
     */
    public static final Parcelable.Creator<MyLift> CREATOR = new Parcelable.Creator<MyLift>() {
        @Override
        public MyLift createFromParcel(Parcel source) {
            return new MyLift(source);
        }

        @Override
        public MyLift[] newArray(int size) {
            return new MyLift[size];
        }
    };
}
