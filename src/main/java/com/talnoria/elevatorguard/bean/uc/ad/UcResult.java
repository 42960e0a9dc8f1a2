/*
 * Result status code and text; the JSON key message is stored in msg.
 */
package com.talnoria.elevatorguard.bean.uc.ad;

import com.google.gson.annotations.SerializedName;

public class UcResult {
    public int status;
    @SerializedName("message")
    public String msg;
}
