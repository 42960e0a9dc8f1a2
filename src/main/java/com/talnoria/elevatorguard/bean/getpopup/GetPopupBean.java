/*
 * Reply envelope for the pop-up advertisement request, holding the status code and msg, the
 * session token with its expire_time and servertime, and the list of Popup entries. Unlike the
 * community beans, it is not Serializable and has no toString.
 */
package com.talnoria.elevatorguard.bean.getpopup;

import java.util.List;

/**
 * 获取弹窗广告
 */
public class GetPopupBean {
    private int code;
    private long expire_time;
    private String msg;
    /**
     * Null when the reply has no popup key; an empty JSON array gives an empty list instead.
     */
    private List<Popup> popup;
    private long servertime;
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

    public List<Popup> getPopup() {
        return popup;
    }

    public long getServertime() {
        return servertime;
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

    public void setPopup(List<Popup> popup) {
        this.popup = popup;
    }

    public void setServertime(long servertime) {
        this.servertime = servertime;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
