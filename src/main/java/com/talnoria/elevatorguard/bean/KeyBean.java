/*
 * Describes one access key with its target identifiers, location text, validity and permissions;
 * SerializedName gives the JSON key for each annotated field. Keys move between components as
 * Parcelables, so writeToParcel and the Parcel constructor must keep the same field order.
 * getKeyName builds and caches a display name from the location fields, and the cached name
 * travels in the parcel too. Equality uses id, or the ids list when id is 0.
 */
package com.talnoria.elevatorguard.bean;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talnoria.elevatorguard.R;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 钥匙的实体类
 */
public class KeyBean implements Parcelable ,Cloneable{

    /**
     * 识别是否是二维码钥匙
     */
    public boolean isQRKey;

    @SerializedName("id")
    public long id;

    @SerializedName("ids")
    public List<String> ids;

    @SerializedName("licenses")
    public List<String> licenses;

    @SerializedName("floor_stations")
    public List<String> floor_stations;

    @SerializedName("type")
    public int type;

    @SerializedName("end_time")
    public long end_time;

    @SerializedName("help_call")
    public String help_call;

    @SerializedName("project_name")
    public String project_name;

    @SerializedName("build_num")
    public String build_num;

    @SerializedName("unit_num")
    public String unit_num;

    @SerializedName("oneunit")
    public String oneunit;

    @SerializedName("lift_num")
    public String lift_num;

    @SerializedName("floor_num")
    public String floor_num;

    @SerializedName("setup")
    public int setup;

    @SerializedName("project_id")
    public int project_id;

    @SerializedName("visitor_grant")
    public int visitor_grant;

    @SerializedName("lifts")
    public List<MyLift> lifts;

    @SerializedName("floor_station")
    public String floor_station;

    @SerializedName("license")
    public String license;

    @SerializedName("project_license")
    public String project_license;

    @SerializedName("section_setting")
    public int section_setting;

    @SerializedName("dely")
    public int dely;

    @SerializedName("device_type")
    public int device_type;

    @SerializedName("lockType")
    public int lockType;

    @SerializedName("from_mobile")
    public String from_mobile;

    @SerializedName("to_mobile")
    public String to_mobile;

    @SerializedName("remain_times")
    public int remain_times;

    @SerializedName("enable")
    public int enable;

    /**
     * Has no SerializedName, unlike the fields around it; it is still written to and read from
     * parcels.
     */
    public int isCommon;

    /**
     * Cache for getKeyName; null means not yet built. It is written to the parcel, so a rebuilt
     * key keeps the cached name.
     */
    private String keyName;

    @SerializedName("property_phone")
    public String property_phone;

    @Override
    public boolean equals(Object obj) {
        // When this key's id is 0, equality compares the string forms of both ids lists, so two
        // keys with id 0 and lists [a, b] match; otherwise only the numeric ids are compared and
        // the lists are ignored.
        if (obj instanceof KeyBean) {
            KeyBean key = (KeyBean) obj;
            if (id == 0) {
                return ids.toString().equals(key.ids.toString());
            } else {
                return id == key.id;
            }
        }
        return false;
    }

    public KeyBean() {
    }

