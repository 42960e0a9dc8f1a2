/*
 * Lets the user type a vehicle plate one character per cell and submit it with a chosen time. Each
 * EditText cell opens one shared plate picker popup instead of the soft keyboard. The picker
 * callback sets pendingAction and writes the cell. The cell's CellTextWatcher then records the
 * text in codeMap by position and moves focus forward or back. On submit, isPlateValid rebuilds
 * plateBuffer from codeMap, and ElevatorApi.setBuildingVisitorCar sends it with the time text;
 * carType decides whether the last cell is shown.
 */
package com.talnoria.elevatorguard.activities.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.common.DateUtil;
import com.talnoria.elevatorguard.common.utils.CommonUtil;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.common.utils.network.ElevatorApi;
import com.talnoria.elevatorguard.widget.pick.DatePickerDialog;
import com.bluetooth.carpicker.LicensePlatePopupWindow;
import com.talnoria.elevatorguard.common.utils.Logger;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 修改车牌号
 */
public class ChangeVehicleInfoActivity extends AppCompatActivity {


    /**
     * Values for pendingAction. The picker callback sets one just before it writes a cell, so
     * CellTextWatcher.afterTextChanged knows whether to move focus forward or back.
     */
    public static final int ACTION_DELETE = 101;
    public static final int ACTION_INPUT = 100;

    private ImageView backButton;
    private TextView titleView;
    private RelativeLayout mainLayout;
    private TextView timeView;
    private Button submitButton;
    private TextView clearView;

    // 车牌输入控件
    private EditText[] codeInputs;
    private int pendingAction;
    private LicensePlatePopupWindow carPicker;
    /**
     * Cell text keyed by cell position 0 to 7. CellTextWatcher writes it on every change,
     * including an empty string after a delete, and isPlateValid reads it in key order.
     */
    private HashMap<Integer, String> codeMap;
    /**
     * Built by isPlateValid and read by onSubmitClick right after it. It holds a complete plate
     * only after a true result.
     */
    private StringBuffer plateBuffer;
    /**
     * 车辆类型: 燃油车7位, 其余8位
     */
    private String carType;
    /**
     * 初始车牌号
     */
    private char[] initialChars;


    /**
     * One layout id per plate position. Index 7 is the optional eighth character, and its cell is
     * hidden for 燃油 vehicles.
     */
    private static final int[] CODE_VIEW_IDS = {
            R.id.item_code_iv1, R.id.item_code_iv2, R.id.item_code_iv3, R.id.item_code_iv4,
            R.id.item_code_iv5, R.id.item_code_iv6, R.id.item_code_iv7, R.id.item_code_iv8
    };

    /**
     * Each setText("") makes the watcher write an empty entry for that cell, and the clear right
     * after drops it. The map therefore ends empty, and a later submit fails the size check until
     * the cells are entered again.
     */
    private void resetInputs() {
        int i = 0;
        while (i < codeInputs.length) {
            codeInputs[i] = findViewById(CODE_VIEW_IDS[i]);
            if (i == CODE_VIEW_IDS.length - 1 && "燃油".equals(carType)) {
                codeInputs[i].setVisibility(View.GONE);
            }
            codeInputs[i].setText("");
            codeMap.clear();
            i++;
        }
    }

