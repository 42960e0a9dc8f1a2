/*
 * Settings screen that shows a column of toggle rows, each backed by a boolean in the "spSetting"
 * SharedPreferences. onCreate binds the layout and opens the preferences. Every onResume then runs
 * initView: it finds the rows, forces a stored flag to false when its permission is missing, and
 * calls setSettingItem for each row. setSettingItem puts a freshly built SwitchCompat on the row,
 * and that switch's listener enforces row rules before writing the new state back under the row's
 * key. Microphone permission can also be handled through PermissionRequester and the
 * PermissionRequestCallback methods, and quick repeated taps on the title trigger a storage
 * permission request.
 */
package com.talnoria.elevatorguard.activities.service;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.annotation.NonNull;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.common.AppConstants;
import com.talnoria.elevatorguard.common.DeviceInfo;
import com.talnoria.elevatorguard.common.utils.CommonUtil;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.widget.CommonDialog;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;

import java.util.ArrayList;
import java.util.List;

import permission.PermissionUtils;
import permission.PermissionRequestCallback;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ExplainReasonCallback;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.callback.RequestCallback;
import permission.PermissionRequester;

/**
 * 设置项页面
 */
public class SettingActivity extends AppCompatActivity implements PermissionRequestCallback {

    /**
     * Filled by the generated SettingActivity_ViewBinding when ButterKnife.bind runs in onCreate.
     */
    @BindView(R.id.layout_ble)
    public LinearLayout layoutBle;

    /**
     * Opened in onCreate; every row reads its initial state from here and its switch listener
     * writes changes back.
     */
    private SharedPreferences sp;

    private Spinner spinner;

    /**
     * Row containers, looked up again on every initView call; the switch listener tells rows apart
     * by comparing their view ids.
     */
    private RelativeLayout lBlueFirstItem;
    private RelativeLayout lWaveSetItem;
    private RelativeLayout lWaveHighItem;
    private RelativeLayout lWaveNormalItem;
    private RelativeLayout lWaveLowItem;
    private RelativeLayout lWaveClashItem;
    private RelativeLayout lNotificationItem;

    /**
     * Fetched in onCreate and not read anywhere else in this class.
     */
    private CommonUtil mCommonUtil;

    private PermissionRequester permissionRequester;

