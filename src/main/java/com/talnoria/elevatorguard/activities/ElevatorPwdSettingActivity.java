package com.talnoria.elevatorguard.activities;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talnoria.elevatorguard.AppPrefs;
import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.adapter.ElevatorPwdSettingAdapter;
import com.talnoria.elevatorguard.bean.BluetoothSettingData;
import com.talnoria.elevatorguard.bean.VoiceSettingData;
import com.talnoria.elevatorguard.common.AppConfig;
import com.talnoria.elevatorguard.common.AppConstants;
import com.talnoria.elevatorguard.common.BleCommand;
import com.talnoria.elevatorguard.common.utils.CommonUtil;
import com.talnoria.elevatorguard.common.utils.CryptoUtils;
import com.talnoria.elevatorguard.common.utils.Logger;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.common.utils.network.ApiClient;
import com.talnoria.elevatorguard.constant.ApiConstants;
import com.talnoria.elevatorguard.service.BleService;
import com.talnoria.elevatorguard.service.ElevatorPlayer;
import com.talnoria.elevatorguard.widget.ClickableRelativeLayout;
import com.talnoria.elevatorguard.widget.CommonDialog;

import connection.BaseServiceConnection;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;

import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

public class ElevatorPwdSettingActivity extends BaseActivity implements ElevatorPwdSettingAdapter.ElevatorSendCallback {
    /**
     * Built in initData from the "lifts" extra; the activity passes itself as the
     * ElevatorSendCallback, so list rows reach sendBluetooth and sendVoiceAndBluetooth.
     */
    ElevatorPwdSettingAdapter adapter;

    private TextView openSetting;
    private TextView micGainText;
    private TextView restartText;
    private TextView cancelText;
    private TextView openSetText;
    private TextView closeSetText;
    private TextView openMobileText;
    private TextView closeMobileText;

    /**
     * Captured once in onCreate and not updated by NetworkReceiver, so the time and restart
     * buttons act on the network state at screen creation.
     */
    private boolean networkAvailable;
    /**
     * Read from the "keyId" extra with default 0; sent in the key_verification request and written
     * into each setting log record.
     */
    private long keyId;
    private String projectId;
    /**
     * The "spSetting" preferences, read for "mic_gain" and "SET_WAVE_CLASH".
     */
    private SharedPreferences preferences;
    /**
     * Overwritten from the "mic_gain" preference, default "10", each time the mic gain dialog
     * opens, and passed to that dialog as its starting value.
     */
    public static String micGainValue = "0";

    /**
     * Low 8 bits of the "section_setting" extra, handed to the adapter.
     */
    private byte sectionSetting;

    /**
     * Bounds given to the number input and shown in the mic gain prompt, which reads "0~31".
     */
    public static final int MIC_GAIN_MIN = 0;
    public static final int MIC_GAIN_MAX = 31;

    /**
     * Last Bluetooth payload handed to sendVoiceAndBluetooth; read again on GATT_SEND_SUCCESS to
     * build the setting log record.
     */
    private BluetoothSettingData pendingBleData;

    private ClickableRelativeLayout rootLayout;
    /**
     * Last voice payload; the first-failure handler replays it as voice for key type 100. It is
     * null when the command came through sendBluetooth.
     */
    private VoiceSettingData pendingVoiceData;
    private ListView listView;
    List<Integer> pendingLiftIds;
    /**
     * Server seconds minus local seconds. Long.MIN_VALUE is treated as "not yet fetched" by the
     * time and restart buttons, which then fetch it first.
     */
    private long timeOffset;
    private ProgressBar progressBar;
    private ElevatorPlayer elevatorPlayer;
    private BleService bleService;
    private TextView titleText;

    /**
     * Key type from the "key_type" extra, default 100. Value 100 allows the voice path, while 101
     * routes reset, time sync and restart through the server check.
     */
    private byte keyType;
    private ConstraintLayout titleLayout;
    private ImageView backButton;

