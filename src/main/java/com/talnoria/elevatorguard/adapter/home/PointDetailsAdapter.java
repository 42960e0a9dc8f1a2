/*
 * Binds each point detail to one list row, putting the point value, the reason text and the
 * creation time into three text views.
 */
package com.talnoria.elevatorguard.adapter.home;

import androidx.annotation.Nullable;
import androidx.annotation.NonNull;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.bean.PointDetailsBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class PointDetailsAdapter extends BaseQuickAdapter<PointDetailsBean.KeyUserPointDetail, BaseViewHolder> {

    public PointDetailsAdapter(int layoutResId, @Nullable List<PointDetailsBean.KeyUserPointDetail> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, PointDetailsBean.KeyUserPointDetail item) {
        // Appending "" turns the long point value into text, e.g. 15 becomes "15"; the other two
        // getters already give "" for missing values.
        helper.setText(R.id.tv_points, item.getPoint() + "")
                .setText(R.id.tv_reason, item.getDetail())
                .setText(R.id.tv_time, item.getCreatedTime());
    }
}
