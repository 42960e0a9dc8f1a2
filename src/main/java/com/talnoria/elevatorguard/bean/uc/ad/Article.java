/*
 * Gson maps each annotated field to the snake_case JSON key named in its annotation, while id,
 * title and the other shared fields are inherited from UcCommonField.
 */
package com.talnoria.elevatorguard.bean.uc.ad;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Article extends UcCommonField {
    @SerializedName("ad_content")
    public UcAdContent adContent;
    @SerializedName("share_url")
    public String shareUrl;
    /**
     * Primitive counts and times stay 0 when the JSON omits their keys, while object and list
     * fields stay null.
     */
    @SerializedName("cmt_cnt")
    public int cmtCnt;
    @SerializedName("publish_time")
    public long publishTime;
    @SerializedName("source_name")
    public String sourceName;
    @SerializedName("show_impression_url")
    public String showImpressionUrl;
    @SerializedName("app_download_desc")
    public String appDownloadDesc;
    @SerializedName("app_download_url")
    public String appDownloadUrl;

    @SerializedName("dislike_infos")
    public List<DislikeInfo> dislikeInfos;
    @SerializedName("bottom_left_mark")
    public BottomLeftMark bottomLeftMark;
    @SerializedName("videos")
    public List<UcVideo> videos;
    @SerializedName("thumbnails")
    public List<Thumbnail> thumbnails;
}