    /**
     * Asks the server whether this phone's key may change settings for data.projectID, and only
     * sends the Bluetooth command if the decrypted reply has code "100". Any other code shows the
     * server's "msg", and a null or empty reply shows a server error. Every exit that does not
     * reach sendVoiceAndBluetooth re-enables child clicks, so the screen is not left locked.
     */
    @Override
    public void sendBluetooth(final BluetoothSettingData data) {
        if (!ApiClient.isNetworkAvailable(this)) {
            UiUtils.showToastOnUiThreadWithDuration(getString(R.string.checkNetworkConnection), Toast.LENGTH_SHORT);
            rootLayout.setChildClickable(true);
            return;
        }

        // Request body fields: the stored user phone, the key id as text and the project license.
        HashMap params = new HashMap<>();
        params.put("mobile", AppPrefs.getUserPhone());
        params.put("key_id", String.valueOf(keyId));
        params.put("license", data.projectID);

        String url = ApiConstants.MAIN_HOST + "key_verification";
        // The plain map is wrapped by CommonUtil.wrapEncryptedData and then serialized as JSON for
        // the POST body.
        final HashMap encryptedParams = CommonUtil.wrapEncryptedData(params);
        ApiClient.executeRequestWithDialog(this, url, new JSONObject(encryptedParams).toString(), "钥匙5，权限判断", new ApiClient.ResponseCallback() {
            @Override
            public void onResult(String response) {
                if (response != null && !"".equals(response)) {
                    try {
                        // The reply is encrypted, so it is decrypted before parsing. The code is
                        // compared as the string "100", so a reply of "200" falls to the msg
                        // toast.
                        JSONObject jsonObject = new JSONObject(CommonUtil.decrypt(response));
                        if (jsonObject.getString("code").equals("100")) {
                            // Null voice data means only the BLE half of the command is carried
                            // forward.
                            sendVoiceAndBluetooth(null, data);
                        } else {
                            UiUtils.showToastOnUiThreadWithDuration(jsonObject.getString("msg"), Toast.LENGTH_SHORT);
                            rootLayout.setChildClickable(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        rootLayout.setChildClickable(true);
                    }
                } else {
                    UiUtils.showToastOnUiThreadWithDuration(getString(R.string.serverError), Toast.LENGTH_SHORT);
                    rootLayout.setChildClickable(true);
                }
            }
        });

    }

    /**
     * Child codes placed in both payload types. reportBleSetting maps only CODE_NONE, CODE_RESTART
     * and CODE_DELETE to known statuses.
     */
    public static final byte CODE_NONE = 0;
    public static final byte CODE_DELETE = 2;
    public static final byte CODE_TIME_SYNC = 3;
    public static final byte CODE_MIC_GAIN = 4;
    public static final byte CODE_RESTART = 6;
    public static final byte CODE_PROPERTY_MODE = 0x07;
    public static final byte CODE_ELEVATOR_SETTING = 0x08;

    public static final byte CODE_MOBILE_SWITCH = 0x08;
    /**
     * Payload bytes for on/off commands. The voice path compares encryptData against VALUE_OFF to
     * choose which code to play.
     */
    public static final byte VALUE_ON = 0x01;
    public static final byte VALUE_OFF = 0x00;
    public static final byte VALUE_CLOSE = 0x00;
    public static final byte VALUE_OPEN = 0x01;

    /**
     * Stores the pair for the broadcast handlers and locks the screen, then chooses a path. When
     * BLE unlock is available for this key type, a running scan or busy link is only stopped and
     * disconnected, so the user must trigger the command again; otherwise AppConstants.startUnlock
     * sends it. Without BLE, key type 100 plays the command as voice and key type 101 only unlocks
     * the screen. Clicks stay disabled until a receiver branch re-enables them.
     */
    @Override
    public void sendVoiceAndBluetooth(VoiceSettingData voiceSettingData, BluetoothSettingData bleSettingData) {
        // Stored before dispatch because NetworkReceiver reads these fields when the BLE or player
        // broadcasts arrive later.
        pendingVoiceData = voiceSettingData;
        pendingBleData = bleSettingData;

        // Disabled before any send, so a second command cannot start while one is in flight.
        rootLayout.setChildClickable(false);
        if (AppConstants.isBleUnlockAvailable(bleService, keyType)) {
            if (AppConstants.scanActive || AppConstants.isBleBusy) {
                AppConstants.stopScan(bleService);
                bleService.disconnect();
            } else
                AppConstants.startUnlock(elevatorPlayer, bleService, voiceSettingData, bleSettingData);
        } else {
            //非ble设置
            if (keyType == 100) {
                // Elevator on/off is played as a fixed code rather than through playVoiceSetting.
                // encryptData must be a Byte here, as the on/off dialogs supply. For example, the
                // close dialog passes VALUE_OFF, so "fffffffff" is played.
                if (pendingVoiceData.childCode == CODE_ELEVATOR_SETTING) {
                    if( ((Byte) pendingVoiceData.encryptData) == VALUE_OFF) {
                        BleCommand.playVoiceCode(elevatorPlayer,"fffffffff");
                    }else {
                        BleCommand.playVoiceCode(elevatorPlayer,"000000000");
                    }
                } else {
                    // Every other code, including property mode and mic gain, is encoded by
                    // BleCommand.playVoiceSetting.
                    BleCommand.playVoiceSetting(elevatorPlayer, pendingVoiceData);
                }
            } else if(keyType == 101){ // 恢复按钮点击

                // Key type 101 has no voice path, so the screen is unlocked without sending
                // anything.
                rootLayout.setChildClickable(true);
            }
        }
    }

    /**
     * One receiver instance serves both the system connectivity action and the app's own BLE and
     * player actions, and branches on the action string.
     */
    private class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // On API 21 and later, the first connectivity broadcast requests an internet
                // network over Wi-Fi or cellular with a no-op callback. It is stored so onDestroy
                // can unregister it, and the null check keeps this to a single request.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && networkCallback == null) {
                    networkCallback = new ConnectivityManager.NetworkCallback();
                    conn.requestNetwork(new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).addTransportType(NetworkCapabilities.TRANSPORT_WIFI).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR).build(), networkCallback);
                }
                NetworkInfo wifiNetInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mobNetInfo = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                // The server time is fetched only when Wi-Fi or mobile data reports connected.
                if ((wifiNetInfo != null && wifiNetInfo.isConnected()) || (mobNetInfo != null && mobNetInfo.isConnected())) {
                    String url = ApiConstants.MAIN_HOST + "time";
                    JSONObject jsonRequest = new JSONObject();
                    ApiClient.executeRequestWithDialog(ElevatorPwdSettingActivity.this, url, jsonRequest.toString(), null, new ApiClient.ResponseCallback() {
                        @Override
                        public void onResult(String response) {
                            // An empty reply is ignored with no toast.
                            if ("".equals(response)) {
                                return;
                            }
                            JSONObject jsonObject = null;
                            try {
                                String decodeResult = new CryptoUtils().decrypt(response, "YOUR_AES_KEY", "YOUR_AES_IV");//解密result
                                jsonObject = new JSONObject(decodeResult);//解密过的result
                                int responseCode = jsonObject.getInt("code");
                                if (responseCode == 100) {
                                    long serverTime = jsonObject.getLong("servertime");
                                    // servertime is compared against currentTimeMillis / 1000, so
                                    // the offset is in seconds. For example, servertime 1000 and
                                    // local 990 give 10. It is stored in both the field and
                                    // AppConstants, which later payload constructors read.
                                    long localTime = System.currentTimeMillis() / 1000;
                                    timeOffset = serverTime - localTime;
                                    AppConstants.timeOffset = timeOffset;
                                    // The ready toast depends on the key type; any other type gets
                                    // none.
                                    if (keyType == 100)
                                        UiUtils.showToastOnUiThreadWithDuration("获取服务器时间成功,可以进行对时了。", Toast.LENGTH_SHORT);
                                    else if (keyType == 101)
                                        UiUtils.showToastOnUiThreadWithDuration("可以进行设置了。", Toast.LENGTH_SHORT);
                                } else {
                                    UiUtils.showToastOnUiThreadWithDuration("网络错误，请重试", Toast.LENGTH_SHORT);
                                }
                            } catch (NoSuchPaddingException e) {
                                e.printStackTrace();
                            } catch (NoSuchAlgorithmException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } else if ("com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.ACTION_FOUND_SUCCESS".equals(action)) {
                // Once the target device is found, scanning is stopped.
                AppConstants.stopScan(bleService);
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action) ||
                    "com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.GATT_STATE_CONNECTED".equals(action) ||
                    "com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.GATT_STATE_CONNECTING".equals(action) ||
                    "com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.GATT_STATE_DISCONNECTING".equals(action)) {
                // 这些状态无需处理
            } else if ("com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.GATT_SEND_SUCCESS".equals(action)) {
                // BLE delivery succeeded. For key type 101, the result is logged with the liftId
                // extra from the broadcast, and logs are uploaded.
                UiUtils.showToastOnUiThreadWithDuration("使用蓝牙设置成功", Toast.LENGTH_SHORT);
                rootLayout.setChildClickable(true);
                if (keyType == 101) {
                    String lift_id = intent.getStringExtra("liftId");//上传设置结果
                    // Builds the record from pendingBleData.childCode, so it reflects the command
                    // most recently sent through sendVoiceAndBluetooth.
                    reportBleSetting(pendingBleData, lift_id, keyId);//将数据暂存起来
                    CommonUtil.getInstance().uploadLogsAsync(ElevatorPwdSettingActivity.this);
                }
            } else if ("com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.ACTION_BLE_SEND_FAILURE".equals(action)) {

                // isFirstFailure on BleService gates the fallback. Only the first failure
                // broadcast is acted on, and clearing the flag makes repeats a no-op until the
                // service sets it again.
                Logger.debug("连接失败了吗？", bleService.isFirstFailure + "");
                if (bleService.isFirstFailure) {
                    bleService.isFirstFailure = false;//第一次失败了
                    // Key type 100 falls back to voice, using the same code choice as
                    // sendVoiceAndBluetooth; other types show a Bluetooth error and unlock the
                    // screen.
                    if (keyType == 100) {
                        if(pendingVoiceData.childCode == CODE_ELEVATOR_SETTING) {
                            if(((Byte)pendingVoiceData.encryptData)==VALUE_OFF)
                                BleCommand.playVoiceCode(elevatorPlayer,"fffffffff");
                             else BleCommand.playVoiceCode(elevatorPlayer,"000000000");
                        }
                         else BleCommand.playVoiceSetting(elevatorPlayer, pendingVoiceData);
                    } else {
                        UiUtils.showToastOnUiThreadWithDuration(getString(R.string.bluetoothError_fail), Toast.LENGTH_SHORT);
                        rootLayout.setChildClickable(true);
                    }
                }
            } else if ("com.talnoria.elevatorguard.service.ElevatorPlayer.PLAY_END".equals(action)) {
                // The player finished playing a voice code, which is how the voice path unlocks
                // the screen.
                rootLayout.setChildClickable(true);
            }
        }
    }

    /**
     * Registered in onStart and unregistered in onDestroy, with the two steps kept in step by
     * receiverRegistered.
     */
    NetworkReceiver networkReceiver = new NetworkReceiver();

    /**
     * Created lazily in NetworkReceiver and unregistered and cleared in onDestroy.
     */
    private ConnectivityManager.NetworkCallback networkCallback;

    /**
     * Sends elevator setting "on" (CODE_ELEVATOR_SETTING with VALUE_ON) carrying the current
     * shared time offset. It goes straight to sendVoiceAndBluetooth for every key type, without
     * the server check.
     */
    private void onOpenSettingConfirmed(DialogInterface dialogInterface, int which) {
        VoiceSettingData voiceSettingData = new VoiceSettingData(
                VOICE_TAG, CODE_ELEVATOR_SETTING, projectId, VALUE_ON, AppConstants.timeOffset);
        BluetoothSettingData bleSettingData = new BluetoothSettingData(
                CODE_ELEVATOR_SETTING, projectId, AppConstants.timeOffset, VALUE_ON);

        sendVoiceAndBluetooth(voiceSettingData, bleSettingData);
        dialogInterface.dismiss();
    }

    /**
     * Confirming runs onOpenSettingConfirmed; cancelling only dismisses.
     */
    private void showOpenSettingDialog(View view) {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setContentText("是否开启电梯设置");
        dialog.setConfirmOption(getResources().getString(R.string.is), (dialogInterface, i) ->
                onOpenSettingConfirmed(dialogInterface, i));
        dialog.setCancelOption(getResources().getString(R.string.not), (dialogInterface, i) ->
                dialogInterface.dismiss());

        dialog.show();
    }

    /**
     * Sends elevator setting "off" with VALUE_OFF, which makes the voice path play "fffffffff".
     */
    private void onCloseSettingConfirmed(DialogInterface dialogInterface, int which) {
        VoiceSettingData voiceSettingData = new VoiceSettingData(
                VOICE_TAG, CODE_ELEVATOR_SETTING, projectId, VALUE_OFF, AppConstants.timeOffset);
        BluetoothSettingData bleSettingData = new BluetoothSettingData(
                CODE_ELEVATOR_SETTING, projectId, AppConstants.timeOffset, VALUE_OFF);

        sendVoiceAndBluetooth(voiceSettingData, bleSettingData);
        dialogInterface.dismiss();
    }

    /**
     * Confirming runs onCloseSettingConfirmed; cancelling only dismisses.
     */
    private void showCloseSettingDialog(View view) {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setContentText("是否关闭电梯设置");
        dialog.setConfirmOption(getResources().getString(R.string.is), (dialogInterface, i) ->
                onCloseSettingConfirmed(dialogInterface, i));
        dialog.setCancelOption(getResources().getString(R.string.not), (dialogInterface, i) ->
                dialogInterface.dismiss());

        dialog.show();
    }

    /**
     * Appends one result record through YaoShiBao.saveSettingLog. The child code maps to a status:
     * CODE_NONE gives "3", CODE_RESTART "2", CODE_DELETE "1", and any other code, such as time
     * sync, gives "-1". The method is static and uses only its arguments.
     */
    public static void reportBleSetting(BluetoothSettingData data, String liftId, long keyId) {

        String status;
        switch (data.childCode) {
            case CODE_NONE:
                status = "3";
                break;
            case CODE_RESTART:
                status = "2";//重启
                break;
            case CODE_DELETE:
                status = "1";//重置
                break;
            default:
                status = "-1";//非法
                break;
        }//上传的数据


        // Local clock in seconds, not adjusted by timeOffset.
        long timestamp = System.currentTimeMillis() / 1000;
        // Record format is keyId,liftId,status,seconds followed by "|". For example, key 42, lift
        // "7", a restart at 1000 gives "42,7,2,1000|".
        String str = keyId + "," + liftId + "," + status + "," + timestamp + "|";

        YaoShiBao.getInstance().saveSettingLog(str);
    }

    /**
     * Confirmation for commands without a payload, used for time sync and restart. Key type 101
     * goes through the server check in sendBluetooth, and 100 sends directly. Any other key type
     * sends nothing, though the dialog still closes.
     */
    private void showConfirmDialog(final byte opCode, String message) {
        CommonDialog dialog = new CommonDialog(this);
        dialog.setContentText(message);
        dialog.setConfirmOption(getResources().getString(R.string.is), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                VoiceSettingData voiceData = new VoiceSettingData(
                        VOICE_TAG,opCode,projectId,null,AppConstants.timeOffset);
                BluetoothSettingData btData = new BluetoothSettingData(
                        opCode,projectId,AppConstants.timeOffset,null);

                if(keyType == 101)
                    sendBluetooth(btData);
                else if(keyType == 100)
                    sendVoiceAndBluetooth(voiceData,btData);

                dialogInterface.dismiss();
            }
        });

        dialog.setCancelOption(getResources().getString(R.string.not), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Tag passed as the first argument of every VoiceSettingData built here.
     */
    public static final String VOICE_TAG = "c";

    /**
     * Reads the extras, sets button visibility for the key type, fills the lift list and wires
     * every button. It must run after initView because it uses the found views.
     */
    private void initData() {
        Intent intent = getIntent();
        titleText.setText(getString(R.string.elevator_setting_title));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //加载电梯列表
        String liftIdsJsonStr = intent.getStringExtra("lifts");
        // Copied from the shared value; Long.MIN_VALUE there makes the time and restart buttons
        // fetch server time first.
        timeOffset = AppConstants.timeOffset;

        projectId = intent.getStringExtra("license");
        // Masking with 0xff and then casting keeps the low byte, so 0x1FF becomes (byte) 0xFF,
        // which is -1.
        sectionSetting = (byte) (intent.getIntExtra("section_setting", 0) & 0xff);
        keyType = intent.getByteExtra("key_type", (byte) 100);
        keyId = intent.getLongExtra("keyId", 0);
        // Key type 100 shows time sync and both property mode buttons; 101 hides them. Both hide
        // mic gain, and other types keep the layout defaults.
        if (keyType == 100) {
            micGainText.setVisibility(View.GONE);
            openSetting.setVisibility(View.VISIBLE);
            openMobileText.setVisibility(View.VISIBLE);
            closeMobileText.setVisibility(View.VISIBLE);
        }else if(keyType == 101) {
            micGainText.setVisibility(View.GONE);
            openSetting.setVisibility(View.GONE);
            openMobileText.setVisibility(View.GONE);
            closeMobileText.setVisibility(View.GONE);
        }
        // The lift list arrives as a JSON string, and the adapter parses it itself.
        adapter = new ElevatorPwdSettingAdapter(liftIdsJsonStr, projectId, sectionSetting, this, keyType);
        // The list comes from the intent rather than a load, so the progress bar is hidden at
        // once.
        progressBar.setVisibility(View.GONE);

        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        Logger.debug(ElevatorPwdSettingActivity.class.toString(), "adapter数据：" + adapter.getLiftNames());
        // Open and close elevator setting are offered for every key type.
        openSetText.setOnClickListener(view -> showOpenSettingDialog(view));
        closeSetText.setOnClickListener(view -> showCloseSettingDialog(view));

        //移动模式设置
        openMobileText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Property mode on: sends CODE_PROPERTY_MODE with VALUE_ON through
                // sendVoiceAndBluetooth, so the voice path uses playVoiceSetting.
                CommonDialog dialog = new CommonDialog(ElevatorPwdSettingActivity.this);
                dialog.setContentText(getString(R.string.property_mode_isopen));
                dialog.setConfirmOption(getResources().getString(R.string.is), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        VoiceSettingData voiceData = new VoiceSettingData(
                                VOICE_TAG,CODE_PROPERTY_MODE,projectId,VALUE_ON, AppConstants.timeOffset);
                        BluetoothSettingData btData = new BluetoothSettingData(
                                CODE_PROPERTY_MODE,projectId,AppConstants.timeOffset,VALUE_ON);
                        sendVoiceAndBluetooth(voiceData, btData);
                        dialogInterface.dismiss();
                    }
                });

                dialog.setCancelOption(getResources().getString(R.string.not), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                dialog.show();
            }
        });

        closeMobileText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Property mode off: same as the on dialog but with VALUE_OFF.
                CommonDialog dialog = new CommonDialog(ElevatorPwdSettingActivity.this);
                dialog.setContentText(getString(R.string.property_mode_isclose));
                dialog.setConfirmOption(getResources().getString(R.string.is), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        VoiceSettingData voiceData = new VoiceSettingData(
                                VOICE_TAG,CODE_PROPERTY_MODE,projectId,VALUE_OFF, AppConstants.timeOffset);
                        BluetoothSettingData btData = new BluetoothSettingData(
                                CODE_PROPERTY_MODE,projectId,AppConstants.timeOffset,VALUE_OFF);
                        sendVoiceAndBluetooth(voiceData, btData);
                        dialogInterface.dismiss();
                    }
                });

                dialog.setCancelOption(getResources().getString(R.string.not), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                dialog.show();
            }
        });

        //对时处理逻辑
        openSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Time sync needs a known offset. If it is unknown and the network was up at
                // creation, server time is fetched and the confirmation follows; if the network
                // was down, only a notice is shown. A known offset goes straight to confirmation.
                if (timeOffset == Long.MIN_VALUE) {//时间暂未获取到
                    if (networkAvailable) {//网络可连接
                        String url = ApiConstants.MAIN_HOST + "time";
                        JSONObject jsonRequest = new JSONObject();
                        ApiClient.executeRequestWithDialog(ElevatorPwdSettingActivity.this, url, jsonRequest.toString(), null, new ApiClient.ResponseCallback() {
                            @Override
                            public void onResult(String response) {
                                if ("".equals(response)) {
                                    return;
                                }
                                JSONObject jsonObject = null;
                                try {
                                    // Same decrypt-and-parse sequence as the receiver. Storing the
                                    // offset in the field means the next click skips the fetch.
                                    String decodeResult = new CryptoUtils().decrypt(response, "YOUR_AES_KEY", "YOUR_AES_IV");//解密result
                                    jsonObject = new JSONObject(decodeResult);//解密过的result
                                    int responseCode = jsonObject.getInt("code");
                                    if (responseCode == 100) {
                                        long serverTime = jsonObject.getLong("servertime");
                                        long localTime = System.currentTimeMillis() / 1000;
                                        timeOffset = serverTime - localTime;
                                        AppConstants.timeOffset = timeOffset;
                                        // Shown only after the offset is stored, so the payloads
                                        // built on confirm carry the fresh
                                        // AppConstants.timeOffset.
                                        showConfirmDialog(CODE_TIME_SYNC, getString(R.string.CorrectionTimeRight));
                                    } else {
                                        UiUtils.showToastOnUiThreadWithDuration(getString(R.string.serverError), Toast.LENGTH_SHORT);
                                    }
                                } catch (NoSuchPaddingException e) {
                                    e.printStackTrace();
                                } catch (NoSuchAlgorithmException e) {
                                    e.printStackTrace();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {//网络不可连接
                        // The notice has a single button that only dismisses; nothing is retried.
                        CommonDialog dialog = new CommonDialog(ElevatorPwdSettingActivity.this);
                        dialog.setContentText(getString(R.string.checkNetworkConnection));
                        dialog.setConfirmOption(getResources().getString(R.string.is), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        dialog.show();
                    }
                } else {//时间已经获取到
                    showConfirmDialog(CODE_TIME_SYNC, getString(R.string.CorrectionTimeRight));
                }
            }
        });
        //麦克风增益
        micGainText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloads the saved gain, default "10", so the dialog opens with the last sent
                // value.
                micGainValue = preferences.getString("mic_gain", "10");
                CommonDialog dialog = new CommonDialog(ElevatorPwdSettingActivity.this,micGainValue);
                dialog.setContentText(getString(R.string.MicGainRange) + MIC_GAIN_MIN + "~" + MIC_GAIN_MAX+getString(R.string.MicGainRange_last) + MIC_GAIN_MAX);
                dialog.setNumberInput(getString(R.string.confirm), MIC_GAIN_MIN, MIC_GAIN_MAX, new CommonDialog.NumberListener() {
                    @Override
                    public void onConfirm(DialogInterface dialogInterface, int which, String numStr) {
                        // Byte.parseByte throws NumberFormatException for non-numeric text or
                        // values outside -128..127; the dialog is given the 0..31 bounds.
                        byte value = Byte.parseByte(numStr);

                        // Saved before sending, so the next dialog shows this value even if the
                        // send does not succeed.
                        preferences.edit().putString("mic_gain", numStr).apply();

                        VoiceSettingData voiceData = new VoiceSettingData(
                                VOICE_TAG,CODE_MIC_GAIN,projectId,value,AppConstants.timeOffset);
                        BluetoothSettingData btData = new BluetoothSettingData(
                                CODE_MIC_GAIN,projectId,AppConstants.timeOffset,value);

                        sendVoiceAndBluetooth(voiceData, btData);
                        dialogInterface.dismiss();
                    }
                });
                dialog.setCancelOption(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                dialog.show();
            }
        });
        // 重启处理
        restartText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restart follows the time sync flow: it fetches the offset first when unknown,
                // then asks for confirmation.
                if (timeOffset == Long.MIN_VALUE) {//没有对到时间，就先去获取服务器时间，参考上面对时间的onclick方法
                    if (networkAvailable) {
                        String url = ApiConstants.MAIN_HOST + "time";
                        JSONObject jsonRequest = new JSONObject();
                        ApiClient.executeRequestWithDialog(ElevatorPwdSettingActivity.this, url, jsonRequest.toString(), null, new ApiClient.ResponseCallback() {
                            @Override
                            public void onResult(String response) {
                                if ("".equals(response)) {
                                    return;
                                }
                                JSONObject jsonObject = null;
                                try {
                                    String decodeResult = new CryptoUtils().decrypt(response, "YOUR_AES_KEY", "YOUR_AES_IV");//解密result
                                    jsonObject = new JSONObject(decodeResult);//解密过的result
                                    int responseCode = jsonObject.getInt("code");
                                    if (responseCode == 100) {
                                        long serverTime = jsonObject.getLong("servertime");
                                        long localTime = System.currentTimeMillis() / 1000;
                                        timeOffset = serverTime - localTime;
                                        AppConstants.timeOffset = timeOffset;
                                        // As with time sync, the confirmation comes only after the
                                        // offset is stored.
                                        showConfirmDialog(CODE_RESTART, getString(R.string.WillRestDevice));
                                    } else {
                                        UiUtils.showToastOnUiThreadWithDuration("网络错误，请重试", Toast.LENGTH_SHORT);
                                    }
                                } catch (NoSuchPaddingException e) {
                                    e.printStackTrace();
                                } catch (NoSuchAlgorithmException e) {
                                    e.printStackTrace();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        CommonDialog dialog = new CommonDialog(ElevatorPwdSettingActivity.this);
                        dialog.setContentText(getString(R.string.checkNetworkConnection));
                        dialog.setConfirmOption(getResources().getString(R.string.is), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        dialog.show();
                    }
                } else {
                    // The offset is already known, so the restart confirmation is shown directly.
                    showConfirmDialog(CODE_RESTART, getString(R.string.WillRestDevice));
                }
            }
        });

        //重置处理
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset sends CODE_DELETE with no payload. Key type 101 goes through the server
                // check, and every other type goes straight to sendVoiceAndBluetooth.
                CommonDialog dialog = new CommonDialog(ElevatorPwdSettingActivity.this);
                dialog.setContentText(getString(R.string.WillDeleteSetting));
                dialog.setConfirmOption(getResources().getString(R.string.is), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        VoiceSettingData voiceData = new VoiceSettingData(
                                VOICE_TAG,CODE_DELETE,projectId,null,AppConstants.timeOffset);
                        BluetoothSettingData btData = new BluetoothSettingData(
                                CODE_DELETE,projectId,AppConstants.timeOffset,null);

                        if( keyType == 101) {
                            //使用蓝牙发送
                            sendBluetooth(btData);
                        } else if(keyType == 100) {
                            sendVoiceAndBluetooth(voiceData, btData);
                        }else{
                            sendVoiceAndBluetooth(voiceData, btData);
                        }
                        dialogInterface.dismiss();
                    }
                });

                dialog.setCancelOption(getResources().getString(R.string.not), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Looks up every view used later; initData and the click handlers depend on these fields being
     * set first.
     */
    private void initView() {
        rootLayout = (ClickableRelativeLayout) findViewById(R.id.crl_rootlayout);
        listView = (ListView) findViewById(R.id.listview_elevators);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        openSetting = (TextView) findViewById(R.id.tv_time_setting);
        micGainText = (TextView) findViewById(R.id.tv_mic_gain);
        restartText = (TextView) findViewById(R.id.tv_restart);
        cancelText = (TextView) findViewById(R.id.tv_cancel);

        openSetText = (TextView) findViewById(R.id.tv_openSet);
        closeSetText = (TextView) findViewById(R.id.tv_closeSet);

        openMobileText = (TextView) findViewById(R.id.tv_openMobile);
        closeMobileText = (TextView) findViewById(R.id.tv_closeMobile);
        titleLayout = (ConstraintLayout) findViewById(R.id.title);
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_title);

    }



    /**
     * Preferences and the network snapshot are set before initView and initData because the
     * handlers wired there read both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtils.setStatusBarStyle(getWindow(), false, true);
        setContentView(R.layout.activity_elevatorpwdsetting);

        preferences = getSharedPreferences("spSetting", MODE_PRIVATE);
        networkAvailable = ApiClient.isNetworkAvailable(this);
        initView();
        initData();
    }

    /**
     * Unregisters the shared receiver only if onStart registered it, removes the network request
     * if one was made, and unbinds the player bound in onResume.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiverRegistered) {
            unregisterReceiver(networkReceiver);
            receiverRegistered = false;
        }
        if (networkCallback != null) {
            ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }
        unbindService(playerConnection);
    }

    /**
     * The back key finishes the activity directly.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * stopRecognizer is set true when the player connects, so after that, pausing stops voice
     * recognition.
     */
    @Override
    protected void onPause() {
        if (elevatorPlayer != null && elevatorPlayer.stopRecognizer)
            elevatorPlayer.stopRecognizer();

        super.onPause();
    }

    /**
     * Prevents double registration across stop/start cycles. It is cleared only in onDestroy, so
     * the receiver stays registered while the activity is stopped.
     */
    private boolean receiverRegistered = false;

    /**
     * Binds BleService only when AppConfig.sdkVersion is at least 18 and it is not already bound.
     * The player is bound while no instance has connected yet; once connected, each resume
     * re-initializes its recognizer with "SET_WAVE_CLASH", default true.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (AppConfig.sdkVersion >= 18) {
            if (!serviceBound) {
                serviceBound = this.bindService(new Intent(ElevatorPwdSettingActivity.this, BleService.class),
                        bleConnection, Context.BIND_AUTO_CREATE);
            }
        }

        Intent bindIntent = new Intent(getBaseContext(), ElevatorPlayer.class);
        if (elevatorPlayer == null)
            bindService(bindIntent, playerConnection, Context.BIND_AUTO_CREATE);
        else
            elevatorPlayer.initVoiceRecognizer(preferences.
                    getBoolean("SET_WAVE_CLASH", true));
    }

    /**
     * On connect, keeps the player, starts its recognizer from the saved preference and sets
     * stopRecognizer, which onPause checks; a null service clears the field.
     */
    ServiceConnection playerConnection = new BaseServiceConnection() {
        @Override
        public void onServiceConnected(Service baseService) {
            if (baseService != null) {
                elevatorPlayer = (ElevatorPlayer) baseService;
                elevatorPlayer.initVoiceRecognizer(preferences.
                        getBoolean("SET_WAVE_CLASH", true));
                elevatorPlayer.stopRecognizer = true;
            } else {
                elevatorPlayer = null;
            }
        }
    };


    /**
     * Holds bindService's result, so an unsuccessful bind is retried on the next resume; onStop
     * clears it after unbinding.
     */
    boolean serviceBound;

    /**
     * On connect, hands the project license to the service; projectId is already set because
     * initData runs in onCreate, before onResume.
     */
    ServiceConnection bleConnection = new BaseServiceConnection() {

        @Override
        public void onServiceConnected(Service service) {
            if (service != null) {
                Logger.debug(ElevatorPwdSettingActivity.class.toString(), "mBleService绑定");
                bleService = ((BleService) service);
                bleService.setProjectID(projectId);
            } else {
                bleService = null;
            }
        }
    };

    /**
     * Registers the connectivity action with plain registration, then each app-internal BLE and
     * player action through registerAppReceiver, all on the same networkReceiver.
     * GATT_CHARACTERISTIC_CHANGED matches no branch in onReceive, so it is received and ignored.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!receiverRegistered) {

            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(networkReceiver, intentFilter);

            intentFilter = new IntentFilter("com.talnoria.elevatorguard.service.ElevatorPlayer.PLAY_END");
            registerAppReceiver(intentFilter);

            receiverRegistered = true;

            intentFilter = new IntentFilter("com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.GATT_STATE_CONNECTED");
            registerAppReceiver(intentFilter);

            intentFilter = new IntentFilter("com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.GATT_STATE_CONNECTING");
            registerAppReceiver(intentFilter);

            intentFilter = new IntentFilter("com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.GATT_STATE_DISCONNECTING");
            registerAppReceiver(intentFilter);

            intentFilter = new IntentFilter("com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.GATT_SEND_SUCCESS");
            registerAppReceiver(intentFilter);

            intentFilter = new IntentFilter("com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.ACTION_BLE_SEND_FAILURE");
            registerAppReceiver(intentFilter);

            intentFilter = new IntentFilter("com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.GATT_CHARACTERISTIC_CHANGED");
            registerAppReceiver(intentFilter);

            intentFilter = new IntentFilter("com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.ACTION_FOUND_SUCCESS");
            registerAppReceiver(intentFilter);
        }
    }

    /**
     * API 33 and later require an export flag; RECEIVER_NOT_EXPORTED limits these app actions to
     * broadcasts from this app. Older versions register without a flag.
     */
    private void registerAppReceiver(IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(networkReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(networkReceiver, filter);
        }
    }

    /**
     * BLE is unbound whenever the activity stops, and serviceBound is reset so onResume binds
     * again.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (serviceBound) {
            unbindService(bleConnection);
            serviceBound = false;
        }
    }


}
