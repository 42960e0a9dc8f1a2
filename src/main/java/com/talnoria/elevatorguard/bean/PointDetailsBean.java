/*
 * Holds a parsed point-detail reply: one page of entries plus paging counters, where each entry
 * carries a creation time, a reason text and a point value. Getters turn missing lists and strings
 * into empty ones, so callers need no null checks.
 */
package com.talnoria.elevatorguard.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分明细实体
 */
public class PointDetailsBean extends BaseBean {

    private List<KeyUserPointDetail> dataList;
    private int startIndex;
    private int totalCount;

    public List<KeyUserPointDetail> getDataList() {
        // A missing list yields a new empty list, so a reply without dataList reads as a page of
        // zero entries.
        return dataList == null ? new ArrayList<>() : dataList;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setDataList(List<KeyUserPointDetail> dataList) {
        this.dataList = dataList;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * One bill entry, shown as one list row by PointDetailsAdapter.
     */
    public class KeyUserPointDetail {
        private String createdTime;
        private String detail;
        private long point;

        public String getCreatedTime() {
            return createdTime == null ? "" : createdTime;
        }

        public String getDetail() {
            return detail == null ? "" : detail;
        }

        public long getPoint() {
            return point;
        }

        public void setCreatedTime(String createdTime) {
            this.createdTime = createdTime;
        }

        public void setDetail(String detail) {
            this.detail = detail;
        }

        public void setPoint(long point) {
            this.point = point;
        }
    }
}
