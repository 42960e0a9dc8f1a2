/*
 * Describes one ad tracking action (a delay, event and method type codes, a placeholder string and
 * the tracking URLs) and moves it between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor must handle the five fields in the same order, and CREATOR is what the
 * platform calls to rebuild instances. ExtDataReplace gathers values that can replace placeholder
 * tokens: touch coordinates from a DSPImageView, a location if fresh, the default user agent and
 * the current time.
 */
package com.talnoria.elevatorguard.bean.tj.ad.ad;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.widget.dsp.ad.DSPImageView;
import com.mercury.sdk.rr;

import java.util.Arrays;

public class AdTracking implements Parcelable {

    /**
     * 发送请求的延迟时间
     */
    private int delay;

    private int trackingEventType;

    /**
     * 要替换的占位字符
     */
    private String extData;

    /**
     * 广告监测链接列表
     */
    private String[] trackingUrl;

    private int methodType;

    public int getDelay() {
        return delay;
    }

    public String getExtData() {
        return extData;
    }

    public int getMethodType() {
        return methodType;
    }

    public int getTrackingEventType() {
        return trackingEventType;
    }

    public String[] getTrackingUrl() {
        return trackingUrl;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    public void setMethodType(int methodType) {
        this.methodType = methodType;
    }

    public void setTrackingEventType(int trackingEventType) {
        this.trackingEventType = trackingEventType;
    }

    public void setTrackingUrl(String[] trackingUrl) {
        this.trackingUrl = trackingUrl;
    }

    /**
     * extData is left out when null, and Arrays.toString prints "null" for a missing URL array.
     */
    @Override
    public String toString() {
        return "{" +
                "delay:" + delay +
                ", trackingEventType:" + trackingEventType +
                ", methodType:" + methodType +
                (extData == null ? "" : (", extData:'" + extData + '\'')) +
                ", trackingUrl:" + Arrays.toString(trackingUrl) +
                '}';
    }

    /**
     * Each field is named after the token it replaces; the constructor fills only the coordinate,
     * location, user agent and local timestamp fields, so PROGRESS, _CURTIME_, _STARTTIME_,
     * __CLICK_ID__, _DPNAME_ and _PLAYMODE_ stay null unless assigned elsewhere.
     */
    public static class ExtDataReplace {
        public String PROGRESS;
        public String _AZMX_;
        public String _AZMY_;
        public String _AZCX_;
        public String _AZCY_;
        public String _ABZMX_;
        public String _ABZMY_;
        public String _ABZCX_;
        public String _ABZCY_;
        public String _SBZMX_;
        public String _SBZMY_;
        public String _SBZCX_;
        public String _SBZCY_;
        public String _LATITUDE_;
        public String _LONGITUDE_;
        public String _USERAGENT_;
        public String _CURTIME_;
        public String _STARTTIME_;
        public String _LOCALTIEMSTAMP_;
        public String __CLICK_ID__;
        public String _DPNAME_;
        public String _PLAYMODE_;

        public ExtDataReplace(DSPImageView adImgView) {
            // A null view leaves all twelve coordinate fields null; otherwise the down and up
            // points are copied in the view's three coordinate forms.
            if (adImgView != null) {
                _AZMX_ = String.valueOf(adImgView.downX);
                _AZMY_ = String.valueOf(adImgView.downY);
                _AZCX_ = String.valueOf(adImgView.upX);
                _AZCY_ = String.valueOf(adImgView.upY);
                _ABZMX_ = String.valueOf(adImgView.absDownX);
                _ABZMY_ = String.valueOf(adImgView.absDownY);
                _ABZCX_ = String.valueOf(adImgView.absUpX);
                _ABZCY_ = String.valueOf(adImgView.absUpY);
                _SBZMX_ = String.valueOf(adImgView.screenDownX);
                _SBZMY_ = String.valueOf(adImgView.screenDownY);
                _SBZCX_ = String.valueOf(adImgView.screenUpX);
                _SBZCY_ = String.valueOf(adImgView.screenUpY);
            }
            CoordinateInfo coordinateInfo = rr.b().a;
            // Location fields are set only when a CoordinateInfo exists and isValid reports it
            // under five minutes old; a stale fix leaves both null.
            if (coordinateInfo != null && coordinateInfo.isValid()) {
                _LATITUDE_ = String.valueOf(coordinateInfo.lat);
                _LONGITUDE_ = String.valueOf(coordinateInfo.lng);
            }
            // A new NetworkInfo is built here only for its user agent, which needs
            // YaoShiBao.getContext() to be available.
            _USERAGENT_ = new NetworkInfo(YaoShiBao.getContext()).ua;
            // Milliseconds since the epoch when this object is built, not when a request is sent.
            _LOCALTIEMSTAMP_ = String.valueOf(System.currentTimeMillis());
        }
    }

    /**
     * Write order is delay, event type, method type, extData, URLs; the Parcel constructor reads
     * in that order, and swapping two int writes would silently exchange their values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.delay);
        dest.writeInt(this.trackingEventType);
        dest.writeInt(this.methodType);
        dest.writeString(this.extData);
        dest.writeStringArray(this.trackingUrl);
    }

    public AdTracking() {
    }

    protected AdTracking(Parcel in) {
        this.delay = in.readInt();
        this.trackingEventType = in.readInt();
        this.methodType = in.readInt();
        this.extData = in.readString();
        this.trackingUrl = in.createStringArray();
    }

    public static final Creator<AdTracking> CREATOR = new Creator<AdTracking>() {
        @Override
        public AdTracking createFromParcel(Parcel source) {
            return new AdTracking(source);
        }

        @Override
        public AdTracking[] newArray(int size) {
            return new AdTracking[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
