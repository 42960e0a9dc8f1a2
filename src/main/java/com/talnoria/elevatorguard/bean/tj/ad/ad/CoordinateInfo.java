/*
 * Location snapshot taken from an AMapLocation, keeping its longitude, latitude and fix time.
 * isValid holds while the fix is under five minutes (300000 ms) old: with timestamp t it is true
 * at t + 299999 and false from t + 300000.
 */
package com.talnoria.elevatorguard.bean.tj.ad.ad;

import com.amap.api.location.AMapLocation;

public class CoordinateInfo {

    public double lng;
    public double lat;

    /**
     * 在高德坐标系上，该字段值固定为3
     */
    public int coordinateType = 3;

	/**
	 * 坐标的具体时间(ms)
	 */
	public long timestamp;
	
	/**
	 * 自定义坐标过期时间
	 */
	private long TIMEOUT_MILLISECONDS = 1000 * 60 * 5;

    public CoordinateInfo(AMapLocation location) {
        timestamp = location.getTime();
        lng = location.getLongitude();
        lat = location.getLatitude();
    }

    public boolean isValid() {
        return System.currentTimeMillis() - timestamp < TIMEOUT_MILLISECONDS;
    }

    @Override
	public String toString() {
		return '{' +
				"coordinateType:" + coordinateType +
				", lng:" + lng +
				", lat:" + lat +
				", timestamp:" + timestamp +
				'}';
	}
}
