/*
 * Holds a list reply of visitor passwords: result code, message, server time, total count and the
 * entries. The getters for msg and dataList return "" or an empty list in place of null, and the
 * nested entry class does the same for createdTime and password.
 */
package com.talnoria.elevatorguard.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 访客权限密码列表
 */
public class VisitorListBean {

    private int code;
    private String msg;
    private long servertime;
    /**
     * Kept apart from dataList, so nothing here makes it equal to getDataList().size().
     */
    private int totalCount;
    private List<BuildingVisitorKeyPassword> dataList;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<BuildingVisitorKeyPassword> getDataList() {
        // A null list gives a new empty ArrayList on each call, and that list is not kept in the
        // field.
        return dataList == null ? new ArrayList<BuildingVisitorKeyPassword>() : dataList;
    }

    public void setDataList(List<BuildingVisitorKeyPassword> dataList) {
        this.dataList = dataList;
    }

    public String getMsg() {
        return msg == null ? "" : msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getServertime() {
        return servertime;
    }

    public void setServertime(long servertime) {
        this.servertime = servertime;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * A non-static inner class, so each instance is bound to an enclosing VisitorListBean and
     * cannot be created with a plain new without one.
     */
    public class BuildingVisitorKeyPassword {

        private String createdTime;
        private long id;
        private String password;

        public String getCreatedTime() {
            return createdTime == null ? "" : createdTime;
        }

        public void setCreatedTime(String createdTime) {
            this.createdTime = createdTime;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getPassword() {
            return password == null ? "" : password;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }
}
