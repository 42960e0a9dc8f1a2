/*
 * Holds the show and click ad URL values, both read into plain String fields.
 */
package com.talnoria.elevatorguard.bean.uc.ad;

import com.google.gson.annotations.SerializedName;

public class UcAdContent {
    @SerializedName("show_ad_url_array")
    public String showAdUrls;

    @SerializedName("click_ad_url_array")
    public String clickAdUrls;
}