    /**
     * Runs on each click and on every focus change, whether focus is gained or lost. It rebinds
     * the one popup's listener to this cell, so characters picked afterwards go into the cell
     * bound last. It calls showAtLocation only when the popup isn't already open.
     */
    private void showPlatePicker(View v, int itemPosition) {
        final EditText editText = (EditText) v;
        carPicker.switchMode(itemPosition);
        carPicker.setPlateListener(new LicensePlatePopupWindow.PlateSelectListener() {
            @Override
            public void onCharSelected(String letter) {
                pendingAction = ACTION_INPUT;
                editText.setText(letter);
            }

            @Override
            public void onDelete() {
                pendingAction = ACTION_DELETE;
                editText.setText("");
            }
        });
        if (!carPicker.isShowing()) {
            carPicker.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Returns false when codeMap has fewer entries than the type needs: 7 for 燃油 and 8 for 新能源;
     * any other type skips the size check. It then appends entries 0 to size-1, and any empty or
     * absent entry other than index 7 clears the buffer and fails. Example: 燃油 with cells 0 to 6
     * filled gives size 7 and a 7-character plate. 新能源 with cell 7 deleted still has 8 entries and
     * passes with 7 characters.
     */
    private boolean isPlateValid() {
        plateBuffer = new StringBuffer();
        switch (carType) {
            case "燃油":
                if (codeMap.size() < 7) {
                    return false;
                }
                break;
            case "新能源":
                if (codeMap.size() < 8) {
                    return false;
                }
                break;
            default:
                break;
        }
        for (int i = 0; i < codeMap.size(); i++) {
            String p = codeMap.get(i);
            plateBuffer.append(p);
            //第八位是可选,其余七位不可为空
            if (TextUtils.isEmpty(p) && i != 7) {
                plateBuffer.delete(0, plateBuffer.length());
                return false;
            }
        }
        return true;
    }

    private void onSubmitSuccess(String s) {
        // null = the server refused (its message is already shown): the screen stays open.
        if (s == null) return;
        UiUtils.showToastOnUiThread("提交成功");
        finish();
    }

    private void onSubmitClick(View v) {
        // 判断车牌是不是正确
        if (!isPlateValid()) {
            UiUtils.showToastOnUiThread("请输入正确车牌号");
        } else {
            Logger.debug(ChangeVehicleInfoActivity.class, "dbg---提交车辆预约--车牌号--" + plateBuffer);
            // The time is sent as whatever text timeView shows. That text is empty when no time
            // was picked or after a clear.
            ElevatorApi.setBuildingVisitorCar(this, plateBuffer.toString(), timeView.getText().toString(), s -> this.onSubmitSuccess(s));
        }
    }

    /**
     * Empties the time and every cell, leaving codeMap empty, so a submit fails until the plate is
     * entered again.
     */
    private void onClearClick(View v) {
        timeView.setText("");
        resetInputs();
    }

    private void onTimeSelected(Date date, View v) {
        // The formatted text placed here is exactly what onSubmitClick later sends as the time.
        String timeStr = DateUtil.formatDateTime(date);
        this.timeView.setText(timeStr);
        mainLayout.setFocusable(true);
        mainLayout.setFocusableInTouchMode(true);
    }

    private void showTimePicker() {
        DatePickerDialog mDialogYearMonthDay = new DatePickerDialog.Builder(this, (dateNew, v) -> {
            onTimeSelected(dateNew, v);
        }).setType(DatePickerDialog.PickerType.YEAR_MONTH_DAY_HOUR_MIN).setTitleText("请选择时间")
                .setTitleSize(16).setTitleColor(Color.WHITE).setTitleBgColor(0xFF666666).setOutSideCancelable(true)
                .setBgColor(Color.BLACK).setTextColorCenter(0xFFFF7F00).setContentTextSize(18).setCyclic(true)
                .setCenterLabel(true).setDividerVisible(true)
                .setSubmitText("确定").setSubmitColor(Color.WHITE).setCancelText("取消").setCancelColor(Color.WHITE)
                .setDialog(true).setLunarCalendar(false).build();
        // The dialog always opens at the current date and time, not at a time already shown in
        // timeView.
        final Calendar calInit = Calendar.getInstance();
        mDialogYearMonthDay.setDate(calInit);
        mDialogYearMonthDay.show();
    }

    /**
     * 跳转页面入口, 燃油车7位, 其余8位
     */
    public static void start(Activity activity, String carType) {
        // onCreate reads this extra. Only the exact string 燃油 hides the eighth cell; any other
        // value, null included, leaves all 8 cells visible.
        Intent intent = new Intent(activity, ChangeVehicleInfoActivity.class);
        intent.putExtra("carType", carType);
        activity.startActivity(intent);
    }

    private void initData() {
        titleView.setText("修改车牌号");
        if ("燃油".equals(carType)) {
            codeInputs = new EditText[7];
        } else {
            codeInputs = new EditText[8];
        }
        //第八位可选
        codeInputs = new EditText[8];
        for (int i = 0; i < codeInputs.length; ++i) {
            codeInputs[i] = findViewById(CODE_VIEW_IDS[i]);
            if (i == CODE_VIEW_IDS.length - 1 && "燃油".equals(carType)) {
                codeInputs[i].setVisibility(View.GONE);
            }
            // Keeps the system keyboard from opening when a cell gains focus, so the plate popup
            // is the only way to enter characters.
            codeInputs[i].setShowSoftInputOnFocus(false);
            codeInputs[i].setOnClickListener(new CellClickListener(i));
            // The watcher is attached before the prefill setText below, so prefilled characters
            // also land in codeMap.
            codeInputs[i].addTextChangedListener(new CellTextWatcher(i));
            codeInputs[i].setOnFocusChangeListener(new FocusChangeListener(i));
            if (initialChars != null && initialChars.length > i) {
                codeInputs[i].setText(String.valueOf(initialChars[i]));
            }
        }
        carPicker = new LicensePlatePopupWindow(this);
        // Registering the popup as an observer lets it receive this activity's lifecycle events.
        getLifecycle().addObserver(carPicker);
    }

    private void initListener() {
        backButton.setOnClickListener(v -> finish());
        timeView.setOnClickListener(v -> showTimePicker());
        submitButton.setOnClickListener(v -> this.onSubmitClick(v));
        clearView.setOnClickListener(v -> this.onClearClick(v));
    }

    private void initView() {
        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        mainLayout = findViewById(R.id.layout_main);
        timeView = findViewById(R.id.tv_time);
        submitButton = findViewById(R.id.btn_submit);
        clearView = findViewById(R.id.tv_clear);
        initData();
        initListener();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // On finger-up, hides the soft keyboard when the touch lands outside the focused EditText,
        // then dispatches the event normally.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // 获得当前得到焦点的View
            View v = getCurrentFocus();
            if (CommonUtil.isTouchOutsideEditText(event, v)) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    // 关闭输入法
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(event);
        }

        // 必不可少，否则所有的组件都不会有 TouchEvent 了
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtils.setStatusBarStyle(getWindow(), false, true);
        setContentView(R.layout.activity_change_vehicle_info);
        // Only the exact value 燃油 changes the layout; here it just sets the map's initial
        // capacity.
        carType = getIntent().getStringExtra("carType");
        if ("燃油".equals(carType)) {
            codeMap = new HashMap<>(7);
        } else {
            codeMap = new HashMap<>(8);
        }
        // codeMap must exist before initView, because initData attaches watchers that write into
        // it whenever a cell gets text.
        initView();
    }

    private class CellTextWatcher implements TextWatcher {

        private final int position;

        public CellTextWatcher(int position) {
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            Logger.debug(ChangeVehicleInfoActivity.class, "dbg--点击到--beforeTextChanged" + position);
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int p, int i1, int i2) {
            // Stores the full cell text on every change, so clearing a cell leaves an empty-string
            // entry rather than removing its key. As a result, codeMap.size() counts cells that
            // were ever set, not filled ones.
            codeMap.put(position, charSequence.toString());
        }

        @Override
        public void afterTextChanged(Editable editable) {
            //1: 切换popwindow状态
            //2: 切换焦点
            codeInputs[position].clearFocus();
            // Clearing this cell's focus triggers showPlatePicker. On input, focus moves to the
            // next visible cell only if that cell is empty; otherwise the popup closes. For
            // example, with 燃油 after position 6, cell 7 is GONE, so the popup closes. On delete,
            // focus steps back one cell, and at position 0 the popup closes.
            switch (pendingAction) {
                case ACTION_INPUT:
                    if (position < codeInputs.length - 1
                            && codeInputs[position + 1].getVisibility() == View.VISIBLE) {
                        EditText nextCellView = codeInputs[position + 1];
                        if (TextUtils.isEmpty(nextCellView.getText())) {
                            nextCellView.requestFocus();
                        } else {
                            carPicker.dismiss();
                            nextCellView.clearFocus();
                        }
                    } else {
                        carPicker.dismiss();
                    }
                    break;
                case ACTION_DELETE:
                    if (position > 0) {
                        codeInputs[position - 1].requestFocus(View.FOCUS_UP);
                    } else {
                        carPicker.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Both this listener and CellClickListener route to showPlatePicker with the cell's fixed
     * position, so focus moves and taps open the picker the same way.
     */
    private class FocusChangeListener implements View.OnFocusChangeListener {
        private final int position;

        public FocusChangeListener(int position) {
            this.position = position;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            showPlatePicker(v, position);
        }
    }
    private class CellClickListener implements View.OnClickListener {
        private final int position;

        public CellClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            showPlatePicker(view, position);
        }
    }
}
