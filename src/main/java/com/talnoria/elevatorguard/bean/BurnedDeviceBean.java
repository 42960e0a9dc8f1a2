/*
 * Wraps a list of device records, each pairing a device ID with a lock ID and an integer status.
 */
package com.talnoria.elevatorguard.bean;

import java.util.List;

public class BurnedDeviceBean {
    public static class BurnedDevice {

        private long deviceId;
        private long lockId;
        private int status;

        public long getDeviceId() {
            return deviceId;
        }

        public long getLockId() {
            return lockId;
        }

        public int getStatus() {
            return status;
        }

        public void setDeviceId(long deviceId) {
            this.deviceId = deviceId;
        }

        public void setLockId(long lockId) {
            this.lockId = lockId;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }

    private List<BurnedDevice> burnedDeviceList;

    /**
     * Returns the stored list as is, so it is null until setBurnedDeviceList is called, unlike the
     * null-safe list getters in AuthorzeRecordBean.
     */
    public List<BurnedDevice> getBurnedDeviceList() {
        return burnedDeviceList;
    }

    public void setBurnedDeviceList(List<BurnedDevice> burnedDeviceList) {
        this.burnedDeviceList = burnedDeviceList;
    }
}
