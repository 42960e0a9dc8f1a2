/*
 * Video id, URL, length and view count; view_cnt keeps the snake_case key as its field name, and
 * poster reuses Thumbnail.
 */
package com.talnoria.elevatorguard.bean.uc.ad;

import com.google.gson.annotations.SerializedName;

public class UcVideo {
    public String id;
    public String url;
    public int length;
    public int view_cnt;
    @SerializedName("poster")
    public Thumbnail poster;

}
