/*
 * Pairs an advertiser code with an untyped ad payload; the constructor leaves adId null for
 * callers to set.
 */
package com.talnoria.elevatorguard.bean.tj.ad.ad;

public class AdParcel {

    public String adId;

    public int advertiser;

    public Object adData;

    public AdParcel(int advertiser, Object adData) {
        this.advertiser = advertiser;
        this.adData = adData;
    }
}
