/*
 * Lets the user grant a visitor access to a key by phone number, optionally until a chosen date
 * and time. onCreate reads the key type and id from the launching intent, and initView shows or
 * hides the date fields by type. The authorize button checks the number, then calls
 * ApiClient.grantKeyAuthorization with this activity as the AuthorizeCallback, which turns the
 * answer into an ACTION_AUTHORIZE_RESULT broadcast. Picking from contacts first goes through
 * PermissionRequester for READ_CONTACTS, then ContactsSelectActivity, and onActivityResult fills
 * the phone field from the returned contact.
 */
package com.talnoria.elevatorguard.activities;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.AppPrefs;
import com.talnoria.elevatorguard.activities.home.ContactsSelectActivity;
import com.talnoria.elevatorguard.bean.AuthorizeCallback;
import com.talnoria.elevatorguard.common.AppConfig;
import com.talnoria.elevatorguard.common.utils.AuthCallback;
import com.talnoria.elevatorguard.common.utils.TalkingDataTracker;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.common.utils.CommonUtil;
import com.talnoria.elevatorguard.common.utils.network.ApiClient;
import com.talnoria.elevatorguard.common.utils.nochtools.ActivityCollector;
import com.talnoria.elevatorguard.widget.dialog.PopupManager;
import com.talnoria.elevatorguard.widget.dialog.SpinnerPopup;
import com.talnoria.elevatorguard.widget.CommonDialog;
import com.talnoria.elevatorguard.widget.pick.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import permission.PermissionRequestCallback;
import permission.PermissionRequester;
import permission.PermissionUtils;

public class AuthorizeActivity extends AppCompatActivity implements AuthorizeCallback, PermissionRequestCallback {
    /**
     * Action of the broadcast sent on a grant result; extras are int "result" (1 on success, 2 on
     * failure) and String "msg".
     */
    public final static String ACTION_RESULT_NAME = "ACTION_AUTHORIZE_RESULT";
    public boolean inProgress;
    private AuthCallback callback;
    /**
     * Key sent to grantKeyAuthorization; set from the intent's "id" extra in onCreate or through
     * setKeyId.
     */
    private String keyId;
    private String phoneNum;
    /**
     * Read from the intent's "type" extra, with -1 meaning missing. 0 hides the date fields and
     * needs no date; 6 shows them.
     */
    private int authorizeType;
    private ImageView backButton;
    private TextView titleText;
    private TextView dateText;
    private TextView toDateText;
    private TextView authorizeButton;
    private EditText phoneInput;
    private ConstraintLayout rootView;
    /**
     * Stays null until the picker confirms a value; the button sends it as epoch milliseconds.
     */
    private Date selectedDate;
    private String selectedDateText;
    private String contactName;
    private String contactPhone;
    private PermissionRequester permissionRequester;
    private SpinnerPopup phoneDialog;

