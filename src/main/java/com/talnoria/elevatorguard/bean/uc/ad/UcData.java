/*
 * Payload of a channel response: an ordered list of UcItem entries plus Article and Specials
 * objects held in maps keyed by string.
 */
package com.talnoria.elevatorguard.bean.uc.ad;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class UcData {
    @SerializedName("items")
    public List<UcItem> items;
    @SerializedName("articles")
    public Map<String, Article> articles;
    @SerializedName("specials")
    public Map<String, Specials> specials;
}
