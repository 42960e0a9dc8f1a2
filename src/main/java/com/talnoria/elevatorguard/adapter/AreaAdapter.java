/*
 * Binds each display config entry to a list item: its name, an icon loaded from the entry's icon
 * value with a fallback mipmap, and an unread message badge.
 */
package com.talnoria.elevatorguard.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.bean.AreaBean;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class AreaAdapter extends BaseQuickAdapter<AreaBean.AppDisplayConfigListBean, BaseViewHolder> {


    public AreaAdapter(int layoutResId, @NonNull List<AreaBean.AppDisplayConfigListBean> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(@NonNull BaseViewHolder helper, AreaBean.AppDisplayConfigListBean item) {
        // The badge shows only for function id "func_im_group_chat" with a positive count; the id
        // must not be null, because equals is called on it.
        helper.setText(R.id.tv_id, item.getName())
                .setVisible(R.id.tv_msg_count, item.getFunctionId().equals("func_im_group_chat") && item.getMsgNumber() > 0);

        ImageView iconView = (ImageView) helper.getView(R.id.iv_id);
        UiUtils.loadContextImage(getContext(), R.mipmap.icon_func_car, item.getIcon(), iconView, null);

        TextView text = (TextView) helper.getView(R.id.tv_msg_count);
        // Counts above 99 are capped, e.g. 150 shows "99+" and 42 shows "42"; the text is set even
        // while the badge is hidden.
        if(item.getMsgNumber()>99) {
            text.setText("99+");
        } else {
            text.setText(String.valueOf(item.getMsgNumber()));
        }
    }
}
