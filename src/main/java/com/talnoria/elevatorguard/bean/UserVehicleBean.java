/*
 * Wraps one visitor car order on top of BaseBean. The nested order class is static, so it can be
 * created without an outer instance, and VehicleRecordBean reuses it in its list.
 */
package com.talnoria.elevatorguard.bean;

/**
 * 访客用户【车辆】
 */
public class UserVehicleBean extends BaseBean {

    /**
     * Null until set, and getBuildingVisitorCarOrder returns it unchanged.
     */
    private BuildingVisitorCarOrder buildingVisitorCarOrder;

    public BuildingVisitorCarOrder getBuildingVisitorCarOrder() {
        return buildingVisitorCarOrder;
    }

    public void setBuildingVisitorCarOrder(BuildingVisitorCarOrder buildingVisitorCarOrder) {
        this.buildingVisitorCarOrder = buildingVisitorCarOrder;
    }

    /**
     * Holds a car number, a created-time string and a long id. Both string getters return an empty
     * string in place of null, and id defaults to 0.
     */
    public static class BuildingVisitorCarOrder {

        private String carNumber;
        private String createdTime;
        private long id;

        public String getCarNumber() {
            return carNumber == null ? "" : carNumber;
        }

        public void setCarNumber(String carNumber) {
            this.carNumber = carNumber;
        }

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
    }
}
