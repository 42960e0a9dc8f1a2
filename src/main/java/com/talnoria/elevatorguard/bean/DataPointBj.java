/*
 * Report record for one AdvMat item with its position, building, plan and material IDs, passed
 * between components as a Parcelable. toString renders a JSON-like summary that also reads the
 * current user phone from AppPrefs.
 */
package com.talnoria.elevatorguard.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnoria.elevatorguard.bean.bj.ad.ad.AdvMat;
import com.talnoria.elevatorguard.AppPrefs;

public class DataPointBj extends DataPoint implements Parcelable {
    public long appPositionId;
    public long buildingId;
    public long appPlanId;


    public long matId;

    public String startTime;
    public String endTime;

    public DataPointBj() {
    }

    @Override
    public String toString() {
        // Skips buildingId and appPlanId when they are 0 and statCode when null; the phone is read
        // at call time and is not part of the parcel, so two calls can print different phones for
        // the same object.
        return "{appPositionId:"
                + appPositionId +
                (buildingId == 0 ? "" : ", buildingId:" + buildingId) +
                (appPlanId == 0 ? "" : ", appPlanId:" + appPlanId) +
                ", matId:" + matId +
                ", startTime:'" + startTime + '\'' +
                ", endTime:'" + endTime + '\'' +
                (statCode != null ? ", statCode:'" + statCode + "'" : "") +
                ", phone:'" + AppPrefs.getUserPhone() + '\'' +
                '}';
    }

    public String statCode;

    /**
     * Copies the IDs and statCode from the AdvMat; startTime and endTime remain null until
     * assigned.
     */
    public DataPointBj(AdvMat advMat) {
        appPositionId = advMat.getAppPositionId();
        buildingId = advMat.getBuildingId();
        appPlanId = advMat.getAppPlanId();
        matId = advMat.getMaterialInfo().getMatId();
        statCode = advMat.getStatCode();
    }

    /**
     * Must read in the same order writeToParcel writes: four longs, then startTime, endTime and
     * statCode.
     */
    protected DataPointBj(Parcel in) {
        appPositionId = in.readLong();
        buildingId = in.readLong();
        appPlanId = in.readLong();
        matId = in.readLong();
        startTime = in.readString();
        endTime = in.readString();
        statCode = in.readString();
    }

    public static final Creator<DataPointBj> CREATOR = new Creator<DataPointBj>() {
        @Override
        public DataPointBj createFromParcel(Parcel in) {
            return new DataPointBj(in);
        }

        @Override
        public DataPointBj[] newArray(int size) {
            return new DataPointBj[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(appPositionId);
        dest.writeLong(buildingId);
        dest.writeLong(appPlanId);
        dest.writeLong(matId);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(statCode);
    }
}
