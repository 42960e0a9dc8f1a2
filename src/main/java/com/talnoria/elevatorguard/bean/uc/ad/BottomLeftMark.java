/*
 * Corner label data; mark has no annotation, so Gson reads it from the key of the same name.
 */
package com.talnoria.elevatorguard.bean.uc.ad;

import com.google.gson.annotations.SerializedName;

public class BottomLeftMark {
    @SerializedName("mark_color")
    public int color;
    @SerializedName("mark_icon_url")
    public String iconUrl;
    public String mark;
}
