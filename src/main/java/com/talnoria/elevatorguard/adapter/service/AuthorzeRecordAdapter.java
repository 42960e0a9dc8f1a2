/*
 * Binds KeyBean authorization records to rows that show a room label, the recipient phone number
 * and the time left until the key ends.
 */
package com.talnoria.elevatorguard.adapter.service;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.bean.KeyBean;
import com.talnoria.elevatorguard.common.utils.CommonUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

public class AuthorzeRecordAdapter extends BaseQuickAdapter<KeyBean, BaseViewHolder> {

    private final CommonUtil commonUtils;

    public AuthorzeRecordAdapter(int layoutResId, @Nullable List<KeyBean> data, CommonUtil commonUtils) {
        super(layoutResId, data);
        this.commonUtils = commonUtils;
    }

    /**
     * end_time is in seconds and is multiplied by 1000 for Date, so 1700 becomes 1,700,000 ms. A
     * ParseException leaves the result as the empty string. The marker -100 from
     * formatRemainingTime is shown as 0.
     */
    private String formatEndTime(long bean) {
        Date date = new Date(bean * 1000);
        String remainTime = "";
        try {
            remainTime = commonUtils.formatRemainingTime(date, getContext());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (remainTime.equals("-100")) {
            remainTime = "0";
        }
        return remainTime;
    }

    /**
     * Joins project, building, unit and floor with no separator; the suffix character is added
     * only when device_type is 0.
     */
    private String buildRoomName(KeyBean bean) {
        return bean.project_name + bean.build_num + bean.unit_num + bean.floor_num + (bean.device_type == 0 ? "层" : "");
    }


    @Override
    protected void convert(@NonNull BaseViewHolder helper, KeyBean item) {
        helper.setText(R.id.tv_name, buildRoomName(item))
                .setText(R.id.tv_phone, item.to_mobile)
                .setText(R.id.tv_end_time, formatEndTime(item.end_time));
    }
}
