/*
 * Binds service-area display configs to items with a name, a remote icon and an unread-count
 * badge.
 */
package com.talnoria.elevatorguard.adapter.service;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.bean.AreaBean;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class LifeFuntionAdapter extends BaseQuickAdapter<AreaBean.AppDisplayConfigListBean, BaseViewHolder> {

    public LifeFuntionAdapter(int layutID, @Nullable List<AreaBean.AppDisplayConfigListBean> data) {
        super(layutID, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, AreaBean.AppDisplayConfigListBean item) {
        // The badge is visible only for the group chat function with a count above zero, but its
        // text is still set for every item.
        helper.setText(R.id.tv_item, item.getName())
                .setVisible(R.id.tv_msg_count, item.getFunctionId().equals("func_im_group_chat") && item.getMsgNumber() > 0)
        ;

        ImageView imageView = helper.getView(R.id.iv_item);
        // Glide loads the icon URL and falls back to the car icon if the load fails.
        Glide.with(getContext())
                .load(item.getIcon())
                .error(R.mipmap.icon_func_car)
                .into(imageView);

        TextView tv_msg_count = helper.getView(R.id.tv_msg_count);
        // Counts above 99 are capped in the text, so 150 shows as 99+ and 7 shows as 7.
        if (item.getMsgNumber() > 99) {
            tv_msg_count.setText("99+");
        } else {
            tv_msg_count.setText(String.valueOf(item.getMsgNumber()));
        }
    }
}
