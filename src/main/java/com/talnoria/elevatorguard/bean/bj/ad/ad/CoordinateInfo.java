/*
 * A location fix with its capture time. isValid treats the fix as fresh for five minutes.
 */
package com.talnoria.elevatorguard.bean.bj.ad.ad;

public class CoordinateInfo {
    public int coordinateType;

    private long TIMEOUT_MILLISECONDS = 5 * 60 * 1000; //默认过期时间为五分钟
    /**
     * 经度
     */
    public double lng;
    /**
     * 纬度
     */
    public double lat;
    /**
     * 经纬度获取的时间戳
     */
    public long timestamp;

    /**
     * Valid only while fewer than 300000 ms have passed since timestamp: a fix taken 299999 ms ago
     * passes, and one taken exactly 300000 ms ago fails.
     */
    public boolean isValid() {
        return (System.currentTimeMillis() - timestamp) < TIMEOUT_MILLISECONDS;
    }

    @Override
    public String toString() {
        return "{" +
                "coordinateType:" + coordinateType +
                ", lng:" + lng +
                ", lat:" + lat +
                ", timestamp:" + timestamp +
                '}';
    }
}
