package com.talnoria.elevatorguard.bean;

/**
 * Common response fields: status code, message and server time.
 */
public class BaseBean {

    private int code;
    private String msg;
    private long servertime;

    public int getCode() {
        return code;
    }

    /**
     * Returns an empty string instead of null, so callers can compare or display msg directly.
     */
    public String getMsg() {
        return msg != null ? msg : "";
    }

    public long getServertime() {
        return servertime;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setServertime(long servertime) {
        this.servertime = servertime;
    }
}
