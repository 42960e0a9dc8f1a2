/*
 * Extends BaseBean with a list of the car orders defined in UserVehicleBean.
 */
package com.talnoria.elevatorguard.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆列表
 */
public class VehicleRecordBean extends BaseBean {

    private List<UserVehicleBean.BuildingVisitorCarOrder> dataList;

    public List<UserVehicleBean.BuildingVisitorCarOrder> getDataList() {
        // A null field gives a new empty list on each call. That list is not stored, so adding to
        // it leaves dataList null; use setDataList to store entries.
        return dataList == null ? new ArrayList<UserVehicleBean.BuildingVisitorCarOrder>() : dataList;
    }

    public void setDataList(List<UserVehicleBean.BuildingVisitorCarOrder> buildingVisitorCarOrder) {
        this.dataList = buildingVisitorCarOrder;
    }
}
