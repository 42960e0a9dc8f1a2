/*
 * Lists visitor car orders as change records, showing the plate number and creation time, with the
 * change button registered for child click callbacks.
 */
package com.talnoria.elevatorguard.adapter.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.bean.UserVehicleBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class VehicleChangeRecordCarAdapter extends BaseQuickAdapter<UserVehicleBean.BuildingVisitorCarOrder, BaseViewHolder> {

    public VehicleChangeRecordCarAdapter(int layutID, @Nullable List<UserVehicleBean.BuildingVisitorCarOrder> data) {
        super(layutID, data);
        // Taps on tv_change reach the child click listener set by whoever owns this adapter, not
        // the row click.
        addChildClickViewIds(R.id.tv_change);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, UserVehicleBean.BuildingVisitorCarOrder item) {
        helper.setText(R.id.tv_car_number, item.getCarNumber())
                .setText(R.id.tv_reserve_time, item.getCreatedTime());
    }
}
