/*
 * Shows each FunctionBean as an item with its name text and its icon, using the layout passed to
 * the constructor.
 */
package com.talnoria.elevatorguard.adapter.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.bean.service.FunctionBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class BaseFuntionAdapter extends BaseQuickAdapter<FunctionBean, BaseViewHolder> {

    public BaseFuntionAdapter(int layutID, @Nullable List<FunctionBean> data) {
        super(layutID, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, FunctionBean item) {
        // getFunIcon must return a drawable resource id, because it goes straight to
        // setImageResource.
        helper.setText(R.id.tv_item, item.getFunName())
                .setImageResource(R.id.iv_item, item.getFunIcon())
        ;
    }
}
