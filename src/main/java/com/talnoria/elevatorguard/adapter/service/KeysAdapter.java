/*
 * Binds KeyBean keys to rows that show a name, an end time, a remark, a lock icon for whether the
 * key is still usable, a debug view and a common-key switch. Four child views are registered for
 * click callbacks and tagged on each bind, so a click handler can tell them apart by tag.
 */
package com.talnoria.elevatorguard.adapter.service;

import android.app.Activity;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.bean.KeyBean;
import com.talnoria.elevatorguard.common.utils2.CcbDateUtils;
import com.talnoria.elevatorguard.common.utils.CommonUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class KeysAdapter extends BaseQuickAdapter<KeyBean, BaseViewHolder> {

    private CommonUtil commonUtils;
    private Activity activity;

    public KeysAdapter(Activity activity, int layoutResId, @Nullable List<KeyBean> data, CommonUtil commonUtils) {
        super(layoutResId, data);
        this.commonUtils = commonUtils;
        this.activity = activity;
        addChildClickViewIds(R.id.tv_remark, R.id.iv_lock, R.id.switch_view, R.id.tv_device_debug);
    }

    /**
     * Key type 1 uses its own pattern and every other type uses the default one; time must be in
     * milliseconds.
     */
    private String formatKeyTime(long time, int type) {
        if (type == 1) {
            return CcbDateUtils.formatTime(time, CcbDateUtils.TYPE_ONE_FORMAT);
        } else {
            return CcbDateUtils.formatTime(time, CcbDateUtils.DEFAULT_FORMAT);
        }
    }

    /**
     * end_time is in seconds and is compared with the current time in seconds. A key that is still
     * valid and has dely 0 gets an icon by type (1, 100, otherwise the default); any other key
     * gets the disabled icon.
     */
    private int getLockIcon(long end_time, int dely, int type) {
        if (end_time >= System.currentTimeMillis() / 1000 && dely == 0) {
            switch (type) {
                case 1:
                    return R.drawable.btn_key_1;
                case 100:
                    return R.drawable.btn_key_100;
                default:
                    return R.drawable.btn_key_0;
            }
        } else {
            return R.mipmap.key6_disable;
        }
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, KeyBean item) {
        int type = item.type;
        long endTime = item.end_time;

        // end_time is stored in seconds, hence the multiplication by 1000. Type 5 keys look up
        // their remark by ids and all others by id. The debug view shows only for type 100 with
        // setup 1 and an end time strictly after now.
        helper.setText(R.id.tv_name, item.getKeyName(getContext()))
                .setText(R.id.tv_time, formatKeyTime(endTime * 1000, type))
                .setText(R.id.tv_remark, commonUtils.getRemarkName(type == 5 ? item.ids.toString() : String.valueOf(item.id)))
                .setImageResource(R.id.iv_lock, getLockIcon(endTime, item.dely, type))
                .setGone(R.id.tv_device_debug, !(type == 100 && item.setup == 1 && endTime > System.currentTimeMillis() / 1000));
        // Tags and the switch state are set again on every bind, because a recycled row would
        // otherwise keep the previous item's values.
        helper.getView(R.id.tv_remark).setTag(TAG_REMARK);
        helper.getView(R.id.iv_lock).setTag(TAG_LOCK);
        helper.getView(R.id.tv_device_debug).setTag(TAG_DEVICE_DEBUG);
        helper.getView(R.id.switch_view).setTag(TAG_SWITCH_VIEW);
        ((CompoundButton) helper.getView(R.id.switch_view)).setChecked(item.isCommon == 1);

    }

    /**
     * Tag values that identify which child view was clicked.
     */
    public static final String TAG_REMARK = "remark";
    public static final String TAG_LOCK = "lock";
    public static final String TAG_DEVICE_DEBUG = "deviceDebug";
    public static final String TAG_SWITCH_VIEW = "switch_view";
}
