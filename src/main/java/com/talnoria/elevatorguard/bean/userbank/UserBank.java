/*
 * Holds one response's code, msg, servertime, expire_time and token plus a default_bank list, each
 * read and written through plain getters and setters that do no checks.
 */
package com.talnoria.elevatorguard.bean.userbank;

import java.util.List;

public class UserBank {

    private int code;
    private long expire_time;
    private String msg;
    private long servertime;
    private String token;
    /**
     * Null until set; setDefault_bank stores the given list itself rather than a copy, so the
     * getter returns that same object.
     */
    private List<DefaultBank> default_bank;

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

    public List<DefaultBank> getDefault_bank() {
        return default_bank;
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

    public void setDefault_bank(List<DefaultBank> default_bank) {
        this.default_bank = default_bank;
    }

    @Override
    public String toString() {
        // Prints default_bank second, ahead of expire_time, unlike the field order; e.g. code=0
        // with a null list gives {code=0, default_bank=null, expire_time=...}, with msg and token
        // quoted.
        return "{" +
                "code=" + code +
                ", default_bank=" + default_bank +
                ", expire_time=" + expire_time +
                ", msg='" + msg + '\'' +
                ", servertime=" + servertime +
                ", token='" + token + '\'' +
                '}';
    }
}
