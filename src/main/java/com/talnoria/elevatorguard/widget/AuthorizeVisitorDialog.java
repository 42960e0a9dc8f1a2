/*
 * Dialog for granting a visitor access to one key: the user types the visitor's phone number,
 * picks a future date and time, and submits. onCreate sets the layout and then wires the title bar
 * and the views. The date label opens a wheel date picker whose choice is kept in selectedDate.
 * Submit checks the phone and the date in order and shows a toast for the first check that fails;
 * otherwise it sends an "add" grant request through ApiClient with this dialog as the
 * AuthorizeCallback. A successful response dismisses the dialog, and a failure leaves it open.
 */
package com.talnoria.elevatorguard.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talnoria.elevatorguard.AppPrefs;
import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.bean.AuthorizeCallback;
import com.talnoria.elevatorguard.common.AppConfig;
import com.talnoria.elevatorguard.common.utils.AuthCallback;
import com.talnoria.elevatorguard.common.utils.CommonUtil;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.common.utils.network.ApiClient;
import com.talnoria.elevatorguard.widget.pick.DatePickerDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AuthorizeVisitorDialog extends Dialog implements AuthorizeCallback {

    private final Activity activity;
    private ImageView backButton;
    private TextView titleView;
    private EditText whoEdit;
    private TextView dateView;
    private TextView submitView;
    private AuthCallback callback;
    private String dateText;
    private String keyId;

    public boolean done;
    private Date selectedDate;

    public AuthorizeVisitorDialog(Activity context, String key_id) {
        // dialog_anim serves both as the dialog theme and, below, as the window's enter and exit
        // animation.
        super(context, R.style.dialog_anim);
        activity = context;
        keyId = key_id;
        getWindow().setWindowAnimations(R.style.dialog_anim);
    }

    private String formatDate(Date formatedDate) {
        // Produces the label shown in the date field in 24-hour form, using a default-locale
        // SimpleDateFormat in which year, month, day, hour and minute are each followed by a
        // Chinese unit word.
        DateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日HH点mm分");
        return dateFormat.format(formatedDate);
    }

    private void initTitleBar() {
        ConstraintLayout layout = findViewById(R.id.authorize_title);

        backButton = layout.findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hide() keeps the dialog and its views, so the typed phone number and the chosen
                // date are still there if the dialog is shown again.
                hide();
            }
        });

        titleView = layout.findViewById(R.id.tv_title);
        titleView.setText("授权访客");
    }

    private void initViews() {
        whoEdit = findViewById(R.id.et_authorize_who);
        whoEdit.clearFocus();
        // The cursor stays hidden until the field gains focus, and the focus listener toggles it
        // on each focus change.
        whoEdit.setCursorVisible(false);
        whoEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ((EditText) v).setCursorVisible(hasFocus);
            }
        });
        dateView = findViewById(R.id.tv_authorize_date);
        dateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When AppConfig.delayBeforePicker is set, the picker opens 100 ms later through a
                // Handler on the clicking thread's looper.
                if (AppConfig.delayBeforePicker) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showDatePicker();
                        }
                    }, 100);
                } else {
                    showDatePicker();
                }
            }
        });
        submitView = findViewById(R.id.tv_authorize);
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = whoEdit.getText().toString();
                // Checks run in order: non-empty, valid phone format, not the logged-in user's own
                // number, then a chosen time later than now. Each failing check shows its own
                // short toast and stops.
                if (!TextUtils.isEmpty(phone)) {
                    if (CommonUtil.isValidPhoneNumber(phone)) {
                        if (!phone.equals(AppPrefs.getUserPhone())) {
                            // The picker allows past times, so the future check is made here at
                            // submit time against the current clock.
                            if (selectedDate != null && selectedDate.getTime() > System.currentTimeMillis()) {
                                // The time is sent as epoch milliseconds in string form; the
                                // result comes back through authorizeSuccess or authorizeFailure.
                                ApiClient.grantKeyAuthorization(
                                        activity,
                                        "add",
                                        keyId,
                                        String.valueOf(selectedDate.getTime()),
                                        whoEdit.getText().toString(),
                                        AuthorizeVisitorDialog.this);
                            } else {
                                UiUtils.showToastOnUiThreadWithDuration(activity.getString(R.string.select_date_error), Toast.LENGTH_SHORT);
                            }
                        } else {
                            UiUtils.showToastOnUiThreadWithDuration(activity.getString(R.string.unable_authority), Toast.LENGTH_SHORT);
                        }
                    } else {
                        UiUtils.showToastOnUiThreadWithDuration(activity.getString(R.string.input_moblie_error), Toast.LENGTH_SHORT);
                    }
                } else {
                    UiUtils.showToastOnUiThreadWithDuration(activity.getString(R.string.please_input_moblie), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    private void showDatePicker() {
        DatePickerDialog datePickerDialog = new DatePickerDialog.Builder(getContext(), new DatePickerDialog.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                dateText = formatDate(date);
                selectedDate = date;
                // The underline comes from rendering the text as HTML wrapped in an underline tag.
                dateView.setText(Html.fromHtml("<u>" + dateText + "</u>"));
            }
        }).setType(DatePickerDialog.PickerType.YEAR_MONTH_DAY_HOUR_MIN)
                .setSubmitText("确定")
                .setContentTextSize(16)
                .setCyclic(true)
                .setOutSideCancelable(true)
                .setTitleColor(Color.BLACK)
                .setSubmitColor(0xFFFF7F00)
                .setCancelColor(Color.WHITE)
                .setCenterLabel(true)
                .setDialog(true)
                .build();
        // The picker always opens at the current moment, not at a previously chosen date.
        Calendar calendar = Calendar.getInstance();
        datePickerDialog.setDate(calendar);
        datePickerDialog.show();
    }

    @Override
    public void authorizeSuccess(String response) {
        // Success closes the dialog for good, unlike the back button, which only hides it.
        dismiss();
    }

    @Override
    public void authorizeFailure(String response) {

    }

    public void setCallback(AuthCallback callback) {
        this.callback = callback;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar style is applied to the window before the base onCreate runs and before
        // the content view is set.
        UiUtils.setStatusBarStyle(getWindow(),false,true);
        super.onCreate(savedInstanceState);
        // initTitleBar and initViews look up views in this layout, so they must run after
        // setContentView.
        setContentView(R.layout.dialog_authorize6);
        initTitleBar();
        initViews();
    }
}
