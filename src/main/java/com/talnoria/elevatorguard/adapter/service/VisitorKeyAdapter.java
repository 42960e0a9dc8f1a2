/*
 * Binds KeyBean keys to rows with the key name and a visitor button whose label and visibility
 * depend on the stored device type.
 */
package com.talnoria.elevatorguard.adapter.service;

import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talnoria.elevatorguard.AppPrefs;
import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.bean.KeyBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class VisitorKeyAdapter extends BaseQuickAdapter<KeyBean, BaseViewHolder> {

    public VisitorKeyAdapter(int layutID, @Nullable List<KeyBean> data) {
        super(layutID, data);
        addChildClickViewIds(R.id.btn_visitor);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, KeyBean item) {

        // The label depends on whether the device type is 1. The button is hidden only when the
        // key type is 100 and the device type is 2; every other combination shows it.
        helper.setText(R.id.tv_key_name, item.getKeyName(getContext()))
                .setText(R.id.btn_visitor, AppPrefs.getDeviceType() == 1
                        ? "访客授权"
                        : "访客密码")
                .setGone(R.id.btn_visitor, !(item.type != 100 || AppPrefs.getDeviceType() != 2));

        // Names that wrap to more than one line align to the start, and single-line names stay
        // centered.
        TextView keyNameTv = helper.getView(R.id.tv_key_name);
        if (keyNameTv.getLineCount() > 1) {
            keyNameTv.setGravity(Gravity.START);
        } else {
            keyNameTv.setGravity(Gravity.CENTER);
        }
        TextView textView = helper.getView(R.id.btn_visitor);
        AppPrefs.getDeviceType();
    }

}
