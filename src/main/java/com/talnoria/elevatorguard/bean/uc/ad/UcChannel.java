/*
 * Top-level response: status code and message, server time, an extension object read into the
 * empty Extension class, the data payload and a separate result status.
 */
package com.talnoria.elevatorguard.bean.uc.ad;

import com.google.gson.annotations.SerializedName;

public class UcChannel {
    @SerializedName("code")
    public int code;

    @SerializedName("msg")
    public String msg;

    @SerializedName("servertime")
    public long serverTime;

    public Extension extension;

    @SerializedName("data")
    public UcData data;

    @SerializedName("result")
    public UcResult result;

}