    /**
     * Builds the name once and caches it; later calls return the cache even if fields changed
     * afterwards. If no branch matches, keyName stays null and null is returned.
     */
    public String getKeyName(Context context) {
        if (keyName == null) {
            if (device_type == 2) {//设备类型
                keyName = lift_num != null ? lift_num : "";
            } else if (type == 0 || type == 1 || type == 3 || type == 6 || type == 7) {//钥匙类型
                // Concatenates building, unit and floor text; the unit is added only when oneunit
                // is non-null and not "1", and the floor label only for device_type 0 with a
                // floor. Example: build_num "3", oneunit "2", unit_num "1", floor_num "12" gives
                // "3112" plus the floor label.
                keyName = (build_num != null ? build_num : "")
                        + (oneunit != null && !oneunit.equals("1") ? unit_num : "")
                        + (floor_num != null ? floor_num : "")
                        + (device_type == 0 && !TextUtils.isEmpty(floor_num) ? context.getString(R.string.floor) : "");
                // An all-empty result falls back to lift_num, which may itself be null.
                if (TextUtils.isEmpty(keyName)) {
                    keyName = lift_num;
                }
            } else if (type == 5 || type == 100 || type == 101) {
                keyName = project_name != null ? project_name : "";
            }
        }
        return keyName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order here defines the parcel layout; every write needs a matching read at the
        // same position in the Parcel constructor, including lockType after keyName and isQRKey as
        // a final byte.
        dest.writeLong(this.id);
        dest.writeStringList(this.ids);
        dest.writeStringList(this.licenses);
        dest.writeStringList(this.floor_stations);
        dest.writeInt(this.type);
        dest.writeLong(this.end_time);
        dest.writeString(this.help_call);
        dest.writeString(this.project_name);
        dest.writeString(this.build_num);
        dest.writeString(this.unit_num);
        dest.writeString(this.oneunit);
        dest.writeString(this.lift_num);
        dest.writeString(this.floor_num);
        dest.writeInt(this.setup);
        dest.writeInt(this.project_id);
        dest.writeInt(this.visitor_grant);
        dest.writeTypedList(this.lifts);
        dest.writeString(this.floor_station);
        dest.writeString(this.license);
        dest.writeString(this.project_license);
        dest.writeInt(this.section_setting);
        dest.writeInt(this.dely);
        dest.writeInt(this.device_type);
        dest.writeString(this.from_mobile);
        dest.writeString(this.to_mobile);
        dest.writeInt(this.remain_times);
        dest.writeInt(this.enable);
        dest.writeInt(this.isCommon);
        dest.writeString(this.keyName);
        dest.writeInt(this.lockType);
        dest.writeString(this.property_phone);
        dest.writeByte(this.isQRKey ? (byte) 1 : (byte) 0);
    }

    protected KeyBean(Parcel in) {
        this.id = in.readLong();
        this.ids = in.createStringArrayList();
        this.licenses = in.createStringArrayList();
        this.floor_stations = in.createStringArrayList();
        this.type = in.readInt();
        this.end_time = in.readLong();
        this.help_call = in.readString();
        this.project_name = in.readString();
        this.build_num = in.readString();
        this.unit_num = in.readString();
        this.oneunit = in.readString();
        this.lift_num = in.readString();
        this.floor_num = in.readString();
        this.setup = in.readInt();
        this.project_id = in.readInt();
        this.visitor_grant = in.readInt();
        // Rebuilt lifts rely on MyLift.CREATOR, matching writeTypedList on the write side.
        this.lifts = in.createTypedArrayList(MyLift.CREATOR);
        this.floor_station = in.readString();
        this.license = in.readString();
        this.project_license = in.readString();
        this.section_setting = in.readInt();
        this.dely = in.readInt();
        this.device_type = in.readInt();
        this.from_mobile = in.readString();
        this.to_mobile = in.readString();
        this.remain_times = in.readInt();
        this.enable = in.readInt();
        this.isCommon = in.readInt();
        this.keyName = in.readString();
        this.lockType = in.readInt();
        this.property_phone = in.readString();
        // Any nonzero byte reads as true; writeToParcel writes 1 or 0.
        this.isQRKey = in.readByte() != 0;
    }

    @Override
    public KeyBean clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy, so the clone shares the ids, licenses, floor_stations
        // and lifts lists with the original.
        return (KeyBean)super.clone();
    }

    public static final Creator<KeyBean> CREATOR = new Creator<KeyBean>() {
        @Override
        public KeyBean createFromParcel(Parcel source) {
            return new KeyBean(source);
        }

        @Override
        public KeyBean[] newArray(int size) {
            return new KeyBean[size];
        }
    };
}
