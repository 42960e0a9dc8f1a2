// Stand-in for the Youzan mobile SDK (com.youzan, not on Maven Central): only the members the app calls.
package com.youzan.androidsdk.model.trade;

/** A finished payment of a shop order. */
public class TradePayFinishedModel {
    private String tid;
    private int status;

    public TradePayFinishedModel(String tid, int status) {
        this.tid = tid;
        this.status = status;
    }

    public String getTid() {
        return tid;
    }

    public int getStatus() {
        return status;
    }
}
