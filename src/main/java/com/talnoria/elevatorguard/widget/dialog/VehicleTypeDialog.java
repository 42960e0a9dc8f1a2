/*
 * A dialog asks the user to pick one of two vehicle types in a radio group and passes the choice
 * to an OnTypeSelectListener as one of two string constants. onCreate sets the layout, makes the
 * window full width with a transparent background, turns off back and outside-touch cancel, then
 * looks up the views and wires both buttons. findViews must run after setContentView, or its
 * lookups find nothing.
 */
package com.talnoria.elevatorguard.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.common.utils.UiUtils;

import callback.OnTypeSelectListener;

public class VehicleTypeDialog extends Dialog {
    
    // 车辆类型常量
    public static final String FUEL_TYPE = "燃油";
    public static final String NEW_ENERGY_TYPE = "新能源";
    
    // 回调接口
    private OnTypeSelectListener listener;
    
    // UI组件
    private RadioGroup typeGroup;
    private RadioButton fuelButton;
    private RadioButton newEnergyButton;
    private TextView cancelButton;
    private TextView confirmButton;

    
    /**
     * The listener may be null here and set later through setListener; while it is null, confirm
     * never closes the dialog.
     */
    public VehicleTypeDialog(@androidx.annotation.NonNull Context context, OnTypeSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * 绑定事件监听器
     */
    private void setClickListeners() {
        cancelButton.setOnClickListener(this::onCancelClick);
        confirmButton.setOnClickListener(this::onConfirmClick);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vehicle_type); // XML 布局文件的资源ID
        Window window = getWindow();

        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);

            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        
        // With cancel and outside touch off, the dialog closes only through its buttons or a
        // dismiss call.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        
        // 初始化视图
        findViews();
        initOptions();
        
        // 设置点击事件
        setClickListeners();
    }

    /**
     * 查询控件
     */
    private void findViews() {
        typeGroup = findViewById(R.id.rg_change);
        fuelButton = findViewById(R.id.rb_fuel);
        newEnergyButton = findViewById(R.id.rb_new_energy);
        cancelButton = findViewById(R.id.tv_cancel);
        confirmButton = findViewById(R.id.tv_confirm);
    }


    private void initOptions() {
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void onConfirmClick(View view) {
        int selectedButtonId = typeGroup.getCheckedRadioButtonId();
        // -1 means no radio button is checked, so a toast shows and the dialog stays open.
        if (selectedButtonId == -1) {
            UiUtils.showToastOnUiThread("请选择车牌号类型");
            return;
        }

        if (listener != null) {
            // Any checked id other than rb_fuel maps to NEW_ENERGY_TYPE, and the dialog closes
            // only after the listener has been called.
            String selectedType = (selectedButtonId == R.id.rb_fuel) ? FUEL_TYPE : NEW_ENERGY_TYPE;
            listener.onTypeSelect(selectedType);
            dismiss();
        }
    }

    public void setListener(OnTypeSelectListener listener) {
        this.listener = listener;
    }
}
