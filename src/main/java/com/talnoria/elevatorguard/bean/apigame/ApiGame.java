/*
 * Holds a response with a status code, a message, a server time and a list of Page entries, with a
 * getter and setter per field and a toString that nests each page's own text.
 */
package com.talnoria.elevatorguard.bean.apigame;

import java.util.List;

/**
 * 游戏H5列表详情页面
 */
public class ApiGame {


    private int code;
    private String msg;
    /**
     * Stays null until setPages is called; getPages returns the stored list itself.
     */
    private List<Page> pages;
    private long servertime;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<Page> getPages() {
        return pages;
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

    public void setPages(List<Page> pages) {
        this.pages = pages;
    }

    public void setServertime(long servertime) {
        this.servertime = servertime;
    }

    @Override
    public String toString() {
        return "{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", pages=" + pages +
                ", servertime=" + servertime +
                '}';
    }
}
