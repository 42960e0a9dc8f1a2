/*
 * Settings screen with switch rows for the isBluetooth, SETWAVEFREQ, three wave sub-option and
 * SET_WAVE_CLASH keys, all kept as booleans in the "spSetting" preferences. onCreate binds the
 * logout buttons and opens prefs; onResume rebuilds every row through initView, which recreates
 * each row's Switch via setupSwitchItem. The shared switch listener keeps at least one wave
 * sub-option on and holds the clash and bluetooth switches off until microphone or location
 * permission is granted. It also shows or hides the sub-rows with SETWAVEFREQ. A run of rapid taps
 * on the title asks for storage permission, and the PermissionRequestCallback methods handle
 * microphone results with a fallback dialog.
 */
package com.talnoria.elevatorguard.activities;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.R;

import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.common.utils.AccountUtils;
import com.talnoria.elevatorguard.common.DeviceInfo;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.widget.CommonDialog;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ExplainReasonCallback;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;

import permission.PermissionUtils;
import permission.PermissionRequestCallback;
import permission.PermissionRequester;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends AppCompatActivity implements PermissionRequestCallback {
    @BindView(R.id.btn_logout)
    public Button btnLogout;
    @BindView(R.id.btn_logout_logout)
    public Button btnLogoutLogout;
    /**
     * Created on the first confirm press in onPermissionDenied's dialog and reused afterwards,
     * with this activity as both host and callback.
     */
    private PermissionRequester permissionHelper;
    /**
     * Checked in initView; a denial commits SET_WAVE_CLASH as false and adds the microphone hint
     * to the clash row.
     */
    String[] audioPermissions = {Manifest.permission.RECORD_AUDIO};
    /**
     * Opened in onCreate as "spSetting" with mode 0 (MODE_PRIVATE). onResume, and so initView,
     * runs after onCreate, so every read and write below finds it set.
     */
    private SharedPreferences prefs;
    /**
     * addWavePresets appends 3, 5, 7 and 10 on every onResume, so after two resumes the list holds
     * eight entries.
     */
    List<Integer> wavePresets = new ArrayList<Integer>();
    private ConstraintLayout titleBar;

    private ImageView backButton;
    /**
     * lastClickTime and clickCount track the tap run on the title text; both start at zero.
     */
    private long lastClickTime;

    private int clickCount;
    private TextView titleText;
    private RelativeLayout bluetoothLayout;
    private RelativeLayout waveFreqLayout;

    private RelativeLayout clashLayout;

    /**
     * highWaveLayout, normalWaveLayout and lowWaveLayout start null and are assigned in initView
     * before any setupSwitchItem call. Every switch listener compares its row id with theirs, so
     * none of them may be null when a switch changes.
     */
    private RelativeLayout highWaveLayout = null;

    private RelativeLayout normalWaveLayout = null;

    private RelativeLayout lowWaveLayout = null;

    private void setupPresets() {
        addWavePresets();
    }

    /**
     * Runs from initView on every resume; setOnClickListener replaces the earlier listener, so
     * handlers do not pile up.
     */
    private void bindClickListeners() {
        btnLogout.setOnClickListener(view -> onLogoutClick(view));
        btnLogoutLogout.setOnClickListener(view -> openLogoutPage(view));
    }

    /**
     * Both location permissions. A non-null findDeniedPermissions result for this array resets
     * isBluetooth in initView and blocks turning the bluetooth switch on.
     */
    String[] locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private void initTitleBar() {

        titleBar = findViewById(R.id.title);
        backButton = titleBar.findViewById(R.id.back);
        titleText = titleBar.findViewById(R.id.tv_context);
        titleText.setText(getString(2131886652));
        // A tap within 500 ms of the previous counted tap counts up, and a longer gap resets.
        // Example: lastClickTime starts at 0, so tap 1 resets clickCount to 0, taps 2 to 6 raise
        // it to 5, and tap 7, with clickCount at 5, requests storage permission.
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (System.currentTimeMillis() - lastClickTime > 500) { // 500毫秒内算作连续点击
                    //如果时间间隔大于500毫秒，重置点击次数
                    lastClickTime = System.currentTimeMillis();
                    clickCount = 0;
                } else  if(clickCount < 5){
                    //记录点击时间
                    lastClickTime = System.currentTimeMillis();
                    clickCount++;
                }else {
                    // 连续点击达到次数后申请存储权限
                    PermissionX.init(SettingActivity.this)
                            .permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).onForwardToSettings(new ForwardToSettingsCallback() {
                                @Override
                                public void onForwardToSettings(ForwardScope rationale, List<String> permissions) {

                                    rationale.showForwardToSettingsDialog(permissions, "您需要手动开启存储权限", "我已明白", "暂不开启");
                                }
                            }).request(new RequestCallback() {
                                @Override
                                public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                }
                            });

                    // The count restarts at zero, but lastClickTime keeps the time of the last
                    // counted tap, so a following rapid tap counts on from 0.
                    clickCount = 0;
                }

            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Logout runs only when the dialog's confirm option is pressed.
     */
    private void onLogoutClick(View view) {
        CommonDialog builder = new CommonDialog(this);
        builder.setContentText(getResources().getString(2131886234));
        builder.setConfirmOption(getResources().getString(2131886372), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AccountUtils.logout(SettingActivity.this);
            }
        });
        builder.show();
    }

    private void openLogoutPage(View view) {
        Intent intent = new Intent(SettingActivity.this, LogoutActivity.class);
        startActivity(intent);
    }

    /**
     * Builds one row: a title, an optional hint (hidden when content is null) and a new
     * right-aligned Switch. The Switch's listener writes key to prefs on each accepted toggle, and
     * isChecked is only the initial state. Every caller in initView passes showItem as true.
     */
    private void setupSwitchItem(RelativeLayout itemContainer, String title, boolean showItem, boolean isChecked, String key, @Nullable String content) {

        if (showItem) {
            TextView textView = itemContainer.findViewById(R.id.textView);
            textView.setText(title);
            if (content != null) {
                TextView contentView = itemContainer.findViewById(R.id.contentView);
                contentView.setText(content);
                contentView.setVisibility(View.VISIBLE);
            } else {
                TextView contentView = itemContainer.findViewById(R.id.contentView);
                contentView.setVisibility(View.GONE);
            }
            // initView runs on every resume, so the row may already end with a Switch from last
            // time, and removing it keeps exactly one. The check uses the last child because
            // addView below appends there.
            View oldSwitch = itemContainer.getChildAt(itemContainer.getChildCount() - 1);
            if (oldSwitch instanceof Switch) {
                itemContainer.removeView(oldSwitch);
            }
            Switch mySwitch = new Switch(this);
            itemContainer.addView(mySwitch);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // rightMargin is in raw pixels, unlike the dp-converted sizes set below.
            layoutParams.rightMargin = 10;
            mySwitch.setLayoutParams(layoutParams);
            // setTrackResource and setThumbResource need API 16 (JELLY_BEAN) and setShowText needs
            // API 21, hence the two version gates.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mySwitch.setTrackResource(2131231453);
                mySwitch.setThumbResource(2131231452);
                mySwitch.setSwitchMinWidth(UiUtils.dpToPixels(40.0F));
                mySwitch.setThumbTextPadding(UiUtils.dpToPixels(1.0F));
            }
            if (DeviceInfo.sdkInt >= 21) {
                mySwitch.setShowText(true);
            }
            mySwitch.setTextOff("      ");
            mySwitch.setTextOn("      ");
            mySwitch.setTextColor(getResources().getColor(pro.elrevio.ad.R.color.black));
            // The initial state is set before the listener is attached, so building the row never
            // writes prefs or asks for permissions.
            mySwitch.setChecked(isChecked);
            mySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    // The listener runs after the toggle, so the three sub-switches already show
                    // the new state. Example: high is on, normal and low are off. Turning high off
                    // leaves none checked, so the toast appears and high is set back to checked.
                    // That re-enters this listener, which finds high on and saves true.
                    if (itemContainer.getId() == highWaveLayout.getId() || itemContainer.getId() == normalWaveLayout.getId() || itemContainer.getId() == lowWaveLayout.getId()) {
                        boolean openStatus = false;
                        // Casting each row's last child works because setupSwitchItem appends the
                        // Switch last to all three rows.
                        Switch switchBoo1 = (Switch) highWaveLayout.getChildAt(highWaveLayout.getChildCount() - 1);
                        if (switchBoo1.isChecked()) {
                            openStatus = true;
                        }

                        Switch switchBoo2 = (Switch) normalWaveLayout.getChildAt(normalWaveLayout.getChildCount() - 1);
                        if (switchBoo2.isChecked()) {
                            openStatus = true;
                        }

                        Switch switchBoo3 = (Switch) lowWaveLayout.getChildAt(lowWaveLayout.getChildCount() - 1);
                        if (switchBoo3.isChecked()) {
                            openStatus = true;
                        }
                        if (!openStatus) {
                            UiUtils.showToastOnUiThreadWithDuration("至少要打开一个声效", Toast.LENGTH_SHORT);
                            mySwitch.setChecked(!isChecked);
                            return;
                        }

                    } else if (itemContainer.getId() == clashLayout.getId()) {
                        if (isChecked) {
                            // Turning the switch on without microphone permission starts the
                            // request, then forces the switch off. That re-enters the listener
                            // with false and saves false. A full grant later sets it on again, and
                            // that pass finds the permission and saves true.
                            if (!PermissionUtils.isGranted(SettingActivity.this, Manifest.permission.RECORD_AUDIO)) {
                                PermissionX.init(SettingActivity.this).permissions(Manifest.permission.RECORD_AUDIO).onExplainRequestReason(new ExplainReasonCallback() {
                                    @Override
                                    public void onExplainReason(ExplainScope deniedRationale, List<String> deniedPermissions) {
                                        deniedRationale.showRequestReasonDialog(deniedPermissions, "钥匙宝需要麦克风权限才能开启声波防碰撞", "知道了");
                                    }
                                }).onForwardToSettings(new ForwardToSettingsCallback() {
                                    @Override
                                    public void onForwardToSettings(ForwardScope rationale, List<String> permissions) {
                                        rationale.showForwardToSettingsDialog(permissions, "您需要去应用程序设置当中手动开启麦克风权限才能开启声波防碰撞", "我已明白", "暂不开启");
                                    }
                                }).request(new RequestCallback() {
                                    @Override
                                    public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                        if (allGranted) {
                                            mySwitch.setChecked(true);
                                        }
                                    }
                                });
                                mySwitch.setChecked(false);
                                return;
                            }
                        }

                    }else if (itemContainer.getId() == bluetoothLayout.getId()){
                        if (isChecked) {
                            // A non-null findDeniedPermissions result is handled as missing location permission,
                            // the same as in initView.
                            if (PermissionUtils.findDeniedPermissions(SettingActivity.this, locationPermissions) != null) {

                                PermissionX.init(SettingActivity.this)
                                        .permissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                                        .onExplainRequestReason(new ExplainReasonCallback() {
                                            @Override
                                            public void onExplainReason(ExplainScope deniedRationale, List<String> deniedPermissions) {

                                                deniedRationale.showRequestReasonDialog(deniedPermissions, "蓝牙功能需要使用定位，允许定位权限后才可使用", "知道了");
                                            }
                                        })
                                        .onForwardToSettings(new ForwardToSettingsCallback() {
                                            @Override
                                            public void onForwardToSettings(ForwardScope rationale, List<String> permissions) {
                                                rationale.showForwardToSettingsDialog(permissions, "您需要去应用程序设置当中手动开启定位权限", "我已明白", "暂不开启");
                                            }
                                        }).request(new RequestCallback() {
                                            @Override
                                            public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                                if (allGranted) {
                                                    mySwitch.setChecked(true);
                                                }
                                            }
                                        });
                                // Same sequence as the clash row: the switch is forced off and
                                // saved false now, and switched on and saved true only if all
                                // location permissions are granted.
                                mySwitch.setChecked(false);
                                return;
                            }
                        }
                    }

                    // Reached only when no branch returned; apply writes asynchronously, unlike
                    // the commit calls in initView.
                    prefs.edit().putBoolean(key, isChecked).apply();

                    // Toggling SETWAVEFREQ shows or hides the sub-rows at once; initView applies
                    // the same rule from prefs on each resume.
                    if (key.equals("SETWAVEFREQ")) {
                        if (isChecked) {
                            highWaveLayout.setVisibility(View.VISIBLE);
                            normalWaveLayout.setVisibility(View.VISIBLE);
                            lowWaveLayout.setVisibility(View.VISIBLE);


                        } else {
                            highWaveLayout.setVisibility(View.GONE);
                            normalWaveLayout.setVisibility(View.GONE);
                            lowWaveLayout.setVisibility(View.GONE);

                        }
                    }
                }
            });
        } else {
            itemContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Indents a sub-row on the left only, by UiUtils.dpToPixels(20.0F).
     */
    private void setItemPadding(RelativeLayout layout) {
        layout.setPadding(UiUtils.dpToPixels(20.0F), 0, 0, 0);
    }

    private void addWavePresets() {
        wavePresets.add(3);
        wavePresets.add(5);
        wavePresets.add(7);
        wavePresets.add(10);
    }

    /**
     * Runs from onResume, so rows, permission hints and switch states are rebuilt each time the
     * screen returns to the front, including after changes made in system settings.
     */
    private void initView() {

        initTitleBar();
        waveFreqLayout = findViewById(R.id.waveFreqLayout);
        bluetoothLayout = findViewById(R.id.bluetoothLayout);
        highWaveLayout = findViewById(R.id.highWaveLayout);
        setItemPadding(highWaveLayout);
        normalWaveLayout = findViewById(R.id.normalWaveLayout);
        setItemPadding(normalWaveLayout);
        lowWaveLayout = findViewById(R.id.lowWaveLayout);
        setItemPadding(lowWaveLayout);
        clashLayout = findViewById(R.id.clashLayout);
        setItemPadding(lowWaveLayout);
        bluetoothLayout.setVisibility(View.VISIBLE);

        String content_1=null;
        // commit writes synchronously, so the setupSwitchItem calls below already read isBluetooth
        // as false when location is denied, and the row then shows the location hint.
        if (PermissionUtils.findDeniedPermissions(SettingActivity.this, locationPermissions) != null) {
            prefs.edit().putBoolean("isBluetooth", false).commit();
            content_1="需要定位权限";
        }
        String content_2=null;
        // Same for the microphone: SET_WAVE_CLASH is stored as false first, so the clash switch
        // starts off with its hint even though its default is true.
        if (PermissionUtils.findDeniedPermissions(this, audioPermissions) != null) {
            // 声波防碰撞未开关
            prefs.edit().putBoolean("SET_WAVE_CLASH", false).commit();
            content_2="需要麦克风权限";
        }

        // Defaults are false for isBluetooth and SETWAVEFREQ and true for the three sub-options
        // and SET_WAVE_CLASH. On a fresh install with the microphone granted, the sub-rows are
        // hidden but all on, and the clash switch is on.
        setupSwitchItem(bluetoothLayout, getString(2131886784), true, prefs.getBoolean("isBluetooth", false), "isBluetooth",content_1);
        setupSwitchItem(waveFreqLayout, getString(2131886647), true, prefs.getBoolean("SETWAVEFREQ", false), "SETWAVEFREQ",null);

        setupSwitchItem(highWaveLayout, getString(2131886648), true, prefs.getBoolean("SETWAVEFREQ_HIGH", true), "SETWAVEFREQ_HIGH",null);
        setupSwitchItem(normalWaveLayout, getString(2131886650), true, prefs.getBoolean("SETWAVEFREQ_NORMAL", true), "SETWAVEFREQ_NORMAL",null);
        setupSwitchItem(lowWaveLayout, getString(2131886649), true, prefs.getBoolean("SETWAVEFREQ_LOW", true), "SETWAVEFREQ_LOW",null);
        setupSwitchItem(clashLayout, getString(2131886646), true, prefs.getBoolean("SET_WAVE_CLASH", true), "SET_WAVE_CLASH",content_2);
        // Applied after setupSwitchItem, which hides rows only when showItem is false, so this
        // decides sub-row visibility from the stored SETWAVEFREQ.
        if (!prefs.getBoolean("SETWAVEFREQ", false)) {
            highWaveLayout.setVisibility(View.GONE);
            normalWaveLayout.setVisibility(View.GONE);
            lowWaveLayout.setVisibility(View.GONE);
        }

        bindClickListeners();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Status-bar style and width adaptation are applied before super.onCreate and
        // setContentView.
        UiUtils.setStatusBarStyle(getWindow(), false, true);
        UiUtils.adaptToDefaultWidth(this);
        super.onCreate(savedInstanceState);
        setContentView(2131558459);
        // Fills btnLogout and btnLogoutLogout. It must come before initView in onResume, whose
        // bindClickListeners dereferences both.
        ButterKnife.bind(this);
        prefs = getSharedPreferences("spSetting", 0);

        YaoShiBao.getInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initView();
        setupPresets();
    }

    @Override
    public int getRequestCode() {
        return 23782973;
    }

    @Override
    public String[] getPermissions() {
        // Only the microphone, matching the clash row that onPermissionGranted updates.
        return new String[]{Manifest.permission.RECORD_AUDIO};
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // permissionHelper exists only after the confirm option of onPermissionDenied()'s dialog was pressed. Until
        // then, results go only to super.
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionGranted() {
        // Stored with apply first. The switch is then found by scanning clashLayout's children,
        // and setChecked(true) re-enters the row listener if the state changes; that pass finds
        // the permission and saves true again.
        prefs.edit().putBoolean("SET_WAVE_CLASH", true).apply();
        int childCount = clashLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = clashLayout.getChildAt(i);
            if (view instanceof Switch) {
                Switch isWaveClash = (Switch) view;
                isWaveClash.setChecked(true);
                break;
            }
        }


    }

    @Override
    public void onPermissionDenied() {
        // Non-cancelable dialog: confirm asks for the microphone again through the shared
        // permissionHelper, and cancel opens the app details page through PermissionUtils.
        CommonDialog selfBuilder = new CommonDialog(this);
        selfBuilder.setTitle(2131886093);
        selfBuilder.setContentText("钥匙宝需要麦克风权限才能开启声波防碰撞\n");
        selfBuilder.setCancelable(false);
        selfBuilder.setDismissVisible(true);
        selfBuilder.setConfirmOption("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (permissionHelper == null) {
                    permissionHelper = new PermissionRequester(SettingActivity.this, SettingActivity.this);
                }
                permissionHelper.requestPermissions();
            }
        });
        selfBuilder.setCancelOption("手动设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PermissionUtils.openAppDetails(SettingActivity.this);
            }
        });
        selfBuilder.show();
    }
}
