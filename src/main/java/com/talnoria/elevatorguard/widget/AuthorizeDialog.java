/*
 * A slide-in panel (a plain inflated view, not a Dialog window) for granting a visitor access to a
 * key. The user types a phone number and picks a date and time from a wheel picker. On submit the
 * input is checked, and a valid request goes to callback.onAuthorize("add", keyId, expiry millis,
 * phone). show() and hide() only toggle the view's visibility with enter and exit animations. The
 * caller must attach `view` to a layout, and must call setCallback and setKeyId before the user
 * can submit.
 */
package com.talnoria.elevatorguard.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talnoria.elevatorguard.AppPrefs;
import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.common.AppConfig;
import com.talnoria.elevatorguard.common.utils.AuthCallback;
import com.talnoria.elevatorguard.common.utils.CommonUtil;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.widget.pick.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AuthorizeDialog {


    /**
     * Mirrors the panel's visibility; only show() and hide() change it.
     */
    public boolean showing;
    public View view;
    Context context;
    private TextView titleView;
    private ImageView backView;
    private EditText whoEdit;
    private TextView dateView;
    private TextView submitView;
    /**
     * Stays null until the picker reports a selection, which submit treats as "no date chosen".
     */
    private Date date;
    private String dateText;
    private AuthCallback callback;
    private String keyId;
    /**
     * Inflating with a null parent yields a detached view, so nothing appears until the caller
     * adds `view` to a container.
     */
    public AuthorizeDialog(Context context) {
        this.context = context;
        this.view = View.inflate(context, R.layout.dialog_authorize6, null);
        view.bringToFront();
        initTitle();
        initContent();
    }

    /**
     * Builds a new formatter on every call and renders year, month, day, hour and minute, each
     * followed by a Chinese unit character.
     */
    private String formatDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH点mm分");
        return sdf.format(date);
    }

    private void initTitle() {
        ConstraintLayout tv = view.findViewById(R.id.authorize_title);
        backView = tv.findViewById(R.id.iv_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        titleView = tv.findViewById(R.id.tv_title);
        titleView.setText("授权访客");
    }

    private void initContent() {
        whoEdit = view.findViewById(R.id.et_authorize_who);
        // The cursor stays hidden until the field gains focus; the listener below then ties cursor
        // visibility to focus.
        whoEdit.clearFocus();
        whoEdit.setCursorVisible(false);
        whoEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText et = (EditText) v;
                et.setCursorVisible(hasFocus);
            }
        });
        dateView = view.findViewById(R.id.tv_authorize_date);
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the config flag is set, the picker opens 100 ms later through a Handler on
                // the click's (UI) thread instead of opening at once.
                if(!AppConfig.delayBeforePicker){
                    showDatePicker();
                }else {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            showDatePicker();
                        }
                    }, 100l);
                }

            }
        });
        submitView = view.findViewById(R.id.tv_authorize);
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: non-empty, valid mobile format, not the signed-in user's
                // own phone, then a date that is still in the future. Each failure shows its own
                // toast and stops.
                String phone = whoEdit.getText().toString();
                if (!TextUtils.isEmpty(phone)) {
                    if (CommonUtil.isMobileNumber(phone)) {
                        if(!phone.equals(AppPrefs.getUserPhone())){
                            // The comparison uses the clock at submit time, so a time picked
                            // earlier that has since passed is rejected.
                            if (date != null && date.getTime() > System.currentTimeMillis()) {
                                // The expiry is sent as epoch milliseconds in decimal text.
                                callback.onAuthorize("add", keyId, String.valueOf(date.getTime()), whoEdit.getText().toString());
                            } else {
                                UiUtils.showToastOnUiThreadWithDuration(context.getString(R.string.select_date_error), Toast.LENGTH_SHORT);
                            }
                        }else{
                            UiUtils.showToastOnUiThreadWithDuration(context.getString(R.string.unable_authority), Toast.LENGTH_SHORT);
                        }
                    } else {
                        UiUtils.showToastOnUiThreadWithDuration(context.getString(R.string.input_moblie_error), Toast.LENGTH_SHORT);
                    }
                } else {
                    UiUtils.showToastOnUiThreadWithDuration(context.getString(R.string.please_input_moblie), Toast.LENGTH_SHORT);
                }
            }
        });

    }

    /**
     * A new picker is built on every tap. Its listener stores both the Date and its formatted
     * text, and shows the text underlined through HTML.
     */
    private void showDatePicker() {
        DatePickerDialog pvTime = null;
        pvTime = new DatePickerDialog.Builder(context, new DatePickerDialog.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date dated, View v) {//选中事件回调
                dateText = formatDate(dated);
                date = dated;
                dateView.setText(Html.fromHtml("<u>" + dateText + "</u>"));
            }
        })
                .setType(DatePickerDialog.PickerType.YEAR_MONTH_DAY_HOUR_MIN)
                .setSubmitText("确定")
                .setContentTextSize(16)
                .setCyclic(true)
                .setCancelable(true)
                .setTextColorOut(Color.BLACK)
                .setTextColorCenter(0xFFFF7F00)
                .setBgColor(Color.WHITE).setOutSideCancelable(true)
                .build();
        // The wheels always start at the current time, not at a previously chosen date.
        pvTime.setDate(Calendar.getInstance());
        pvTime.show();
    }

    /**
     * Input is not cleared, so reopening the panel shows the earlier phone number and date.
     */
    public void hide() {
        Animation a = AnimationUtils.loadAnimation(context, R.anim.anim_bottom_exit);
        view.setAnimation(a);
        view.setVisibility(View.GONE);
        showing = false;
    }

    public void setCallback(AuthCallback callback) {
        this.callback = callback;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    /**
     * Makes the panel visible with the bottom-enter animation.
     */
    public void show(String keyName) {

        Animation a = AnimationUtils.loadAnimation(context, R.anim.anim_bottom_enter);
        view.setAnimation(a);
        view.setVisibility(View.VISIBLE);
        showing = true;
    }

}
