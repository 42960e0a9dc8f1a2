/*
 * Response wrapper with the same code, msg, data and result fields as UcChannel, but without
 * servertime or extension.
 */
package com.talnoria.elevatorguard.bean.uc.ad;

import com.google.gson.annotations.SerializedName;

public class GetChannel {
    public int code;
    public String msg;
    @SerializedName("data")
    public UcData data;

    @SerializedName("result")
    public UcResult result;
}
