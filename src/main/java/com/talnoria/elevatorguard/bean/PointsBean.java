/*
 * Holds a points reply made of a result code, a message, a server time and three point counts,
 * read and written through getters and setters.
 */
package com.talnoria.elevatorguard.bean;

public class PointsBean {
    private int code;
    private String msg;
    private int servertime;
    private int earnPoint;
    private int remainPoint;
    private int expiringPoint;

    public int getCode() {
        return code;
    }

    public int getEarnPoint() {
        return earnPoint;
    }

    public int getExpiringPoint() {
        return expiringPoint;
    }

    public String getMsg() {
        // The only getter that changes its value, turning null into an empty string so callers can
        // use the message without a null check.
        return msg == null ? "" : msg;
    }

    public int getRemainPoint() {
        return remainPoint;
    }

    public int getServertime() {
        return servertime;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setEarnPoint(int earnPoint) {
        this.earnPoint = earnPoint;
    }

    public void setExpiringPoint(int expiringPoint) {
        this.expiringPoint = expiringPoint;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRemainPoint(int remainPoint) {
        this.remainPoint = remainPoint;
    }

    public void setServertime(int servertime) {
        this.servertime = servertime;
    }

    @Override
    public String toString() {
        // Prints the msg field itself rather than getMsg(), so an unset message shows as 'null'
        // here.
        return "PointsBean{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", servertime=" + servertime +
                ", earnPoint=" + earnPoint +
                ", remainPoint=" + remainPoint +
                ", expiringPoint=" + expiringPoint +
                '}';
    }
}
