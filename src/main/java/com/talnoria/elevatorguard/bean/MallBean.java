package com.talnoria.elevatorguard.bean;

import java.util.List;

/**
 * Response with a code, a message and a list of Pages.
 */
public class MallBean {

    private int code;
    private String msg;
    private List<Pages> pages;

    public int getCode() {
        return code;
    }

    /**
     * Unlike BaseBean, returns msg as stored, so it can be null; getPages can be null too.
     */
    public String getMsg() {
        return msg;
    }

    public List<Pages> getPages() {
        return pages;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPages(List<Pages> pages) {
        this.pages = pages;
    }

}
