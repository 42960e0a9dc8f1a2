/*
 * Shows the user's keys in a RecyclerView as two runs, the common keys first and then the rest,
 * each run under a header row. Each row shows the key's name, a saved nickname, its icon, its
 * expiry date and, depending on type, a favourite switch, an authorize or settings link, or a
 * remaining-uses count. All tapped views carry their KeyBean as the view tag and share one click
 * handler. That handler either calls back into the owning KeysActivity, opens another screen, or
 * asks the server for a visitor password. Nicknames live as one JSON object in a text file, read
 * on every bind and rewritten on every change.
 */
package com.talnoria.elevatorguard.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;

import com.talnoria.elevatorguard.AppPrefs;
import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.activities.AuthorizeActivity;
import com.talnoria.elevatorguard.activities.ElevatorPwdSettingActivity;
import com.talnoria.elevatorguard.activities.find.KeysActivity;
import com.talnoria.elevatorguard.bean.KeyBean;
import com.talnoria.elevatorguard.common.utils.CommonUtil;
import com.talnoria.elevatorguard.common.utils.Logger;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.common.utils.network.ApiClient;
import com.talnoria.elevatorguard.widget.dialog.VisitorPasswordDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single OnClickListener for the tagged views of every row, so onClick must tell them
 * apart by view id and read the key from the view's tag.
 */
public class KeyAdapter extends RecyclerView.Adapter<KeyAdapter.KeyViewHolder> implements View.OnClickListener {
    public static final int defaultViewType = 1;
    private final KeysActivity activity;
    /**
     * Both are fetched once when the adapter is built; every nickname read and write goes to the
     * file basePath + "rename/rename.txt".
     */
    private final CommonUtil fileStore = YaoShiBao.getCommonUtil();
    private final String basePath = YaoShiBao.getBasePath();
    /**
     * The adapter keeps the caller's list objects, not copies, and reads their sizes on every
     * call, so changes the activity makes show up after a notify call.
     */
    private List<KeyBean> commonKeys;
    private List<KeyBean> noCommonKeys;

    public KeyAdapter(KeysActivity activity, List<KeyBean> commonKeys, List<KeyBean> noCommonKeys) {
        this.commonKeys = commonKeys;
        this.noCommonKeys = noCommonKeys;
        this.activity = activity;
    }

    /**
     * 跳转到授权页面
     */
    private void openAuthorizeActivity(KeyBean keyBean) {
        int type = keyBean.type;
        String keyId = String.valueOf(keyBean.id);
        // The type goes over as an int extra and the id as a String, so the receiving screen must
        // read them with matching getters.
        Intent intent = new Intent(activity, AuthorizeActivity.class);
        intent.putExtra("type", keyBean.type);
        intent.putExtra("id", keyId);
        activity.startActivity(intent);
        // Plays the slide-from-bottom animation in place of the default one; this must come right
        // after startActivity.
        activity.overridePendingTransition(R.anim.anim_bottom_enter, R.anim.anim_bottom_exit);
    }

    /**
     * 请求授权码并弹窗展示
     */
    private void requestAndShowInfo(KeyBean keyBean) {
        // Runs the server request with the activity as context; the password string it returns is
        // passed to showInfoDialog.
        ApiClient.requestAppKeyPassword(activity, keyBean.id, this::showInfoDialog);
    }

    //电梯设置
    private void openElevatorSettings(KeyBean keyBean) {
        Intent intent = new Intent(activity, ElevatorPwdSettingActivity.class);
        long keyId = keyBean.id;
        // Narrows the type to one byte. Types 100 and 101 fit and stay the same, but a value such
        // as 200 would wrap to -56.
        byte key_type = (byte) (keyBean.type & 0xff);
        // The lifts value is sent as its string form, not as a structured extra.
        String lifts = keyBean.lifts.toString();
        String license = keyBean.license;
        int section_setting = keyBean.section_setting;
        intent.putExtra("keyId", keyId);
        intent.putExtra("key_type", key_type);
        intent.putExtra("lifts", lifts);
        intent.putExtra("license", license);
        intent.putExtra("section_setting", section_setting);
        activity.startActivity(intent);
    }

