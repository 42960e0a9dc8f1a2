/*
 * Holds one response record with a status code, message, server time, counters, expiry, token and
 * two lists of KeyBean keys. String getters return an empty string and list getters a fresh empty
 * list when the field is null, so callers can skip null checks; setters store values exactly as
 * given.
 */
package com.talnoria.elevatorguard.bean;

import java.util.ArrayList;
import java.util.List;

public class AuthorzeRecordBean {

    private int code;
    private String msg;
    private int servertime;
    private int delete_count;
    private int notice_count;
    /**
     * Stored as a long while servertime here is an int; BaseBean keeps servertime as a long.
     */
    private long expire_time;
    private String channels_forbid;
    private String mobile;
    private String token;
    private String model;
    private List<KeyBean> kite_keys;
    private List<KeyBean> owner_keys;

    public String getChannels_forbid() {
        return channels_forbid != null ? channels_forbid : "";
    }

    public int getCode() {
        return code;
    }

    public int getDelete_count() {
        return delete_count;
    }

    public long getExpire_time() {
        return expire_time;
    }

    /**
     * When kite_keys is null each call returns a new empty list that is not stored, so adding to
     * it does not change this bean; set a list with setKite_keys to keep additions.
     */
    public List<KeyBean> getKite_keys() {
        return kite_keys != null ? kite_keys : new ArrayList<>();
    }

    public String getMobile() {
        return mobile != null ? mobile : "";
    }

    public String getModel() {
        return model != null ? model : "";
    }

    public String getMsg() {
        return msg != null ? msg : "";
    }

    public int getNotice_count() {
        return notice_count;
    }

    /**
     * Same null handling as getKite_keys: the empty list returned for a null field is detached
     * from the bean.
     */
    public List<KeyBean> getOwner_keys() {
        return owner_keys != null ? owner_keys : new ArrayList<>();
    }

    public int getServertime() {
        return servertime;
    }

    public String getToken() {
        return token != null ? token : "";
    }

    public void setChannels_forbid(String channels_forbid) {
        this.channels_forbid = channels_forbid;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDelete_count(int delete_count) {
        this.delete_count = delete_count;
    }

    public void setExpire_time(long expire_time) {
        this.expire_time = expire_time;
    }

    public void setKite_keys(List<KeyBean> kite_keys) {
        this.kite_keys = kite_keys;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setNotice_count(int notice_count) {
        this.notice_count = notice_count;
    }

    public void setOwner_keys(List<KeyBean> owner_keys) {
        this.owner_keys = owner_keys;
    }

    public void setServertime(int servertime) {
        this.servertime = servertime;
    }

    public void setToken(String token) {
        this.token = token;
    }

}
