/*
 * Holds one response envelope (status code, message, expiry and server times, a token) together
 * with a list of ScreenAdvertising entries, and passes it between Android components as a
 * Parcelable. writeToParcel writes six fields in a fixed order, and the Parcel constructor reads
 * them back in that same order, so any added or moved field must change in both places. CREATOR is
 * how the platform rebuilds instances from a Parcel. The no-arg constructor and setters let the
 * object be filled field by field instead.
 */
package com.talnoria.elevatorguard.bean.getscreenadvertising;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GetScreenAdvertising implements Parcelable {


    private int code;
    private long expire_time;
    private String msg;
    private List<ScreenAdvertising> screenAdvertising;
    /**
     * Gson reads the JSON key servertime into this camel-case field; the getter and setter still
     * use the lowercase spelling.
     */
    @SerializedName("servertime")
    private long serverTime;
    private String token;

    public GetScreenAdvertising() {
    }

    public int getCode() {
        return code;
    }

    public long getExpire_time() {
        return expire_time;
    }

    public String getMsg() {
        return msg;
    }

    public List<ScreenAdvertising> getScreenAdvertising() {
        return screenAdvertising;
    }

    public long getServertime() {
        return serverTime;
    }

    public String getToken() {
        return token;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setExpire_time(long expire_time) {
        this.expire_time = expire_time;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setScreenAdvertising(List<ScreenAdvertising> screenAdvertising) {
        this.screenAdvertising = screenAdvertising;
    }

    public void setServertime(long servertime) {
        serverTime = servertime;
    }

    public void setToken(String token) {
        this.token = token;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeLong(this.expire_time);
        dest.writeString(this.msg);
        // writeList writes each element with its own type, so each ScreenAdvertising is parceled
        // through its own writeToParcel.
        dest.writeList(this.screenAdvertising);
        dest.writeLong(this.serverTime);
        dest.writeString(this.token);
    }

    public static final Creator<GetScreenAdvertising> CREATOR = new Creator<GetScreenAdvertising>() {
        @Override
        public GetScreenAdvertising createFromParcel(Parcel source) {
            return new GetScreenAdvertising(source);
        }

        @Override
        public GetScreenAdvertising[] newArray(int size) {
            return new GetScreenAdvertising[size];
        }
    };

    protected GetScreenAdvertising(Parcel in) {
        this.code = in.readInt();
        this.expire_time = in.readLong();
        this.msg = in.readString();
        // readList appends into an existing list, so an empty list is created first; after this
        // line the field is a non-null list.
        this.screenAdvertising = new ArrayList<>();
        // ScreenAdvertising's class loader is passed so readList can find the element class and
        // rebuild each entry through its CREATOR.
        in.readList(this.screenAdvertising,ScreenAdvertising.class.getClassLoader());
        this.serverTime = in.readLong();
        this.token = in.readString();
    }
}
