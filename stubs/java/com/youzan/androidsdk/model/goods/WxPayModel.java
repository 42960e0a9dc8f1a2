// Stand-in for the Youzan mobile SDK (com.youzan, not on Maven Central): only the members the app calls.
package com.youzan.androidsdk.model.goods;

/** A WeChat payment request from a shop page (the prepay order id). */
public class WxPayModel {
    private String prepayId;

    public WxPayModel(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getPrepayId() {
        return prepayId;
    }
}
