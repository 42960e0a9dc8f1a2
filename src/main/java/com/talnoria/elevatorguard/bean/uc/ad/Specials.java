/*
 * Group item extending UcCommonField: a description, its own corner mark and a nested list of
 * Article items, each parsed with the same key mappings as top-level articles.
 */
package com.talnoria.elevatorguard.bean.uc.ad;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Specials extends UcCommonField {
    @SerializedName("enter_desc")
    public String enterDesc;
    @SerializedName("articles")
    public List<Article> articles;
    @SerializedName("bottom_left_mark")
    public BottomLeftMark bottomLeftMark;
}
