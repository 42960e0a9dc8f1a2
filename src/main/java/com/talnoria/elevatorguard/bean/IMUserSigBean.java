/*
 * Response holding a status code, message, token, IM user signature and server time.
 */
package com.talnoria.elevatorguard.bean;

public class IMUserSigBean {

    private int code;
    private String msg;
    private String token;
    private String imUserSig;
    private long servertime;

    public int getCode() {
        return code;
    }

    /**
     * This and the other String getters return an empty string when the field is null, so an
     * absent signature reads as empty rather than null.
     */
    public String getImUserSig() {
        return imUserSig != null ? imUserSig : "";
    }

    public String getMsg() {
        return msg != null ? msg : "";
    }

    public long getServertime() {
        return servertime;
    }

    public String getToken() {
        return token != null ? token : "";
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setImUserSig(String imUserSig) {
        this.imUserSig = imUserSig;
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

}