    /**
     * A new formatter is built on each call, in the CHINA locale. The pattern gives year, month
     * and day, then the 24-hour hour and the minute, each followed by its Chinese unit character.
     */
    private String formatDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH点mm分", Locale.CHINA);
        return sdf.format(date);
    }

    private void initTitle() {
        ConstraintLayout title = findViewById(R.id.authorize_title);
        backButton = title.findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AuthorizeActivity.this.finish();
            }
        });
        titleText = title.findViewById(R.id.tv_title);
        titleText.setText("授权访客");
    }

    /**
     * The requester is created once and reused. onRequestPermissionsResult forwards to it, so it
     * must exist before any request is made. Its outcome comes back through onPermissionGranted or
     * onPermissionDenied, using getRequestCode and getPermissions from this class.
     */
    private void pickContact() {
        if (permissionRequester == null) {
            permissionRequester = new PermissionRequester(this, this);
        }
        permissionRequester.request();
    }

    /**
     * Opens a cyclic wheel picker for year, month, day, hour and minute that starts at the current
     * system time. Confirming stores both the Date and its formatted text.
     */
    private void showDatePicker() {
        DatePickerDialog pickerDialog = new DatePickerDialog.Builder(
                AuthorizeActivity.this,
                new DatePickerDialog.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        selectedDateText = formatDate(date);
                        selectedDate = date;
                        // The formatted text has only digits and Chinese unit characters, so it
                        // can go into the HTML underline tags unescaped.
                        dateText.setText(Html.fromHtml("<u>" + selectedDateText + "</u>"));
                    }
                }).
                setType(DatePickerDialog.PickerType.YEAR_MONTH_DAY_HOUR_MIN).
                setSubmitText("确定").setContentTextSize(16).setOutSideCancelable(true).
                setCyclic(true).setTitleColor(0xFF000000).setSubmitColor(0xFFFF7F00).
                setTitleBgColor(0xFFFFFFFF).setCenterLabel(true).
                setDialog(true).build();
        pickerDialog.setDate(Calendar.getInstance());//系统时间
        pickerDialog.show();
    }

    private void initView() {
        rootView = findViewById(R.id.rootView);
        ImageView pickContactsView = findViewById(R.id.iv_contacts);
        pickContactsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickContact();
            }
        });
        phoneInput = findViewById(R.id.et_authorize_who);
        // The field starts unfocused with no cursor; the focus listener below shows the cursor
        // only while the field has focus.
        phoneInput.clearFocus();
        phoneInput.setCursorVisible(false);
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                ((EditText) view).setCursorVisible(b);
            }
        });
        toDateText = findViewById(R.id.tv_authorize_to_date);
        dateText = findViewById(R.id.tv_authorize_date);

        // This must run after onCreate has read authorizeType. Only type 6 shows the picker that
        // can set selectedDate.
        if (authorizeType == 0) {
            dateText.setVisibility(View.GONE);
            toDateText.setVisibility(View.GONE);
        } else if (authorizeType == 6) {
            dateText.setVisibility(View.VISIBLE);
            toDateText.setVisibility(View.VISIBLE);
        } else {
            dateText.setVisibility(View.GONE);
            toDateText.setVisibility(View.GONE);
        }
        dateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When AppConfig.delayBeforePicker is set, the picker opens 100 ms after the tap
                // instead of during it.
                if (AppConfig.delayBeforePicker) {
                    new android.os.Handler().postDelayed(
                            new Runnable() {
                                public void run() {
                                    showDatePicker();
                                }
                            }, 100);
                } else {
                    showDatePicker();
                }
            }
        });
        authorizeButton = findViewById(R.id.tv_authorize);
        authorizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Spaces are removed before checking, so a number typed in spaced groups is
                // validated and sent as digits only.
                String phone = phoneInput.getText().toString().replaceAll(" ", "");
                // Checks run in order: empty input, phone format, then the user's own number (from
                // AppPrefs). Only after these does the date rule apply. Each failure shows a short
                // toast and sends nothing.
                if (TextUtils.isEmpty(phone)) {
                    UiUtils.showToastOnUiThreadWithDuration(getString(R.string.please_input_moblie), Toast.LENGTH_SHORT);
                } else if (!CommonUtil.isValidPhoneNumber(phone)) {
                    UiUtils.showToastOnUiThreadWithDuration(getString(R.string.input_moblie_error), Toast.LENGTH_SHORT);
                } else if (phone.equals(AppPrefs.getUserPhone())) {
                    UiUtils.showToastOnUiThreadWithDuration(getString(R.string.unable_authority), Toast.LENGTH_SHORT);
                } else if (authorizeType == 0
                        || (selectedDate != null && selectedDate.getTime() > System.currentTimeMillis())) {
                    // The grant request and the tracking event run inside the OnShowListener
                    // passed to showPositionAdv. They happen only when that call invokes the
                    // listener, not directly on the tap.
                    PopupManager.getInstance().showPositionAdv(AuthorizeActivity.this,
                            5, new DialogInterface.OnShowListener() {
                                @Override
                                public void onShow(DialogInterface dialogInterface) {
                                    TalkingDataTracker.getInstance().onEvent(YaoShiBao.getInstance(), getString(R.string.talkingData_event_authorizeKey), "", null);
                                    // 添加用户
                                    ApiClient.grantKeyAuthorization(AuthorizeActivity.this, "add",
                                            keyId,
                                            selectedDate == null ? null : String.valueOf(selectedDate.getTime()),
                                            phone,
                                            AuthorizeActivity.this);
                                }
                            });
                } else {
                    UiUtils.showToastOnUiThreadWithDuration(getString(R.string.select_date_error), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    public void setCallback(AuthCallback callback) {
        this.callback = callback;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    @Override
    public void authorizeFailure(String msg) {
        Intent intent = new Intent(ACTION_RESULT_NAME);
        intent.putExtra("result", 2);
        intent.putExtra("msg", msg);
        sendBroadcast(intent);
    }

    @Override
    public void authorizeSuccess(String msg) {
        Intent intent = new Intent(ACTION_RESULT_NAME);
        intent.putExtra("result", 1);
        intent.putExtra("msg", msg);
        sendBroadcast(intent);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            View v = getCurrentFocus();
            if (CommonUtil.isTouchOutsideEditText(event, v)) {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(event);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    @Override
    public int getRequestCode() {
        // Request code the requester uses for the READ_CONTACTS request.
        // onRequestPermissionsResult passes it back unchanged.
        return 2;
    }

    @Override
    public String[] getPermissions() {
        return new String[]{Manifest.permission.READ_CONTACTS};
    }

    @Override
    public void onPermissionGranted() {
        // Request code 0 is used here, but onActivityResult switches only on resultCode and
        // ignores requestCode.
        Intent intent = new Intent(this, ContactsSelectActivity.class);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onPermissionDenied() {
        // The dialog cannot be cancelled by back or outside taps. The dismiss control finishes the
        // whole activity, the confirm option asks again through pickContact, and the cancel option
        // opens the app's system settings.
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setTitle(R.string.ImportantPrompt);
        dialog.setContentText("钥匙宝需要访问通讯录才可以选择手机号，若自动设置不成功请选择手动设置");
        dialog.setCancelable(false);
        dialog.setDismissVisible(true);
        dialog.setDismissListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AuthorizeActivity.this.finish();
            }
        });
        dialog.setConfirmOption("自动设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pickContact();
            }
        });
        dialog.setCancelOption("手动设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PermissionUtils.openSettings(AuthorizeActivity.this);
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        // Any result other than RESULT_OK, or a null intent, leaves the phone field unchanged.
        super.onActivityResult(requestCode, resultCode, intent);
        Cursor cursorPhone = null;
        switch (resultCode) {
            case Activity.RESULT_OK:
                ContentResolver reContentResolverol = getContentResolver();
                if (intent == null) {
                    return;
                }
                Uri contactData = intent.getData();
                // The returned contact URI is queried, and only its first row is used for the
                // display name and _ID.
                Cursor cursor = managedQuery(contactData, null, null, null, null);
                int count = cursor.getCount();
                if (count > 0) {
                    //取用户选中的联系人的ID
                    cursor.moveToFirst();
                    contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    // Selects phone rows whose CONTACT_ID equals the picked contact's _ID. Each
                    // row is one number, so a contact with home and mobile entries gives two rows.
                    cursorPhone = reContentResolverol.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,
                            null,
                            null);
                    // 一个联系人可能有多个号码，多个时让用户选择一个
                    if (cursorPhone != null) {
                        List<String> phones = new ArrayList<>();
                        while (cursorPhone.moveToNext()) {
                            // contactPhone is overwritten on every row, so after the loop it holds
                            // the last number read, while phones holds all of them in cursor
                            // order.
                            contactPhone = cursorPhone.getString(cursorPhone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            phones.add(contactPhone);
                        }
                        cursorPhone.close();
                        int phoneCount = phones.size();
                        // With 0 numbers a long toast names the contact. With 1 number the field
                        // is filled directly. With 2 or more, a SpinnerPopup lets the user choose,
                        // and the choice fills the field.
                        if (phoneCount == 0) {
                            UiUtils.showToastOnUiThreadWithDuration(String.format(getString(R.string.search_contacts_hint_no_number), contactName), Toast.LENGTH_LONG);
                        } else if (phoneCount == 1) {
                            phoneInput.setText(phones.get(0));
                        } else {
                            String[] phoneArray = phones.toArray(new String[0]);
                            phoneDialog = new SpinnerPopup(
                                    this,
                                    "请选择一个手机号",
                                    phoneArray,
                                    new SpinnerPopup.OnItemSelectListener() {
                                        @Override
                                        public void onItemSelected(String item) {
                                            phoneInput.setText(item);
                                        }
                                    });
                            phoneDialog.show();
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration with ActivityCollector happens before super.onCreate and before the type
        // check, so it also happens when the activity finishes early.
        ActivityCollector.getInstance().register(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_authorize6);
        UiUtils.KeyboardResizeHelper.install(this);
        Intent intent = getIntent();
        // A missing "type" extra gives -1. The activity then toasts and finishes, and returns
        // before any view is bound or keyId is read.
        authorizeType = intent.getIntExtra("type", -1);
        if (authorizeType == -1) {
            UiUtils.showToastOnUiThreadWithDuration("钥匙类型错误", Toast.LENGTH_SHORT);
            finish();
            return;
        }
        keyId = intent.getStringExtra("id");
        // initTitle and initView run last because initView reads authorizeType to set the date
        // fields' visibility.
        initTitle();
        initView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This forwards to the requester built in pickContact. A result arrives only after a
        // request made through that requester.
        permissionRequester.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing here keeps the number chooser from staying up while the activity is stopped.
        // The field is cleared so the next multi-number pick builds a new popup.
        if (phoneDialog != null) {
            phoneDialog.dismiss();
            phoneDialog = null;
        }
    }
}
