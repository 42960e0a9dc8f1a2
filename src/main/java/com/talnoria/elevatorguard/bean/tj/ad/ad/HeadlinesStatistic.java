/*
 * Holder linking a RecyclerView view holder to its item height and a location array, which is
 * stored by reference so later writes to it show through.
 */
package com.talnoria.elevatorguard.bean.tj.ad.ad;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 头条列表播放实体类
 */
public class HeadlinesStatistic {
    public final RecyclerView.ViewHolder holder;
    public final int itemHeight;
    public final int[] location;

    public HeadlinesStatistic(RecyclerView.ViewHolder holder, int itemHeight, int[] location) {
        this.holder = holder;
        this.itemHeight = itemHeight;
        this.location = location;
    }
}