    // 麦克风权限列表
    String[] AUDIO_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO
    };


    /**
     * Title bar views, looked up in initTitle on every resume.
     */
    private ConstraintLayout l_title;

    private ImageView iv_back;

    private TextView tv_title;

    /**
     * Time of the last counted title tap; it starts at 0, so the first tap always falls into the
     * reset branch.
     */
    private long lastClickTime = 0;

    /**
     * Number of quick title taps after the first one; it is capped at 5 before the request fires.
     */
    private int count = 0;


    /**
     * Filled with 3, 5, 7 and 10 by initFrequencies, which appends without clearing the list
     * first.
     */
    List<Integer> availableFrequencies = new ArrayList<>();


    /**
     * A tap more than 500 ms after the last counted one resets count to 0; quicker taps raise it.
     * Trace: tap 1 sets count to 0, taps 2 to 6 raise it to 5, and a seventh quick tap takes the
     * else branch, so the storage request needs seven taps in a row.
     */
    private void setTitleClickCount(View view) {
        long currentTime = System.currentTimeMillis();

        // Measured from the last counted tap; the request branch does not update lastClickTime.
        if (currentTime - lastClickTime > 500) { // 超过0.5秒重置计数
            lastClickTime = currentTime;
            count = 0;
        } else if (count < 5) {
            lastClickTime = currentTime;
            count++;
        } else {
            // 在这里处理点击5次达到后的逻辑
            PermissionX.init(SettingActivity.this)
                    .permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .onForwardToSettings((scope, deniedList) -> {
                        // The request callback below is empty, so granting or denying here changes
                        // no setting on this screen.
                        scope.showForwardToSettingsDialog(deniedList, "您需要手动开启存储权限", "我已明白", "暂不开启");
                    })
                    .request((allGranted, grantedList, deniedList) -> {
                    });

            // 可重置计数，准备下一次计数
            count = 0;
        }

    }


    // 请求麦克风权限
    private void requestAudioPermission(DialogInterface dialog, int which) {
        // Created once and reused, so onRequestPermissionsResult forwards results to the same
        // instance that made the request.
        if (permissionRequester == null) {
            permissionRequester = new PermissionRequester(this, this);
        }
        permissionRequester.request();
    }

    /**
     * Handler for the dialog's "手动设置" option in onPermissionDenied; it sends the user to the app's
     * system details page.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        PermissionUtils.openAppDetails(this);

    }

    /**
     * @param ripple       控件Item
     * @param title        item主标题
     * @param needShow     是否需要显示
     * @param switchChecked 是否默认选中
     * @param sharedKey    存储关键字
     * @param subheading   副标题
     */
    private void setSettingItem(final RelativeLayout ripple, String title, boolean needShow,
                                boolean switchChecked, final String sharedKey, String subheading) {
        // Rows passed with needShow false are hidden and get no switch; every call in initView
        // passes true.
        if (needShow) {
            ((TextView) ripple.findViewById(R.id.tv_setting_item_title)).setText(title);
            // Rows with a null subheading hide the subheading view, so a permission tip shows only
            // while that permission is missing.
            if (subheading != null) {
                ((TextView) ripple.findViewById(R.id.tv_setting_item_subheading)).setText(subheading);
                ((TextView) ripple.findViewById(R.id.tv_setting_item_subheading)).setVisibility(View.VISIBLE);
            } else {
                ((TextView) ripple.findViewById(R.id.tv_setting_item_subheading)).setVisibility(View.GONE);
            }
            // 移除上次添加的SwitchCompat控件
            View oldSwitch = ripple.findViewWithTag("settingItemSwitch");
            // initView runs on every resume, so without this removal each resume would stack one
            // more switch on the row.
            if (oldSwitch != null) {
                ripple.removeView(oldSwitch);
            }
            // 创建新的SwitchCompat控件
            final SwitchCompat switchCompat = new SwitchCompat(this);
            switchCompat.setTag("settingItemSwitch");
            // Added as the last child; the listener finds the sound-level switches through
            // getChildAt(getChildCount() - 1), which depends on this order.
            ripple.addView(switchCompat);
            // 设置布局参数
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            // A raw pixel value, not converted from dp like the width and padding below.
            layoutParams.rightMargin = 10;
            switchCompat.setLayoutParams(layoutParams);
            // 设置自定义样式
            switchCompat.setTrackResource(R.drawable.selector_switch_track); // 设置开关轨道的背景样式
            switchCompat.setThumbResource(R.drawable.selector_switch_thumb); // 设置开关滑块的背景样式
            switchCompat.setSwitchMinWidth(UiUtils.dpToPixels(40.0F)); // 设置开关的最小宽度
            switchCompat.setThumbTextPadding(UiUtils.dpToPixels(1.0F)); // 设置开关滑块上的文字边距
            if (DeviceInfo.sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
                switchCompat.setShowText(true); // 如果API档次支持，则设置是否显示文字
            }
            // Blank labels give the track its width when setShowText is on, without visible text.
            switchCompat.setTextOff("      "); // 设置开关关闭状态时的文字
            switchCompat.setTextOn("      "); // 设置开关打开状态时的文字
            switchCompat.setTextColor(getResources().getColor(R.color.black)); // 设置开关文字颜色
            // Set before the listener is attached, so loading the stored state does not trigger a
            // write back to the preferences.
            switchCompat.setChecked(switchChecked);
            // 监听开关状态改变事件
            switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The check runs after the change, so it only trips when this toggle has just
                    // turned off the last of the three sound levels.
                    if (ripple.getId() == lWaveHighItem.getId() || ripple.getId() == lWaveNormalItem.getId() || ripple.getId() == lWaveLowItem.getId()) {
                        // 高、中、低三个声效至少保留一个
                        if (!((SwitchCompat) lWaveHighItem.getChildAt(lWaveHighItem.getChildCount() - 1)).isChecked()
                                && !((SwitchCompat) lWaveNormalItem.getChildAt(lWaveNormalItem.getChildCount() - 1)).isChecked()
                                && !((SwitchCompat) lWaveLowItem.getChildAt(lWaveLowItem.getChildCount() - 1)).isChecked()) {
                            UiUtils.showToastOnUiThreadWithDuration("至少要打开一个声效", Toast.LENGTH_SHORT);
                            // Reverting fires this listener again with the opposite value. At
                            // least one level is then on, so the call falls through and stores the
                            // reverted value.
                            switchCompat.setChecked(!isChecked);
                            return;
                        }
                    } else if (ripple.getId() == lWaveClashItem.getId()) {
                        // 如果要开启声波碰撞
                        if (isChecked) {
                            // 1. 先检查权限
                            if (!PermissionUtils.isGranted(SettingActivity.this, Manifest.permission.RECORD_AUDIO)) {
                                // 2. 没有权限则请求权限
                                PermissionX.init(SettingActivity.this)
                                        .permissions(Manifest.permission.RECORD_AUDIO)
                                        .onExplainRequestReason(new ExplainReasonCallback() {
                                            @Override
                                            public void onExplainReason(ExplainScope scope, List<String> deniedList) {
                                                // Shown when the user has denied once and may still
                                                // be asked again.
                                                scope.showRequestReasonDialog(deniedList, "钥匙宝需要麦克风权限才能开启声波防碰撞", "知道了");
                                            }
                                        })
                                        .onForwardToSettings(new ForwardToSettingsCallback() {
                                            @Override
                                            public void onForwardToSettings(ForwardScope scope, List<String> deniedList) {
                                                scope.showForwardToSettingsDialog(deniedList, "您需要去应用程序设置当中手动开启麦克风权限才能开启声波防碰撞", "我已明白", "暂不开启");
                                            }
                                        })
                                        .request(new RequestCallback() {
                                            @Override
                                            public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                                // setChecked(true) fires the listener again. The
                                                // permission is granted by then, so that call skips
                                                // this branch and stores true.
                                                if (allGranted) {
                                                    // 3. 如果权限同意了，则打开声波开关
                                                    switchCompat.setChecked(true);
                                                }
                                            }
                                        });
                                // 如果没有同意麦克风权限，则直接跳出
                                switchCompat.setChecked(false);
                                // The setChecked(false) just above runs before the dialog result
                                // and fires the listener with false, which stores false. This
                                // return keeps the current event from storing true.
                                return;
                            }
                        }
                    } else if (ripple.getId() == lBlueFirstItem.getId()) {
                        if (isChecked) {
                            // A non-null result is treated as at least one of the required
                            // permissions being missing.
                            List<String> deniedPermissions = PermissionUtils.findDeniedPermissions(SettingActivity.this, AppConstants.getRequiredPermissions());
                            if (deniedPermissions != null) {
                                PermissionX.init(SettingActivity.this)
                                        .permissions(AppConstants.getRequiredPermissions())
                                        .onExplainRequestReason((scope, deniedList) -> scope.showRequestReasonDialog(deniedList, "蓝牙功能需要使用定位，允许定位权限后才可使用", "知道了"))
                                        .onForwardToSettings((scope, deniedList) -> scope.showForwardToSettingsDialog(deniedList, "您需要去应用程序设置当中手动开启定位权限", "我已明白", "暂不开启"))
                                        .request((allGranted, grantedList, deniedList) -> {
                                            if (allGranted) {
                                                switchCompat.setChecked(true);
                                            }
                                        });
                                // Same pattern as the wave-collision row: show the switch as off
                                // and store false now, and turn it back on only after a grant.
                                switchCompat.setChecked(false);
                                return;
                            }
                        }
                    } else if (ripple.getId() == lNotificationItem.getId()) {
                        // The notification row also updates the app-wide settings object before
                        // the value is saved below.
                        YaoShiBao.getSettings().setNotificationEnabled(isChecked);
                    }
                    // Reached only when no branch returned early, so a blocked change is never
                    // saved.
                    sp.edit().putBoolean(sharedKey, isChecked).apply();
                    // The master frequency row shows or hides its three level rows at once.
                    if (sharedKey.equals("SETWAVEFREQ")) {
                        if (isChecked) {
                            lWaveHighItem.setVisibility(View.VISIBLE);
                            lWaveNormalItem.setVisibility(View.VISIBLE);
                            lWaveLowItem.setVisibility(View.VISIBLE);
                        } else {
                            lWaveHighItem.setVisibility(View.GONE);
                            lWaveNormalItem.setVisibility(View.GONE);
                            lWaveLowItem.setVisibility(View.GONE);
                        }
                    }
                }
            });
        } else {
            ripple.setVisibility(View.GONE);
        }

    }


    /**
     * Indents the level rows 20 dp under their master row; top, right and bottom padding are reset
     * to 0.
     */
    private void setItemLeftPadding(RelativeLayout ripple) {
        ripple.setPadding(UiUtils.dpToPixels(20.0F), 0, 0, 0);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window and width setup runs before super.onCreate, so it applies before the layout is
        // inflated.
        UiUtils.setStatusBarStyle(getWindow(), false, true);
        UiUtils.adaptToDefaultWidth(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Must follow setContentView, because the binding looks up layout_ble in the window's
        // decor view.
        ButterKnife.bind(this);
        sp = getSharedPreferences("spSetting", Context.MODE_PRIVATE);
        mCommonUtil = YaoShiBao.getCommonUtil();
    }

    /**
     * Called through initData on every resume.
     */
    private void initFrequencies() {
        availableFrequencies.add(3);
        availableFrequencies.add(5);
        availableFrequencies.add(7);
        availableFrequencies.add(10);
    }

    private void initData() {
        initFrequencies();

    }

    @Override
    public int getRequestCode() {
        return 23782973;
    }

    /**
     * Results go to the requester only if requestAudioPermission has already created it; otherwise
     * only the superclass handles them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (permissionRequester != null) {
            permissionRequester.onResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding on every resume lets the rows reflect permission changes made in system
        // settings while the screen was in the background.
        initView();
        initData();
    }

    private void initView() {
        initTitle();

        lBlueFirstItem = findViewById(R.id.include_setting_item_blefirst);
        lWaveSetItem = findViewById(R.id.include_setting_item_setWaveFreq);
        lWaveHighItem = findViewById(R.id.include_setting_item_setWaveFreq_high);
        lWaveNormalItem = findViewById(R.id.include_setting_item_setWaveFreq_normal);
        lWaveLowItem = findViewById(R.id.include_setting_item_setWaveFreq_low);
        lWaveClashItem = findViewById(R.id.include_setting_item_wave_clash);
        lNotificationItem = findViewById(R.id.include_setting_item_notification);

        setItemLeftPadding(lWaveHighItem);
        setItemLeftPadding(lWaveNormalItem);
        setItemLeftPadding(lWaveLowItem);

        lBlueFirstItem.setVisibility(View.VISIBLE);
        String tip1 = null;
        String tip2 = null;

        // 检查定位权限
        List<String> deniedPermissions = PermissionUtils.findDeniedPermissions(this, AppConstants.getRequiredPermissions());
        // commit writes synchronously, so the getBoolean below already reads false and the row
        // shows the tip.
        if (deniedPermissions != null) {
            sp.edit().putBoolean("isBluetooth", false).commit();
            tip1 = "需要定位权限";
        }

        // 检查麦克风权限
        deniedPermissions = PermissionUtils.findDeniedPermissions(this, AUDIO_PERMISSIONS);
        if (deniedPermissions != null) {
            // Same as the location check: a missing microphone permission forces the
            // wave-collision flag off before the row is built.
            sp.edit().putBoolean("SET_WAVE_CLASH", false).commit();
            tip2 = "需要麦克风权限";
        }

        // 设置各个选项
        setSettingItem(lBlueFirstItem, getString(R.string.useBluetoothForPriority),
                true, sp.getBoolean("isBluetooth", false), "isBluetooth", tip1);

        // Bluetooth priority and the master frequency row default to off. The three level rows,
        // wave collision and notifications default to on.
        setSettingItem(lWaveSetItem, getString(R.string.setWaveFreq),
                true, sp.getBoolean("SETWAVEFREQ", false), "SETWAVEFREQ", null);

        setSettingItem(lWaveHighItem, getString(R.string.setWaveFreq_high),
                true, sp.getBoolean("SETWAVEFREQ_HIGH", true), "SETWAVEFREQ_HIGH", null);

        setSettingItem(lWaveNormalItem, getString(R.string.setWaveFreq_normal),
                true, sp.getBoolean("SETWAVEFREQ_NORMAL", true), "SETWAVEFREQ_NORMAL", null);

        setSettingItem(lWaveLowItem, getString(R.string.setWaveFreq_low),
                true, sp.getBoolean("SETWAVEFREQ_LOW", true), "SETWAVEFREQ_LOW", null);

        setSettingItem(lWaveClashItem, getString(R.string.setWaveClash),
                true, sp.getBoolean("SET_WAVE_CLASH", true), "SET_WAVE_CLASH", tip2);

        setSettingItem(lNotificationItem, getString(R.string.setNotification),
                true, sp.getBoolean("SET_NOTIFICATION", true), "SET_NOTIFICATION", null);

        // 隐藏最后一个选项的分隔线
        View lastDivider = lNotificationItem.findViewById(R.id.v_setting_item_line);
        // Only the notification row's divider is hidden, because it is the last row in the list.
        lastDivider.setVisibility(View.GONE);

        // 检查频率设置的显示状态
        if (!sp.getBoolean("SETWAVEFREQ", false)) {
            // Matches the visibility the master switch listener sets, because building rows does
            // not fire that listener.
            lWaveHighItem.setVisibility(View.GONE);
            lWaveNormalItem.setVisibility(View.GONE);
            lWaveLowItem.setVisibility(View.GONE);
        }
    }

    private void initTitle() {
        l_title = findViewById(R.id.title);
        iv_back = l_title.findViewById(R.id.iv_back);
        tv_title = l_title.findViewById(R.id.tv_title);

        // Uses the voice_setting string as the page title.
        tv_title.setText(getString(R.string.voice_setting));

        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps on the title are counted toward the storage permission request.
                setTitleClickCount(v);
            }
        });
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    // 权限获取成功后的回调
    @Override
    public void onPermissionGranted() {
        // The flag is saved before the switch is turned on. Turning the switch on fires its
        // listener, and with the permission now granted that listener stores true again.
        sp.edit().putBoolean("SET_WAVE_CLASH", true).apply();
        int childCount = lWaveClashItem.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = lWaveClashItem.getChildAt(i);
            // The loop stops at the first SwitchCompat child, which setSettingItem keeps as the
            // only one on the row.
            if (childAt instanceof SwitchCompat) {
                ((SwitchCompat) childAt).setChecked(true);
                break;
            }
        }
    }

    // 提供需要申请的权限列表
    @Override
    public String[] getPermissions() {
        // The only permission PermissionRequester is asked for from this screen.
        return new String[]{Manifest.permission.RECORD_AUDIO};
    }

    @Override
    public void onPermissionDenied() {
        CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setTitle(R.string.ImportantPrompt);
        commonDialog.setContentText(
                "钥匙宝需要麦克风权限才能开启声波防碰撞\n" );
        // The dialog cannot be dismissed by tapping outside it, so the user must choose to retry
        // the request or open app settings.
        commonDialog.setCancelable(false);
        commonDialog.setDismissVisible(true);
        commonDialog.setConfirmOption("知道了", (dialog, which) -> requestAudioPermission(dialog, which));
        commonDialog.setCancelOption("手动设置", (dialog, which) -> openAppSettings(dialog, which));
        commonDialog.show();
    }


}
