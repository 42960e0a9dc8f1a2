/*
 * Two lists of DAppUserRankStock rows. Their SerializedName keys match the field names.
 */
package com.talnoria.elevatorguard.bean.stock;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetStockRankList {
    @SerializedName("stockList")
    public List<DAppUserRankStock> stockList;

    @SerializedName("stockChampionList")
    public List<DAppUserRankStock> stockChampionList;
}
