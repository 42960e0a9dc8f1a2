/*
 * Shows a full-width on-screen keyboard for entering a licence plate, built from one inflated
 * layout with two panels, a province panel and a number panel, of which switchMode keeps exactly
 * one visible. The constructor inflates the layout and wires every key in both id arrays to this
 * window's onClick. onClick turns each tap into onDelete or onCharSelected on the listener given
 * to setPlateListener, so that listener must be set before the first key tap. As a lifecycle
 * observer, the window dismisses itself when the observed owner reaches ON_DESTROY.
 */
package com.bluetooth.carpicker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleEventObserver;

import com.talnoria.elevatorguard.R;

import androidx.annotation.NonNull;

/**
 * 车牌键盘弹窗, 入参为Activity
 * 外部调用 switchMode(mode) 方法切换省份键盘或号码键盘
 * 外部需实现onDelete()和onCharSelected()方法获取选中的值
 */
public class LicensePlatePopupWindow extends PopupWindow implements LifecycleEventObserver ,View.OnClickListener{
    private Activity activity;
    /**
     * Ids of the province panel keys; the last one is the delete key, which onClick reports as
     * onDelete rather than as a character.
     */
    private static final int[] provinceIds = {R.id.select_province_11_tv, R.id.select_province_12_tv, R.id.select_province_13_tv, R.id.select_province_14_tv, R.id.select_province_15_tv, R.id.select_province_16_tv, R.id.select_province_17_tv, R.id.select_province_18_tv, R.id.select_province_19_tv, R.id.select_province_110_tv, R.id.select_province_21_tv, R.id.select_province_22_tv, R.id.select_province_23_tv, R.id.select_province_24_tv, R.id.select_province_25_tv, R.id.select_province_26_tv, R.id.select_province_27_tv, R.id.select_province_28_tv, R.id.select_province_29_tv, R.id.select_province_210_tv, R.id.select_province_31_tv, R.id.select_province_32_tv, R.id.select_province_33_tv, R.id.select_province_34_tv, R.id.select_province_35_tv, R.id.select_province_35_tv, R.id.select_province_36_tv, R.id.select_province_37_tv, R.id.select_province_38_tv, R.id.select_province_41_tv, R.id.select_province_42_tv, R.id.select_province_43_tv, R.id.select_province_delete_tv};
    /**
     * Set in initListeners, so switchMode works as soon as the constructor returns.
     */
    private LinearLayout cityLayout, numberLayout;
    /**
     * Ids of the number panel keys, also ending with that panel's delete key.
     */
    private static final int[] numberIds = {R.id.select_num_100_tv, R.id.select_num_101_tv, R.id.select_num_102_tv, R.id.select_num_103_tv, R.id.select_num_104_tv, R.id.select_num_105_tv, R.id.select_num_106_tv, R.id.select_num_107_tv, R.id.select_num_108_tv, R.id.select_num_109_tv, R.id.select_num_200_tv, R.id.select_num_201_tv, R.id.select_num_202_tv, R.id.select_num_203_tv, R.id.select_num_204_tv, R.id.select_num_205_tv, R.id.select_num_206_tv, R.id.select_num_207_tv, R.id.select_num_208_tv, R.id.select_num_209_tv, R.id.select_num_300_tv, R.id.select_num_301_tv, R.id.select_num_302_tv, R.id.select_num_303_tv, R.id.select_num_304_tv, R.id.select_num_305_tv, R.id.select_num_306_tv, R.id.select_num_307_tv, R.id.select_num_308_tv, R.id.select_num_309_tv, R.id.select_num_400_tv, R.id.select_num_401_tv, R.id.select_num_402_tv, R.id.select_num_403_tv, R.id.select_num_404_tv, R.id.select_num_405_tv, R.id.select_num_406_tv, R.id.select_num_delete_tv};

    public LicensePlatePopupWindow(Activity activity) {
        this.activity = activity;
        initView();
    }

    /**
     * 初始化弹窗布局
     */
    private void initView() {
        // Inflated without a parent, so the popup's own width and height below decide its size.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_license_plate, null);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setContentView(contentView);
        //空背景
        @SuppressLint("UseCompatLoadingForDrawables") BitmapDrawable pw_bg = new BitmapDrawable(activity.getResources(), (Bitmap) null);
        // The drawable holds no bitmap, so nothing is drawn behind the layout while the window
        // still has a non-null background.
        this.setBackgroundDrawable(pw_bg);
        // A focusable popup takes key events, so the back key dismisses it.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        initListeners(contentView);
    }

    private PlateSelectListener listener;

    private void initListeners(View view) {
        cityLayout = view.findViewById(R.id.layout_city);
        numberLayout = view.findViewById(R.id.layout_num);
        // Every id must resolve to a TextView in the inflated layout; a missing id makes
        // findViewById return null and the setOnClickListener call throw.
        for (int id : provinceIds) {
            ((TextView) view.findViewById(id)).setOnClickListener(this);
        }
        for (int id : numberIds) {
            ((TextView) view.findViewById(id)).setOnClickListener(this);
        }
    }


    //在onDestroy()关闭弹窗
    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event last) {
        // Every other lifecycle event is ignored.
        if (Lifecycle.Event.ON_DESTROY.equals(last)) {
            dismiss();
        }
    }

    // 根据不同的mode显示不同的内容
    public void switchMode(int mode) {
        // Any mode other than MODE_CITY, for example MODE_NUMBER or 7, shows the number panel.
        if (mode == MODE_CITY) {
            cityLayout.setVisibility(View.VISIBLE);
            numberLayout.setVisibility(View.GONE);
        } else {
            numberLayout.setVisibility(View.VISIBLE);
            cityLayout.setVisibility(View.GONE);
        }
    }

    //设置回调
    public void setPlateListener(PlateSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // The key is marked selected before it is reported. Its text is read for every key but
        // passed on only for non-delete keys, so a key whose text is "A" calls
        // onCharSelected("A").
        if (view instanceof TextView) {
            ((TextView) view).setSelected(true);
            String chars = ((TextView) view).getText().toString();
            if (view.getId() == R.id.select_province_delete_tv || view.getId() == R.id.select_num_delete_tv) {
                listener.onDelete();
            } else {
                listener.onCharSelected(chars);
            }
        }
    }

    /**
     * 车牌号弹窗回调接口
     */
    public interface PlateSelectListener {

        void onCharSelected(String value);

        void onDelete();

    }

    //弹窗显示模式：省份键盘 / 号码键盘
    public static final int MODE_CITY = 0;
    /**
     * switchMode compares only against MODE_CITY, so this value just has to differ from 0.
     */
    public static final int MODE_NUMBER = 1;

    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        super.setOnDismissListener(onDismissListener);
        // Logs when a dismiss listener is assigned, not on each dismissal.
        Log.i("mho---View--", "关闭车牌号弹窗");
    }
}
