/*
 * Groups a RecyclerView view holder with its item height and a location array. The array is kept
 * by reference, not copied, so later writes to it show through.
 */
package com.talnoria.elevatorguard.bean.bj.ad.ad;

import androidx.recyclerview.widget.RecyclerView;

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
