/*
 * Pairs an advertiser code with an untyped ad payload; adId starts null.
 */
package com.talnoria.elevatorguard.bean.bj.ad.ad;

/**
 * 广告
 */

public class AdParcel {
    public int advertiser;
    public Object adData;
    public String adId;

    public AdParcel(int advertiser, Object adData) {
        this.advertiser = advertiser;
        this.adData = adData;
    }
}
