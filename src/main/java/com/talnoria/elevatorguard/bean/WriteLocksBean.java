/*
 * Models a reply as three nested levels: the reply, its building devices, and each device's lock
 * list. Every level implements Serializable, so a whole WriteLocksBean can go through Java
 * serialization; a nested type without it would make writing throw NotSerializableException. Most
 * getters return fields as stored, null included; only deviceType, unitName, buildName and
 * liftName turn null into an empty string.
 */
package com.talnoria.elevatorguard.bean;

import java.io.Serializable;
import java.util.List;

public class WriteLocksBean implements Serializable {

    private int code;
    private String msg;
    private int servertime;
    private List<BuildingDeviceListBean> buildingDeviceList;

    public List<BuildingDeviceListBean> getBuildingDeviceList() {
        // Returns null when the list was never set, so callers must check before iterating.
        return buildingDeviceList;
    }

    public void setBuildingDeviceList(List<BuildingDeviceListBean> buildingDeviceList) {
        this.buildingDeviceList = buildingDeviceList;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        // Returns msg as stored, so it can be null, unlike the msg getters of PointsBean,
        // RepairBean and VisitorListBean.
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getServertime() {
        return servertime;
    }

    public void setServertime(int servertime) {
        this.servertime = servertime;
    }

    /**
     * One device with unBurnedNum and burnedNum counts, a type, name fields and its lock list.
     * Because the class is static, it needs no enclosing WriteLocksBean.
     */
    public static class BuildingDeviceListBean implements Serializable {

        private int id;
        /**
         * Both counts are stored apart from buildingLockList, so nothing here keeps them in step
         * with the locks in the list.
         */
        private int unBurnedNum;
        private String deviceType;
        private int burnedNum;
        private String name;
        private String unitName;
        private String buildName;
        private String liftName;
        private List<BuildingLockListBean> buildingLockList;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getUnBurnedNum() {
            return unBurnedNum;
        }

        public void setUnBurnedNum(int unBurnedNum) {
            this.unBurnedNum = unBurnedNum;
        }

        public String getDeviceType() {
            // Returns "" in place of null, as do getUnitName, getBuildName and getLiftName;
            // getName does not.
            return deviceType == null ? "" : deviceType;
        }

        public void setDeviceType(String deviceType) {
            this.deviceType = deviceType;
        }

        public int getBurnedNum() {
            return burnedNum;
        }

        public void setBurnedNum(int burnedNum) {
            this.burnedNum = burnedNum;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUnitName() {
            return unitName == null ? "" : unitName;
        }

        public void setUnitName(String unitName) {
            this.unitName = unitName;
        }

        public String getBuildName() {
            return buildName == null ? "" : buildName;
        }

        public void setBuildName(String buildName) {
            this.buildName = buildName;
        }

        public String getLiftName() {
            return liftName == null ? "" : liftName;
        }

        public void setLiftName(String liftName) {
            this.liftName = liftName;
        }

        public List<BuildingLockListBean> getBuildingLockList() {
            // Null when never set, so check it before iterating.
            return buildingLockList;
        }

        public void setBuildingLockList(List<BuildingLockListBean> buildingLockList) {
            this.buildingLockList = buildingLockList;
        }

        /**
         * One lock entry with a numeric status and its statusName text, section, ctlAddress, id,
         * name, icBeginSector, license and buildingLicense. Every getter returns the raw field, so
         * the string getters can return null.
         */
        public static class BuildingLockListBean implements Serializable {

            /**
             * status and statusName are set separately, and neither is derived from the other
             * here.
             */
            private int status;
            private String statusName;
            private String section;
            /**
             * ctlAddress and icBeginSector are plain ints, so they are 0 until set.
             */
            private int ctlAddress;
            private int id;
            private String name;
            private int icBeginSector;
            private String license;
            private String buildingLicense;

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getStatusName() {
                return statusName;
            }

            public void setStatusName(String statusName) {
                this.statusName = statusName;
            }

            public String getSection() {
                return section;
            }

            public void setSection(String section) {
                this.section = section;
            }

            public int getCtlAddress() {
                return ctlAddress;
            }

            public void setCtlAddress(int ctlAddress) {
                this.ctlAddress = ctlAddress;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getIcBeginSector() {
                return icBeginSector;
            }

            public void setIcBeginSector(int icBeginSector) {
                this.icBeginSector = icBeginSector;
            }

            public String getLicense() {
                return license;
            }

            public void setLicense(String license) {
                this.license = license;
            }

            public String getBuildingLicense() {
                return buildingLicense;
            }

            public void setBuildingLicense(String buildingLicense) {
                this.buildingLicense = buildingLicense;
            }
        }
    }
}
