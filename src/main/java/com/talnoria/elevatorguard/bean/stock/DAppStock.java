/*
 * Holds one stock entry as three strings (id, name, code) and is Parcelable so it can pass between
 * Android components. writeToParcel and the Parcel constructor handle the strings in the same
 * order, and CREATOR rebuilds instances from a Parcel.
 */
package com.talnoria.elevatorguard.bean.stock;

import android.os.Parcel;
import android.os.Parcelable;

public class DAppStock implements Parcelable {

    public String stockId;
    public String stockName;
    public String stockCode;

    public DAppStock() {

    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.stockId);
        dest.writeString(this.stockName);
        dest.writeString(this.stockCode);
    }

    /**
     * The read order mirrors writeToParcel. Because all three fields are strings, a mismatch would
     * not raise an error; it would just put values into the wrong fields.
     */
    protected DAppStock(Parcel in) {
        this.stockId = in.readString();
        this.stockName = in.readString();
        this.stockCode = in.readString();
    }

    public static final Creator<DAppStock> CREATOR = new Creator<DAppStock>() {
        @Override
        public DAppStock createFromParcel(Parcel source) {
            return new DAppStock(source);
        }

        @Override
        public DAppStock[] newArray(int size) {
            return new DAppStock[size];
        }
    };
}
