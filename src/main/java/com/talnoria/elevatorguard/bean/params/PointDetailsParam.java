/*
 * Collects the query for one page of point details as key/value pairs.
 */
package com.talnoria.elevatorguard.bean.params;

import com.talnoria.elevatorguard.common.utils.Params;

public class PointDetailsParam extends Params {
    private String beginDate;
    private long buildingId;
    private String endDate;
    private int pageSize;
    private int startIndex;
    private int startPage;

    /**
     * Each setter writes through the inherited put under its own key, so the values live in the
     * stored pairs while the declared fields stay unset.
     */
    public void setBeginDate(String startTime) {
        this.put("beginDate", startTime);
    }

    public void setBuildingId(long id) {
        put("buildingId", id);
    }

    public void setEndDate(String endTime) {
        this.put("endDate", endTime);
    }

    public void setPageSize(int pageSize) {
        this.put("pageSize", pageSize);
    }

    public void setStartIndex(int startIndex) {
        put("startIndex", startIndex);
    }

    public void setStartPage(int startPage) {
        put("startPage", startPage);
    }
}
