/*
 * Holds a response with a numeric code, a message, an open user id, a server time and a store URL,
 * with a getter and setter for each field.
 */
package com.talnoria.elevatorguard.bean;

public class YouzanLoginBean {
    private int code;
    private String msg;
    private String openUserId;
    private int servertime;
    private String storeUrl;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        // The string getters turn a null field into an empty string, so getMsg, getOpenUserId and
        // getStoreUrl never return null, while the setters still store null as given.
        if (msg == null) {
            return "";
        }
        return msg;
    }

    public String getOpenUserId() {
        if (openUserId == null) {
            return "";
        }
        return openUserId;
    }

    public int getServertime() {
        return servertime;
    }

    public String getStoreUrl() {
        if (storeUrl == null) {
            return "";
        }
        return storeUrl;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setOpenUserId(String openUserId) {
        this.openUserId = openUserId;
    }

    public void setServertime(int servertime) {
        this.servertime = servertime;
    }

    public void setStoreUrl(String storeUrl) {
        this.storeUrl = storeUrl;
    }
}
