/*
 * Holds a repair reply with a code, a message, a server time and a url. getMsg and getUrl return
 * an empty string in place of null, and code and servertime stay 0 when never set.
 */
package com.talnoria.elevatorguard.bean;

public class RepairBean {
    private int code;
    private String msg;
    private int servertime;
    private String url;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg == null ? "" : msg;
    }

    public int getServertime() {
        return servertime;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setServertime(int servertime) {
        this.servertime = servertime;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
