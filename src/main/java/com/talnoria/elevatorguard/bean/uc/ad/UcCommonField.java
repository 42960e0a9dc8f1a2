/*
 * Fields shared by Article and Specials through inheritance; unannotated ones such as id, title,
 * url, subhead and recoid bind to JSON keys of the same name.
 */
package com.talnoria.elevatorguard.bean.uc.ad;

import com.google.gson.annotations.SerializedName;

public class UcCommonField {
    public String id;
    public String title;
    public String url;
    public String subhead;
    @SerializedName("item_type")
    public int itemType;
    @SerializedName("style_type")
    public int styleType;
    public String recoid;
}
