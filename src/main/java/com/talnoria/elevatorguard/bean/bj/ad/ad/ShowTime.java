/*
 * One display interval of an ad (start, end and status) copied from a stored BjDspShowLog row and
 * kept in AdvShowInfo.times.
 */
package com.talnoria.elevatorguard.bean.bj.ad.ad;

import com.talnoria.elevatorguard.database.bean.BjDspShowLog;

public class ShowTime {
    /**
     * 时间戳
     */
    public long startTime;
    public long endTime;
    public short showStatus;

    public ShowTime(BjDspShowLog bjDspShowLog) {
        this.showStatus = bjDspShowLog.showStatus;
        this.startTime = bjDspShowLog.startTime;
        this.endTime = bjDspShowLog.endTime;
    }

    @Override
    public String toString() {
        return "{" +
                "startTime:" + startTime +
                ", endTime:" + endTime +
                ", showStatus:" + showStatus +
                '}';
    }
}