    /**
     * 设置钥匙备注名弹窗
     */
    private void showRenameDialog(KeyBean keyBean) {
        final int type = keyBean.type;
        // Type 5 keys use the string form of ids as the nickname key, and all other types use the
        // numeric id. The same rule is used in onBindViewHolder, so a name saved here is found
        // when the row is drawn.
        final String id = String.valueOf(type == 5 ? keyBean.ids.toString() : keyBean.id);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final EditText input = new EditText(activity);
        // The key's default name shows as the hint, so an empty field still says which key is
        // being named.
        input.setHint(keyBean.getKeyName(activity));
        // Prefills any saved nickname; getRename returns null when none exists, which becomes an
        // empty field.
        String rename = getRename(id);
        if (rename == null) {
            rename = "";
        }
        input.setText(rename);
        // The dialog cannot be dismissed by tapping outside, so it closes only through Confirm or
        // Cancel.
        builder.setCancelable(false).setTitle(activity.getResources().getString(R.string.please_input_name)).setIcon(android.R.drawable.ic_dialog_info)
                .setView(input).setPositiveButton(activity.getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Input that is empty or all spaces deletes the nickname. Other input is saved as
                // typed, without trimming.
                if (!input.getText().toString().trim().equals("")) {
                    saveRename(id, input.getText().toString());
                    input.setText("");
                } else {
                    removeRename(id);
                }
                // Rebinds every row so each one reads the nickname file again and shows the
                // change.
                notifyDataSetChanged();
            }
        }).setNegativeButton(activity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                input.setText("");
            }
        }).show();
    }

    private void onInfoDialogDismissed(DialogInterface di) {
        // Puts the window alpha back to fully opaque once the password dialog goes away.
        setWindowDim(false);
    }

    /**
     * 展示授权码弹窗
     */
    private void showInfoDialog(String info) {
        VisitorPasswordDialog mPwdDialog = new VisitorPasswordDialog(activity);
        mPwdDialog.setPassword(info);
        mPwdDialog.show();
        // The listener is attached after show(); it still fires because it is only called when the
        // dialog is dismissed.
        mPwdDialog.setOnDismissListener(di -> onInfoDialogDismissed(di));
    }

    /**
     * 设置窗口背景透明度
     */
    private void setWindowDim(Boolean ifDim) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Changes the alpha of the whole activity window: 0.4 makes it partly see-through and 1.0
        // makes it fully opaque.
        lp.alpha = ifDim ? 0.4f : 1.0f;
        activity.getWindow().setAttributes(lp);
    }

    public void removeRename(String keyId) {
        // If the file is missing or empty there is nothing to delete, so it returns without
        // writing.
        String json = fileStore.readFile(basePath + "rename/", "rename.txt");
        if (json == null || json.equals("")) {
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
            // Removing a key that is not there changes nothing, but the file is still rewritten.
            // If parsing fails, the catch below leaves the file as it was.
            jsonObject.remove(keyId);
            fileStore.writeFile(basePath + "rename/", "rename.txt", jsonObject.toString(), false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // One row for each key in both lists; the header labels are shown inside ordinary rows and
        // add no rows of their own.
        return commonKeys.size() + noCommonKeys.size();
    }

    public String getRename(String keyId) {
        // Returns null when the file is missing or empty, when the key is absent or JSON null, or
        // when the file is not valid JSON.
        String json = fileStore.readFile(basePath + "rename/", "rename.txt");
        if (json == null || json.equals("")) {
            return null;
        }
        JSONObject jsonObject = null;
        String result = null;
        try {
            jsonObject = new JSONObject(json);
            // isNull is true both for a missing key and for an explicit JSON null, so getString is
            // only reached for a real value.
            if (!jsonObject.isNull(keyId)) {
                result = jsonObject.getString(keyId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public void onBindViewHolder(@NonNull KeyViewHolder myKeyHolder, final int position) {
        KeyBean keyBean = null;
        // Positions below commonKeys.size() map straight into commonKeys, and the rest are shifted
        // into noCommonKeys. With 2 common and 3 other keys, positions 0 to 1 are common, and
        // positions 2 to 4 map to noCommonKeys indexes 0 to 2.
        if (position < commonKeys.size()) {
            keyBean = commonKeys.get(position);
            if (position == 0) {//显示顶部显示常用钥匙的Item
                myKeyHolder.keyTypeView.setText(activity.getString(R.string.common_key));
                myKeyHolder.keyTypeView.setVisibility(View.VISIBLE);
            } else {//隐藏非顶部Item
                // Rows are reused, so the header must be hidden explicitly, or a reused first row
                // would keep showing it.
                myKeyHolder.keyTypeView.setVisibility(View.GONE);
            }
        } else {
            keyBean = noCommonKeys.get(position - commonKeys.size());
            // The "all keys" header shows at the first non-common row only if a common section
            // exists above it. With no common keys, position 0 gets no header.
            if (position == commonKeys.size() && commonKeys.size() > 0) {
                myKeyHolder.keyTypeView.setText(activity.getString(R.string.all_key));
                myKeyHolder.keyTypeView.setVisibility(View.VISIBLE);
            } else {
                myKeyHolder.keyTypeView.setVisibility(View.GONE);
            }
        }

        Logger.debug(KeyAdapter.class.getSimpleName(), "当前position：" + position);
        int type = keyBean.type;
        //类型5的钥匙用ids作为备注的键
        final String keyId = String.valueOf(type == 5 ? keyBean.ids.toString() : keyBean.id);
        myKeyHolder.nameView.setText(keyBean.getKeyName(activity));
        //显示备注信息
        String rename = getRename(keyId);
        if (rename != null) {
            myKeyHolder.commonNameView.setText(rename);
        } else {
            // Rows with no saved nickname show this fixed placeholder, and tapping it still opens
            // the rename dialog.
            myKeyHolder.commonNameView.setText("未填写");
        }
        // The tag carries the bean, which onClick reads to know which key to rename.
        myKeyHolder.commonNameView.setTag(keyBean);
        myKeyHolder.commonNameView.setOnClickListener(this);
        //钥匙类型
        switch (keyBean.type) {
            case 0:
                myKeyHolder.rightButton.setImageResource(R.drawable.btn_key_0);
                myKeyHolder.rightButton.setVisibility(View.VISIBLE);
                myKeyHolder.setCommonLabel.setVisibility(View.VISIBLE);
                myKeyHolder.commonSwitch.setVisibility(View.VISIBLE);
                // end_time is in seconds, so the current time is divided by 1000 before comparing.
                // The link shows only while granting is allowed and the key has not expired.
                if (keyBean.visitor_grant == 1 && keyBean.end_time > System.currentTimeMillis() / 1000) {
                    myKeyHolder.authorizationView.setVisibility(View.VISIBLE);
                    myKeyHolder.authorizationView.setText("授权访客");
                    myKeyHolder.authorizationView.setTag(keyBean);
                    myKeyHolder.authorizationView.setOnClickListener(this);
                } else {
                    myKeyHolder.authorizationView.setVisibility(View.GONE);
                    myKeyHolder.authorizationView.setOnClickListener(null);
                }
                myKeyHolder.remainTimesView.setVisibility(View.GONE);
                break;
            // Visitor keys cannot be marked common, so the switch and its label are hidden and the
            // remaining uses are shown instead.
            case 1://访客钥匙
                myKeyHolder.rightButton.setImageResource(R.drawable.btn_key_1);
                myKeyHolder.rightButton.setVisibility(View.VISIBLE);
                myKeyHolder.setCommonLabel.setVisibility(View.GONE);
                myKeyHolder.commonSwitch.setVisibility(View.GONE);
                myKeyHolder.authorizationView.setVisibility(View.GONE);
                myKeyHolder.remainTimesView.setVisibility(View.VISIBLE);
                // Fills the remaining-uses count into the localized format string.
                myKeyHolder.remainTimesView.setText(String.format(myKeyHolder.remainTimesView.getContext().getString(R.string.visitor_remain_times), keyBean.remain_times));
                break;
            case 3:
                myKeyHolder.rightButton.setImageResource(R.drawable.btn_key_3);
                myKeyHolder.rightButton.setVisibility(View.VISIBLE);
                myKeyHolder.authorizationView.setVisibility(View.GONE);
                myKeyHolder.authorizationView.setOnClickListener(null);
                myKeyHolder.remainTimesView.setVisibility(View.GONE);
                myKeyHolder.setCommonLabel.setVisibility(View.VISIBLE);
                myKeyHolder.commonSwitch.setVisibility(View.VISIBLE);
                break;
            case 5:
                myKeyHolder.rightButton.setImageResource(R.drawable.btn_key_5);
                myKeyHolder.rightButton.setVisibility(View.VISIBLE);
                myKeyHolder.authorizationView.setVisibility(View.GONE);
                myKeyHolder.authorizationView.setOnClickListener(null);
                myKeyHolder.remainTimesView.setVisibility(View.GONE);
                myKeyHolder.setCommonLabel.setVisibility(View.VISIBLE);
                myKeyHolder.commonSwitch.setVisibility(View.VISIBLE);
                break;
            case 6:
                myKeyHolder.rightButton.setImageResource(R.drawable.btn_key_6);
                myKeyHolder.rightButton.setVisibility(View.VISIBLE);
                myKeyHolder.setCommonLabel.setVisibility(View.VISIBLE);
                myKeyHolder.commonSwitch.setVisibility(View.VISIBLE);
                if (keyBean.visitor_grant == 1 && keyBean.end_time > System.currentTimeMillis() / 1000) {
                    myKeyHolder.authorizationView.setVisibility(View.VISIBLE);
                    myKeyHolder.authorizationView.setText("授权访客");
                    myKeyHolder.authorizationView.setTag(keyBean);
                    myKeyHolder.authorizationView.setOnClickListener(this);
                } else {
                    myKeyHolder.authorizationView.setVisibility(View.GONE);
                    myKeyHolder.authorizationView.setOnClickListener(null);
                }
                myKeyHolder.remainTimesView.setVisibility(View.GONE);
                break;
            case 7:
                myKeyHolder.rightButton.setImageResource(R.drawable.btn_key_7);
                myKeyHolder.rightButton.setVisibility(View.VISIBLE);
                myKeyHolder.authorizationView.setVisibility(View.GONE);
                myKeyHolder.authorizationView.setOnClickListener(null);
                myKeyHolder.remainTimesView.setVisibility(View.GONE);
                myKeyHolder.setCommonLabel.setVisibility(View.VISIBLE);
                myKeyHolder.commonSwitch.setVisibility(View.VISIBLE);
                break;
            case 100://电梯设置
                myKeyHolder.rightButton.setImageResource(R.drawable.btn_key_100);
                myKeyHolder.rightButton.setVisibility(View.VISIBLE);
                myKeyHolder.setCommonLabel.setVisibility(View.VISIBLE);
                myKeyHolder.commonSwitch.setVisibility(View.VISIBLE);
                // The elevator settings link shows only when setup is 1 and the key is still
                // valid.
                if (keyBean.setup == 1 && keyBean.end_time > System.currentTimeMillis() / 1000) {
                    String lifts = keyBean.lifts.toString();
                    KeyBean finalKeyBean = keyBean;
                    myKeyHolder.rightButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openElevatorSettings(finalKeyBean);
                        }
                    });
                    myKeyHolder.authorizationView.setVisibility(View.VISIBLE);
                    myKeyHolder.authorizationView.setText("电梯设置");
                    myKeyHolder.authorizationView.setTag(keyBean);
                    myKeyHolder.authorizationView.setOnClickListener(this);
                } else {
                    myKeyHolder.authorizationView.setVisibility(View.GONE);
                    myKeyHolder.authorizationView.setOnClickListener(null);
                }
                myKeyHolder.remainTimesView.setVisibility(View.GONE);
                break;
            // Same rule as type 100, labelled for door lock settings; onClick sends both types to
            // the same settings screen.
            case 101://门锁设置
                myKeyHolder.rightButton.setVisibility(View.VISIBLE);
                myKeyHolder.rightButton.setImageResource(R.drawable.btn_key_101);
                myKeyHolder.setCommonLabel.setVisibility(View.VISIBLE);
                myKeyHolder.commonSwitch.setVisibility(View.VISIBLE);
                if (keyBean.setup == 1 && keyBean.end_time > System.currentTimeMillis() / 1000) {
                    myKeyHolder.authorizationView.setVisibility(View.VISIBLE);
                    myKeyHolder.authorizationView.setText("门锁设置");
                    myKeyHolder.authorizationView.setTag(keyBean);
                    myKeyHolder.authorizationView.setOnClickListener(this);
                } else {
                    myKeyHolder.authorizationView.setVisibility(View.GONE);
                    myKeyHolder.authorizationView.setOnClickListener(null);
                }
                myKeyHolder.remainTimesView.setVisibility(View.GONE);
                break;
        }
        // Forces the switch visible for every type except visitor keys, whatever the switch above
        // set.
        if (type != 1) {
            myKeyHolder.commonSwitch.setVisibility(View.VISIBLE);
            //设置开关背景
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                myKeyHolder.commonSwitch.setTrackResource(R.drawable.selector_switch_track);
                myKeyHolder.commonSwitch.setThumbResource(R.drawable.selector_switch_thumb);
                myKeyHolder.commonSwitch.setSwitchMinWidth(UiUtils.dpToPixels(40.0F));
                myKeyHolder.commonSwitch.setThumbTextPadding(UiUtils.dpToPixels(1.0F));
            }
            myKeyHolder.commonSwitch.setShowText(true);
            myKeyHolder.commonSwitch.setTextOff("      ");
            myKeyHolder.commonSwitch.setTextOn("      ");
            myKeyHolder.commonSwitch.setTextColor(ContextCompat.getColor(myKeyHolder.itemView.getContext(), R.color.black));
            // The switch reflects isCommon, and is reset on every bind because rows are reused.
            if (keyBean.isCommon == 1) {
                myKeyHolder.commonSwitch.setChecked(true);
            } else {
                myKeyHolder.commonSwitch.setChecked(false);
            }
            myKeyHolder.commonSwitch.setTag(keyBean);
            myKeyHolder.commonSwitch.setOnClickListener(this);
        }

        // Gate keys (lockType 2) override the type-based setup: gate icon, no link, no switch.
        // This block must stay after the type != 1 block, or the switch would be made visible
        // again.
        if(keyBean.lockType == 2) {
            myKeyHolder.rightButton.setImageResource(R.mipmap.ic_gate_key);
            myKeyHolder.rightButton.setVisibility(View.VISIBLE);
            myKeyHolder.authorizationView.setVisibility(View.GONE);
            myKeyHolder.authorizationView.setOnClickListener(null);
            myKeyHolder.remainTimesView.setVisibility(View.GONE);
            myKeyHolder.setCommonLabel.setVisibility(View.GONE);
            myKeyHolder.commonSwitch.setVisibility(View.GONE);
        }

        //有效时间显示
        long endTime_ = keyBean.end_time * 1000L;
        SimpleDateFormat sdf;
        // Visitor keys show the expiry down to the second; other keys show only the date.
        if (type != 1) {
            sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        } else {
            sdf = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒", Locale.CHINA);
        }
        Date d1 = new Date(endTime_);
        String endTime = sdf.format(d1);
        myKeyHolder.endTimeView.setText(String.format(myKeyHolder.itemView.getContext().getString(R.string.tv_my_key_endTime_bj), endTime));
        // The limit is 604,800,000 ms, or 7 days, which still fits in an int. A key ending in 3
        // days, or one already expired (a negative gap), turns red; one ending in 10 days stays
        // black.
        if ((endTime_ - System.currentTimeMillis()) < 1000 * 60 * 60 * 24 * 7) {
            myKeyHolder.endTimeView.setTextColor(myKeyHolder.itemView.getContext().getResources().getColor(R.color.common_btn_red));
        } else {
            myKeyHolder.endTimeView.setTextColor(Color.BLACK);
        }
        //开锁
        myKeyHolder.rightButton.setTag(keyBean);
        myKeyHolder.rightButton.setOnClickListener(this);
        KeyBean finalKeyBean = keyBean;
        // A long press opens the key without checking end_time, unlike a tap in onClick; visitor
        // keys still need remaining uses. Returning true consumes the press so no tap follows it.
        myKeyHolder.rightButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (finalKeyBean.type == 1) {
                    if (finalKeyBean.remain_times > 0) {
                        activity.keyManager.onKeySelected(finalKeyBean, v);
                    } else {
                        UiUtils.showToastOnUiThreadWithDuration("访客钥匙已无可用次数", Toast.LENGTH_LONG);
                    }
                } else {
                    activity.keyManager.onKeySelected(finalKeyBean, v);
                }
                return true;
            }
        });
        // Only the icon changes for expired or dely keys; the click listeners stay attached, and
        // the tap path in onClick does its own expiry check.
        if (keyBean.end_time < System.currentTimeMillis() / 1000 || keyBean.dely != 0) {//已过期或dely不为0时显示禁用图标
            if (type == 6) {
                myKeyHolder.rightButton.setImageResource(R.mipmap.key6_disable);
            } else {
                myKeyHolder.rightButton.setImageResource(R.mipmap.key_disable);
            }
            // Gate keys get their own disabled icon, which overrides the one chosen just above.
            if(keyBean.lockType == 2){
                myKeyHolder.rightButton.setImageResource(R.mipmap.ic_gate_key_disable);
            }
            myKeyHolder.rightButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    @NonNull
    public KeyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout. Passing false lets RecyclerView attach the view itself
        // while still using the parent's layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_key_bj, parent, false);
        return new KeyViewHolder(itemView);
    }

    /**
     * Saves or replaces one nickname. When no file content exists, a new object with just this
     * entry is written.
     */
    public void saveRename(String keyId, String rename) {
        String json = fileStore.readFile(basePath + "rename/", "rename.txt");
        if (json == null || json.equals("")) {
            JSONObject jsonObject1 = new JSONObject();
            try {
                jsonObject1.put(keyId, rename);
                fileStore.writeFile(basePath + "rename/", "rename.txt", jsonObject1.toString(), false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
            // put would replace the old value anyway, so the remove does not change the result.
            // The whole object is written back, replacing the file.
            jsonObject.remove(keyId);
            jsonObject.put(keyId, rename);
            fileStore.writeFile(basePath + "rename/", "rename.txt", jsonObject.toString(), false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Every view that has this listener was given its KeyBean as its tag in onBindViewHolder.
        KeyBean onClickKeyBean = (KeyBean) v.getTag();
        switch (v.getId()) {
            case R.id.tv_my_key_common_name://弹出编辑备注框
                showRenameDialog(onClickKeyBean);
                break;
            case R.id.switch_setCommon: //设置是否为常用钥匙
                // isCommon is read before the activity changes it, so a tap flips the current
                // state.
                if (onClickKeyBean.isCommon == 1) {//如果为常用钥匙则取消
                    activity.removeCommonKey(onClickKeyBean);
                } else {//如果非常用钥匙则添加
                    activity.addCommonKey(onClickKeyBean);
                }
                break;
            case R.id.iv_myKeyBtn_right:
                // Expired keys are refused with a toast before any type-specific handling.
                if (onClickKeyBean.end_time < System.currentTimeMillis() / 1000) {
                    UiUtils.showToastOnUiThreadWithDuration(activity.getString(R.string.not_authority_time), Toast.LENGTH_LONG);
                    return;
                }
                // Visitor keys open only while remain_times is above zero. The return keeps them
                // from reaching the general call below.
                if (onClickKeyBean.type == 1) {
                    if (onClickKeyBean.remain_times > 0) {
                        activity.keyManager.onKeySelected(onClickKeyBean, v);
                    } else {
                        UiUtils.showToastOnUiThreadWithDuration("访客钥匙已无可用次数", Toast.LENGTH_LONG);
                    }
                    return;
                }
                activity.keyManager.onKeySelected(onClickKeyBean, v);
                break;
            case R.id.tv_authorizationOrSetting:
                int type = onClickKeyBean.type;
                switch (type) {
                    case 0:
                    case 6:
                        // Only keys allowed to grant visitor access do anything here.
                        if (onClickKeyBean.visitor_grant == 1) {//授权访客
                            // Device type 1 opens the authorize screen; any other device type
                            // fetches a password from the server and shows it in a dialog.
                            if (AppPrefs.getDeviceType() == 1) {
                                openAuthorizeActivity(onClickKeyBean);
                            } else {
                                requestAndShowInfo(onClickKeyBean);
                            }
                        }
                        break;
                    case 100://电梯设置
                    case 101:
                        // Repeats the expiry check in case the key expired after the row was
                        // bound.
                        if (onClickKeyBean.end_time < System.currentTimeMillis() / 1000) {
                            UiUtils.showToastOnUiThreadWithDuration(activity.getString(R.string.not_authority_time), Toast.LENGTH_LONG);
                            return;
                        }
                        openElevatorSettings(onClickKeyBean);
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    /**
     * Looks up each child view once per inflated row, so later binds only set values.
     */
    class KeyViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView commonNameHiddenView;
        TextView commonNameView;
        TextView endTimeView;
        ImageView rightButton;
        TextView setCommonLabel;
        Switch commonSwitch;
        View dividerView;
        TextView authorizationView;
        TextView remainTimesView;
        TextView keyTypeView;

        KeyViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_my_key_name);
            commonNameHiddenView = itemView.findViewById(R.id.tv_my_key_common_name_);
            commonNameView = itemView.findViewById(R.id.tv_my_key_common_name);
            endTimeView = itemView.findViewById(R.id.tv_my_key_endTime);
            rightButton = itemView.findViewById(R.id.iv_myKeyBtn_right);
            setCommonLabel = itemView.findViewById(R.id.tv_setCommon);
            commonSwitch = itemView.findViewById(R.id.switch_setCommon);
            dividerView = itemView.findViewById(R.id.v_line_vertical);
            authorizationView = itemView.findViewById(R.id.tv_authorizationOrSetting);
            remainTimesView = itemView.findViewById(R.id.tv_remainTimes);
            keyTypeView = itemView.findViewById(R.id.tv_keyType);
        }
    }
}
