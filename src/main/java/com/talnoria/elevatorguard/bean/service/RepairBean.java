/*
 * Response holder with a code, a message, a server time and a URL. Unlike the other envelopes,
 * servertime is an int here.
 */
package com.talnoria.elevatorguard.bean.service;

public class RepairBean {

    private int code;
    private String msg;
    private int servertime;
    private String url;


    public RepairBean(){

    }


    public int getCode() {
        return code;
    }

    public String getMsg() {
        // Both string getters turn null into an empty string, so callers always get a non-null
        // message and URL.
        if (msg == null) {
            return "";
        }
        return msg;
    }

    public int getServertime() {
        return servertime;
    }

    public String getUrl() {
        if (url == null) {
            return "";
        }
        return url;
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
