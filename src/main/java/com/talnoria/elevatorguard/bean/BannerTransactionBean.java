package com.talnoria.elevatorguard.bean;

/**
 * Pairs an integer type with a start time; both are set at construction and can be replaced later
 * through the setters.
 */
public class BannerTransactionBean {

    private int type;
    private long start_time;

    public BannerTransactionBean(int type, long start_time) {
        this.type = type;
        this.start_time = start_time;
    }

    public long getStart_time() {
        return start_time;
    }

    public int getType() {
        return type;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public void setType(int type) {
        this.type = type;
    }
}
