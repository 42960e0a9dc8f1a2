/*
 * Holds one tracking entry: a delay, an event type, a method type, an array of tracking URL
 * strings and optional extra data. It travels between Android components as a Parcelable, so
 * writeToParcel and the Parcel constructor must handle the fields in the same order.
 * ExtDataReplace collects per-event strings: touch coordinates from a DSPImageView, a user-agent
 * string and a local timestamp.
 */
package com.talnoria.elevatorguard.bean.bj.ad.ad;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.widget.dsp.ad.DSPImageView;

import java.util.Arrays;

public class AdTracking implements Parcelable {
    private int delay;
    private int trackingEventType;
    private int methodType;
    private String[] trackingUrl;
    private String extData;

    /**
     * Leaves the ints at 0 and extData and trackingUrl null until the setters run.
     */
    public AdTracking() {

    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    public int getMethodType() {
        return methodType;
    }

    public void setMethodType(int methodType) {
        this.methodType = methodType;
    }

    public int getTrackingEventType() {
        return trackingEventType;
    }

    public void setTrackingEventType(int trackingEventType) {
        this.trackingEventType = trackingEventType;
    }

    /**
     * Returns the stored array itself, so writing into it changes this object.
     */
    public String[] getTrackingUrl() {
        return trackingUrl;
    }

    public void setTrackingUrl(String[] trackingUrl) {
        this.trackingUrl = trackingUrl;
    }

    @Override
    public String toString() {
        // extData is left out entirely when it is null, and Arrays.toString prints a null array as
        // null. For example, delay 0, event 1, method 2, no extData and urls {"u"} give {delay:0,
        // trackingEventType:1, methodType:2, trackingUrl:[u]}.
        return "{" + "delay:" + delay + ", trackingEventType:" + trackingEventType + ", methodType:" + methodType + (extData == null ? "" : (", extData:'" + extData + '\'')) + ", trackingUrl:" + Arrays.toString(trackingUrl) + '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is delay, event type, method type, extData, then the URL array, and the Parcel
        // constructor reads in exactly this order. Changing one side alone shifts values into the
        // wrong fields.
        dest.writeInt(this.delay);
        dest.writeInt(this.trackingEventType);
        dest.writeInt(this.methodType);
        dest.writeString(this.extData);
        dest.writeStringArray(this.trackingUrl);
    }

    protected AdTracking(Parcel in) {
        this.delay = in.readInt();
        this.trackingEventType = in.readInt();
        this.methodType = in.readInt();
        this.extData = in.readString();
        // createStringArray pairs with writeStringArray, so a null array written out comes back as
        // null.
        this.trackingUrl = in.createStringArray();
    }

    /**
     * Android finds this public static CREATOR field by name when it rebuilds instances from a
     * Parcel.
     */
    public static final Parcelable.Creator<AdTracking> CREATOR = new Parcelable.Creator<AdTracking>() {
        @Override
        public AdTracking createFromParcel(Parcel source) {
            return new AdTracking(source);
        }

        @Override
        public AdTracking[] newArray(int size) {
            return new AdTracking[size];
        }
    };

    public static class ExtDataReplace {
        public String _PLAYMODE_;
        public String PROGRESS;
        public String  _CURTIME_;
        public String  _LATITUDE_;
        public String  _LONGITUDE_;
        public String  _DPNAME_;
        public String  _STARTTIME_;
        public String __CLICK_ID__;
        public String _AZMX_;
        public String _AZMY_;
        public String _AZCX_;
        public String _AZCY_;
        /**
         * 绝对物理坐标系，按下坐标
         */
        public String _ABZMX_;
        public String _ABZMY_;
        /**
         * 绝对物理坐标系，停止(放置)坐标
         */
        public String _ABZCX_;
        public String _ABZCY_;
        /**
         * 相对屏幕坐标系:按下的坐标
         */
        public String _SBZMX_;
        public String _SBZMY_;
        /**
         * 相对屏幕坐标系:停止(放置)坐标
         */
        public String _SBZCX_;
        public String _SBZCY_;

        public String _USERAGENT_;
        /**
         * 本地时间戳
         */
        public String _LOCALTIEMSTAMP_;

        /**
         * A null view leaves all twelve coordinate fields null. The user agent and timestamp are
         * set either way, and the remaining fields stay null unless a caller assigns them.
         */
        public ExtDataReplace(DSPImageView adImageView) {
            if (adImageView != null) {
                _AZMX_ = String.valueOf(adImageView.downX);
                _AZMY_ = String.valueOf(adImageView.downY);
                _AZCX_ = String.valueOf(adImageView.upX);
                _AZCY_ = String.valueOf(adImageView.upY);
                _ABZMX_ = String.valueOf(adImageView.downRawX);
                _ABZMY_ = String.valueOf(adImageView.downRawY);
                _ABZCX_ = String.valueOf(adImageView.upRawX);
                _ABZCY_ = String.valueOf(adImageView.upRawY);
                _SBZMX_ = String.valueOf(adImageView.downLocalX);
                _SBZMY_ = String.valueOf(adImageView.downLocalY);
                _SBZCX_ = String.valueOf(adImageView.upLocalX);
                _SBZCY_ = String.valueOf(adImageView.upLocalY);
            }
            // Builds a new NetworkInfo from YaoShiBao.getInstance() on each construction and keeps
            // only its ua string.
            _USERAGENT_ = new NetworkInfo(YaoShiBao.getInstance()).ua;
            // Taken once here, so the value records when this object was built, not when it is
            // read.
            _LOCALTIEMSTAMP_ = String.valueOf(System.currentTimeMillis());
        }

    }
}
