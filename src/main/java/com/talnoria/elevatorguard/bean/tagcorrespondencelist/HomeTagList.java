/*
 * Holds one response's status values (code, msg, servertime, expire_time, token) plus the tag
 * list. Each is read and written through plain getters and setters that do no checks or
 * conversion, and toString joins all six into one brace-wrapped line.
 */
package com.talnoria.elevatorguard.bean.tagcorrespondencelist;

import java.util.List;

/**
 * 功能：首页的tag列表
 */
public class HomeTagList {

    private int code;
    private long expire_time;
    private String msg;
    private long servertime;
    /**
     * Null until set; the setter stores the caller's list itself, so later changes to that list
     * show through the getter.
     */
    private List<TagCorrespondenceList> tagcorrespondencelist;
    private String token;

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

    public List<TagCorrespondenceList> getTagcorrespondencelist() {
        return tagcorrespondencelist;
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

    public void setServertime(long servertime) {
        this.servertime = servertime;
    }

    public void setTagcorrespondencelist(List<TagCorrespondenceList> tagcorrespondencelist) {
        this.tagcorrespondencelist = tagcorrespondencelist;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        // Strings are quoted and numbers are not, e.g. code=0 with a null msg gives {code=0, ...,
        // msg='null', ...}; the list prints through its own toString.
        return "{" +
                "code=" + code +
                ", expire_time=" + expire_time +
                ", msg='" + msg + '\'' +
                ", servertime=" + servertime +
                ", tagcorrespondencelist=" + tagcorrespondencelist +
                ", token='" + token + '\'' +
                '}';
    }
}
