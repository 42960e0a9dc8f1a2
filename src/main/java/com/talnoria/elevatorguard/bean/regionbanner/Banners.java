/*
 * Response holder for a list of Banner items, with the same envelope fields as
 * GetScreenAdvertising: code, msg, expiry, server time and token. It is not Parcelable and has no
 * SerializedName annotations. Any name-based mapper therefore has to use the field names exactly
 * as written, such as servertime and expire_time.
 */
package com.talnoria.elevatorguard.bean.regionbanner;

import java.util.List;

public class Banners {

    private int code;
    private long expire_time;
    private String msg;
    private long servertime;
    private String token;
    private List<Banner> banner;

    public List<Banner> getBanner() {
        return banner;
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

    public long getServertime() {
        return servertime;
    }

    public String getToken() {
        return token;
    }

    public void setBanner(List<Banner> banner) {
        this.banner = banner;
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

    public void setServertime(long servertime) {
        this.servertime = servertime;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        // The banner list comes first and prints through List.toString, so each element appears
        // through its own toString. String fields are wrapped in single quotes; numbers print
        // bare.
        return "{" +
                "banner=" + banner +
                ", code=" + code +
                ", expire_time=" + expire_time +
                ", msg='" + msg + '\'' +
                ", servertime=" + servertime +
                ", token='" + token + '\'' +
                '}';
    }

}
