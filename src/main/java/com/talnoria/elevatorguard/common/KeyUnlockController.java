/*
 * Drives one attempt to open an elevator lock with a chosen key: onKeySelected checks the key's
 * expiry and type, then shows a QR code, asks the server to verify the key, or hands Bluetooth and
 * voice payloads to startUnlock. startUnlock takes the Bluetooth route or falls back to playing a
 * voice payload, asking for runtime permissions first where needed, while a spinning loading view
 * blocks other taps. Results come back as broadcasts to the receiver registered in create, which
 * ends the attempt with resetState, writes a usage log and counts down visitor key uses. The
 * current key, payloads, owning controller and animation are static, so every controller shares
 * them; release must be called once to unregister the receiver and free the sound pool.
 */
package com.talnoria.elevatorguard.common;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.AppPrefs;
import com.talnoria.elevatorguard.activities.base.BleBaseActivity;
import com.talnoria.elevatorguard.bean.Bean;
import com.talnoria.elevatorguard.bean.BluetoothTakeElevatorData;
import com.talnoria.elevatorguard.bean.KeyBean;
import com.talnoria.elevatorguard.bean.QRCodeTakeElevatorData;
import com.talnoria.elevatorguard.bean.VoiceTakeElevatorData;
import com.talnoria.elevatorguard.bean.keylog.Log_info;
import com.talnoria.elevatorguard.bean.keylog.TakeLogs;
import com.talnoria.elevatorguard.common.utils.QrCodeGenerator;
import com.talnoria.elevatorguard.common.utils.TalkingDataTracker;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.common.utils.CommonUtil;
import com.talnoria.elevatorguard.common.utils.Logger;
import com.talnoria.elevatorguard.common.utils.network.ApiClient;
import com.talnoria.elevatorguard.constant.ApiConstants;
import com.talnoria.elevatorguard.help.AdDisplayChecker;
import com.talnoria.elevatorguard.widget.dialog.PopupManager;
import com.talnoria.elevatorguard.widget.dialog.KeyQrCodeDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;

import callback.ChildClickableControl;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import permission.PermissionUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import prefs.SpUtils;

public class KeyUnlockController {

    /**
     * Controller whose key started the latest attempt; create and onKeySelected set it, and the
     * receiver acts only when it is this object.
     */
    private static KeyUnlockController instance;

    /**
     * Static, so shared by every controller: startUnlock stores the payloads here and the receiver
     * reads them after the asynchronous result.
     */
    private static Bean voiceData;
    private static Bean bleData;
    /**
     * Key of the current attempt, set by onKeySelected; the receiver ignores every broadcast while
     * it is null.
     */
    private static KeyBean keyBean;

    /**
     * Passed unchanged into every payload and into the QR bytes built here.
     */
    public static long lastTimestamp = Long.MIN_VALUE;


    /**
     * Host screen that supplies bleService, elevatorPlayer and the receiver registration; it is
     * null after release, so no method may run afterwards.
     */
    private BleBaseActivity activity;

    /**
     * Parent whose children are made unclickable while an attempt runs; resetState re-enables
     * them, so create must set it before any reset.
     */
    private ChildClickableControl childClickableView;

    /**
     * Shared spinner; because it is static, one controller's resetState cancels another's.
     */
    private static RotateAnimation loadingAnimation;
    private View loadingView;

    private JSONArray visitorKeys;

    private List<Integer> pendingIds;

    /**
     * Created for each Bluetooth attempt by prepareSound and released by the next one or by
     * release.
     */
    private SoundPool soundPool;

    /**
     * Device type read in onKeySelected; 1 selects the combined voice and Bluetooth route and the
     * slower spinner.
     */
    private int keyMode = 1;


    private KeyUnlockController() {
    }


    /**
     * 销毁对象
     */
    public void release() {
        // Cancels any running spinner before the receiver goes away, since no broadcast will reset
        // it later; unregisterReceiver removes every filter added in registerReceivers at once.
        resetState();
        activity.unregisterReceiver(receiver);
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
        activity = null;
    }

    /**
     * Makes this controller the one the receiver obeys, then unpacks the key: type 5 combines
     * several keys as JSON arrays of ids, licenses and floor stations, while other types carry one
     * id, license and floor. Remaining uses are read only for type 1.
     */
    public void onKeySelected(KeyBean selectedKey, View loadingView) {
        instance = this;
        keyBean = selectedKey;
        int remainTimes = 0;
        int type = selectedKey.type;
        long expireTime;
        long keyId = -1L;
        String projectId = selectedKey.project_license;
        JSONArray keyIds = null;
        JSONArray projectIds = null;
        JSONArray elevatorNames = null;
        String elevatorName = null;
        String floorId = null;
        expireTime = selectedKey.end_time;
        // For type 5 keyId stays -1 and elevatorName and floorId stay null; a type 5 QR key passes
        // those values into the QR payload.
        if (type == 5) {
            keyIds = new JSONArray(selectedKey.ids);
            projectIds = new JSONArray(selectedKey.licenses);
            elevatorNames = new JSONArray(selectedKey.floor_stations);
        } else {
            keyId = selectedKey.id;
            elevatorName = selectedKey.license;
            floorId = selectedKey.floor_station;
        }
        if (type == 1) {
            remainTimes = selectedKey.remain_times;
        }

        // Read on every selection so the spinner duration, the type 100 payload and the unlock
        // route follow the current device type.
        keyMode = AppPrefs.getDeviceType();
        // QR keys show a dialog instead of waiting for a broadcast, so they get no spinner and
        // nothing to reset.
        if (!selectedKey.isQRKey) {
            startLoadingAnimation(loadingView, childClickableView);
        }
        // Stored time in milliseconds; with the default 0 the difference is the whole clock value,
        // so a request is made.
        long taoWordDate = SpUtils.getLong(YaoShiBao.getContext(), "taoWordDate", 0L);
        if (AdDisplayChecker.hasThirdPartyTypeThree()) {
            // 判断淘口令应该更新了
            if (System.currentTimeMillis() - taoWordDate > 3600000L) {
                // A gap of more than 3,600,000 ms (one hour) triggers a refresh; for example
                // 3,600,001 ms requests one and exactly 3,600,000 does not.
                ApiClient.requestTaoWord();
            }
        }


        // 过期秒数和当前秒数都从1970开始计算.单位是秒, 直接比较即可.
        if (expireTime > System.currentTimeMillis() / 1000) {
            // For example, end_time 1000000000 with a clock of 999999999500 ms gives 999999999, so
            // the key is still valid; an equal value counts as expired.
            if (selectedKey.isQRKey) {
                QRCodeTakeElevatorData qrCodeTakeElevatorData = new QRCodeTakeElevatorData(elevatorName, lastTimestamp, projectId, String.valueOf(keyId), type);
                qrCodeTakeElevatorData.floor = floorId;
                showQrCode(qrCodeTakeElevatorData);
                return;
            }
            // Type 1 needs at least one remaining use; types 0 and 3 have no count. Both payloads
            // are built so that a failed Bluetooth send can fall back to voice.
            if (type == 1 && remainTimes > 0
                    || type == 3 || type == 0) {
                BluetoothTakeElevatorData bleData = new BluetoothTakeElevatorData(projectId, floorId, elevatorName, lastTimestamp, type, keyId);
                VoiceTakeElevatorData voiceData = new VoiceTakeElevatorData((byte) 0, floorId, elevatorName, lastTimestamp, projectId, String.valueOf(keyId));
                startUnlock(voiceData, bleData, type, loadingView);
            } else if (type == 100) {
                BluetoothTakeElevatorData bleData;
                // In device mode 1 the project id fills the elevator field of the type 100
                // payload; other modes send six zeros. The voice payload uses code 64 and floor
                // "0".
                if (keyMode == 1) {
                    bleData = new BluetoothTakeElevatorData(projectId, "0", projectId, lastTimestamp, type, keyId);
                } else {
                    bleData = new BluetoothTakeElevatorData(projectId, "0", "000000", lastTimestamp, type, keyId);
                }
                VoiceTakeElevatorData voiceData = new VoiceTakeElevatorData((byte) 64, "0", projectId, lastTimestamp, projectId, String.valueOf(keyId));
                startUnlock(voiceData, bleData, type, loadingView);
            } else if (type == 5) {//组合钥匙
                // Combined keys have no voice payload, so a Bluetooth failure cannot fall back to
                // sound.
                BluetoothTakeElevatorData bleData = new BluetoothTakeElevatorData(keyIds, projectId, elevatorNames, projectIds, lastTimestamp, type);
                startUnlock(null, bleData, type, loadingView);
            } else if (type == 6 || type == 7) { // 需服务器验证的钥匙
                BluetoothTakeElevatorData bleData = new BluetoothTakeElevatorData(projectId, floorId, elevatorName, lastTimestamp, type, keyId);
                // Unlocking waits for the server's answer, and only code "100" continues to
                // startUnlock.
                verifyKeyOnServer(bleData, String.valueOf(keyId), type, loadingView);
            } else if (type == 101) {
                // Type 101 and every remaining case, including type 1 with no uses left, end the
                // attempt at once with a toast and resetState.
                UiUtils.showToastOnUiThreadWithDuration(activity.getString(R.string.not_lock_authority), Toast.LENGTH_SHORT);
                resetState();
            } else {
                if (type == 1) { // 访客钥匙已无可用次数
                    UiUtils.showToastOnUiThreadWithDuration("\u8bbf\u5ba2\u94a5\u5319\u5df2\u65e0\u53ef\u7528\u6b21\u6570", Toast.LENGTH_LONG);
                } else {
                    UiUtils.showToastOnUiThreadWithDuration(activity.getString(R.string.not_authority), Toast.LENGTH_SHORT);

                }
                resetState();
            }
        } else {
            // Expired keys still show the key popup, but with keyState 2 instead of the 1 that
            // startUnlock sets.
            AppState.keyState = 2; //钥匙过期
            PopupManager.getInstance().showKeyPopup(activity, 25, keyBean, loadingView);
            UiUtils.showToastOnUiThreadWithDuration(activity.getString(R.string.not_authority_time), Toast.LENGTH_SHORT);
            resetState();
        }
    }

    /**
     * 开启大 loading环状动画
     */
    private void startLoadingAnimation(final View loadingView, final ChildClickableControl childClickableView) {
        // The selected state marks the chosen key view; resetState clears it through this saved
        // reference.
        this.loadingView = loadingView;
        loadingView.setFocusable(true);
        loadingView.setSelected(true);
        childClickableView.setChildClickable(false);
        // Built only when absent, and resetState nulls it, so each attempt rebuilds it with the
        // current keyMode. It turns 360 degrees about the view centre and plays 51 times (one run
        // plus 50 repeats): 51 × 2000 ms = 102 s in mode 1, and 51 × 800 ms = 40.8 s otherwise.
        if (loadingAnimation == null) {
            loadingAnimation = new RotateAnimation(0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            loadingAnimation.setDuration(keyMode == 1 ? 2000 : 800);
            loadingAnimation.setRepeatMode(RotateAnimation.RESTART);
            loadingAnimation.setRepeatCount(50);
            loadingAnimation.setInterpolator(new LinearInterpolator());//设置匀速动画
            loadingAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            //停止的时候,如果要停止，就调用cancel()
        }
        loadingView.startAnimation(loadingAnimation);
    }

    /**
     * 显示二维码
     */
    private void showQrCode(QRCodeTakeElevatorData qrCodeTakeElevatorData) {

        // Packs project, floor, license, type, user id and lastTimestamp into bytes. The spaced
        // hex text of the plain bytes is captured before encryption so the dialog can show both
        // forms.
        byte[] bytes = CommonUtil.buildQrCodeBytes(qrCodeTakeElevatorData.projectId, qrCodeTakeElevatorData.floor, qrCodeTakeElevatorData.license, qrCodeTakeElevatorData.type, AppPrefs.getUserId(), lastTimestamp);
        StringBuilder textBuilder = new StringBuilder();
        for (byte oneByte : bytes) {
            // Masking with 0xff turns a negative byte such as -1 into 255, which is printed as "ff
            // ".
            textBuilder.append(String.format("%02x ", oneByte & 0xff));
        }
        String originHk = textBuilder.toString();

        bytes = CommonUtil.encryptBytesInPlace(bytes);
        Bitmap logoBitmap = new QrCodeGenerator().getBitmap(activity, R.mipmap.logo_qr_code);

        // Draws a 320 dp square QR code with the logo bitmap; if no bitmap comes back, no dialog
        // is shown.
        Bitmap bitmap = QrCodeGenerator.createQrCodeBitmap(bytes, true, UiUtils.dpToPixel(320), UiUtils.dpToPixel(320), logoBitmap);
        if (bitmap != null) {
            String encryptedHk = "";
            textBuilder = new StringBuilder();
            for (byte oneByte : bytes) {
                textBuilder.append(String.format("%02x ", oneByte & 0xff));
            }
            encryptedHk = textBuilder.toString();
            KeyQrCodeDialog qrCodeDialog = new KeyQrCodeDialog(activity, bitmap, originHk, encryptedHk);
            qrCodeDialog.show();
        }

    }

    /**
     * 重置状态
     */
    public void resetState() {
        // Nulls the static animation so the next spinner is built fresh. It may be called
        // repeatedly, and every failure and success path ends here.
        if (loadingAnimation != null) {
            loadingAnimation.cancel();
            loadingAnimation = null;
        }
        if (loadingView != null) {
            loadingView.setSelected(false);
        }
        childClickableView.setChildClickable(true);
    }

    /**
     * Sets the visitor key list that decrementRemainTimes updates and saves; if it is never set,
     * that method takes the activity's pending list instead.
     */
    public void setVisitorKeys(JSONArray visitorKeys) {
        this.visitorKeys = visitorKeys;
    }

    /**
     * 在线开门
     */
    private void verifyKeyOnServer(final BluetoothTakeElevatorData bleData, String keyId, final int type, final View loadingView) {
        // Without a network the attempt ends at once, before any request is made.
        if (!ApiClient.isNetworkAvailable(activity)) {
            UiUtils.showToastOnUiThreadWithDuration(activity.getString(R.string.checkNetworkConnection), Toast.LENGTH_SHORT);
            resetState();
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", AppPrefs.getUserPhone());
        map.put("key_id", keyId);
        map.put("license", bleData.projectID);
        // The plain map is replaced by its wrapped encrypted form before it becomes the JSON
        // request body.
        map = CommonUtil.wrapEncryptedData(map);
        String name = ApiConstants.MAIN_HOST + "key_verification";
        JSONObject jsonObject = new JSONObject(map);
        ApiClient.executeRequestWithDialog(activity, name, jsonObject.toString(), null, new ApiClient.ResponseCallback() {
            @Override
            public void onResult(String response) {
                // A null response means the request failed; otherwise the code in the decrypted
                // JSON decides. Code "100" continues with Bluetooth only, and any other code shows
                // the server's msg. Unparsable JSON only resets.
                if (response != null) {
                    String decrypt = CommonUtil.decrypt(response);
                    try {
                        JSONObject jsonObject = new JSONObject(decrypt);
                        String code = jsonObject.getString("code");
                        if (code.equals("100")) {
                            startUnlock(null, bleData, type, loadingView);
                        } else {
                            UiUtils.showToastOnUiThreadWithDuration(jsonObject.getString("msg"), Toast.LENGTH_SHORT);
                            resetState();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        resetState();
                    }
                } else {
                    UiUtils.showToastOnUiThreadWithDuration(activity.getString(R.string.serverError), Toast.LENGTH_SHORT);
                    resetState();
                }

            }
        });
    }

    /**
     * 开门操作
     *
     * @param voiceData   语音开门数据，可为空
     * @param bleData     蓝牙开门数据，不可为空
     * @param type        钥匙类型
     * @param loadingView 打开选中的视图
     */
    private void startUnlock(Bean voiceData, Bean bleData, int type, View loadingView) {
        // Sets keyState to 1 before the popup; the expired path sets it to 2 instead.
        AppState.keyState = 1;
        PopupManager.getInstance().showKeyPopup(activity, 25, keyBean, loadingView);
        TalkingDataTracker.getInstance().onEvent(YaoShiBao.getApp(), activity.getString(R.string.talkingData_event_useKey), "", null);
        //已连接时先断开连接
        if (AppConstants.connected) {
            Logger.debug(getClass().getSimpleName(), "\u5df2\u8fde\u63a5\uff0c\u5173\u95ed\u8fde\u63a5");
            // An open connection is closed first, and the calling thread sleeps 50 ms before the
            // new attempt.
            activity.bleService.disconnect();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The static fields keep the payloads for the receiver, which later uses them for the
        // voice fallback and the usage log.
        this.voiceData = voiceData;
        this.bleData = bleData;

        boolean isConnect;

        // Lock type 2 checks availability with isBluetoothAvailable and clears the stored voice
        // payload, so a later send-failure broadcast shows a retry toast instead of playing voice;
        // the local voiceData still reaches the calls below.
        if (keyBean.lockType == 2) {
            isConnect = AppConstants.isBluetoothAvailable(activity.bleService, type);
            this.voiceData = null;//直接设置为空即可
        } else {
            isConnect = AppConstants.isBleUnlockAvailable(activity.bleService, type);
        }

        // When the check passes, device mode 1 sends both payloads through
        // AppConstants.startUnlock and otherwise falls back to voice; other modes use Bluetooth
        // only.
        if (keyMode == 1) {
            if (isConnect) {
                AppConstants.startUnlock(activity.elevatorPlayer, activity.bleService, voiceData, bleData);
            } else {
                if (voiceData != null) {
                    // 如果是蓝牙钥匙且蓝牙不可用，则播放音频开门
                    unlockWithVoice(voiceData);
                } else {
                    // 如果是非语音钥匙，则提示打开蓝牙状态后开门
                    UiUtils.showToastOnUiThreadWithDuration("\u9700\u5f00\u542f\u84dd\u7259\u4f7f\u7528", Toast.LENGTH_LONG);
                    resetState();
                }
            }
        } else {
            // 缺少蓝牙权限时先申请，再蓝牙开门
            if (PermissionUtils.find(activity.bleService.getApplicationContext(), AppConstants.getRequiredPermissions()) != null) {
                PermissionX.init(activity)
                        .permissions(AppConstants.getRequiredPermissions())
                        .onExplainRequestReason((ExplainScope scope, @NonNull List<String> deniedList) -> showBluetoothRationale(scope, deniedList))
                        .onForwardToSettings((ForwardScope scope, @NonNull List<String> deniedList) -> showLocationSettingsRationale(scope, deniedList))
                        .request((allGranted, grantedList, deniedList) -> unlockWithBleAfterPermission(bleData, type, allGranted, grantedList, deniedList));
            } else {
                unlockWithBle(bleData, type);
            }
        }
    }

    /**
     * Used by the voice path when a denial needs the system settings screen; the last two texts
     * are the confirm and cancel buttons.
     */
    private static void showSettingsRationale(ForwardScope scope, @NonNull List<String> deniedList) {
        scope.showForwardToSettingsDialog(deniedList, "\u60a8\u9700\u8981\u53bb\u5e94\u7528\u7a0b\u5e8f\u8bbe\u7f6e\u5f53\u4e2d\u624b\u52a8\u5f00\u542f\u6743\u9650", "\u6211\u5df2\u660e\u767d", "\u6682\u4e0d\u5f00\u542f");
    }


    /**
     * Forward-to-settings dialog for the Bluetooth path's permission request.
     */
    private static void showLocationSettingsRationale(ForwardScope forwardScope, @NonNull List<String> deniedList) {
        forwardScope.showForwardToSettingsDialog(deniedList, "\u60a8\u9700\u8981\u53bb\u5e94\u7528\u7a0b\u5e8f\u8bbe\u7f6e\u5f53\u4e2d\u624b\u52a8\u5f00\u542f\u5b9a\u4f4d\u6743\u9650", "\u6211\u5df2\u660e\u767d", "\u6682\u4e0d\u5f00\u542f");
    }

    /**
     * Explanation dialog shown before asking again for the Bluetooth path's denied permissions.
     */
    private static void showBluetoothRationale(ExplainScope explainScope, @NonNull List<String> deniedList) {
        explainScope.showRequestReasonDialog(deniedList, "\u84dd\u7259\u529f\u80fd\u9700\u8981\u4f7f\u7528\u5b9a\u4f4d\uff0c\u5141\u8bb8\u5b9a\u4f4d\u6743\u9650\u540e\u624d\u53ef\u4f7f\u7528", "\u77e5\u9053\u4e86");
    }

    /**
     * The grant lists are not read, so every outcome leads to unlockWithBle.
     */
    private void unlockWithBleAfterPermission(Bean bleData, int type, boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
        unlockWithBle(bleData, type);
    }

    /**
     * 仅用蓝牙开门
     */
    private void unlockWithBle(Bean bleData, int type) {
        // The sound is loaded first and plays as soon as loading completes, whether or not the
        // readiness check below passes. When ready, the payload goes to the service through
        // prepareUnlock; otherwise a toast ends the attempt.
        prepareSound(activity);
        if (AppConstants.isBluetoothReady(activity, type)) {
            AppConstants.prepareUnlock(activity.bleService, bleData);
        } else {
            UiUtils.showToastOnUiThreadWithDuration("\u9700\u5f00\u542f\u84dd\u7259\u4f7f\u7528", Toast.LENGTH_LONG);
            resetState();
        }
    }

    private void prepareSound(BleBaseActivity activity) {
        // Releases any earlier pool so each attempt holds one; the new pool plays at most one
        // stream on the music stream.
        if (soundPool != null) {
            soundPool.release();
        }
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        try {
            // If the asset cannot be opened, the stack trace is printed and nothing is loaded, so
            // there is nothing to play.
            AssetFileDescriptor afd = activity.getAssets().openFd("xiu1.wav");
            soundPool.load(afd, 1);
            afd.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        soundPool.setOnLoadCompleteListener(KeyUnlockController::playSound);
    }

    /**
     * Plays the sample once at 0.7 volume on both channels and normal speed; the load status is
     * not checked.
     */
    private static void playSound(SoundPool soundPool, int sampleId, int status) {
        //播放音频，第二个参数为左声道音量;第三个参数为右声道音量;第四个参数为优先级;第五个参数为循环次数，0不循环，-1循环;第六个参数为速率，速率最低0.5最高为2，1代表正常速度
        soundPool.play(sampleId, 0.7f, 0.7f, 1, 0, 1.0f);
    }


    private void unlockWithVoice(Bean voiceData) {
        // Missing voice permissions are requested first, and the callback plays the payload
        // whatever was granted; otherwise it plays at once. The receiver ends the attempt on the
        // PLAY_END broadcast.
        if (!AppConstants.hasVoicePermissions(activity.bleService)) {

            PermissionX.init(activity)
                    .permissions(AppConstants.VOICE_PERMISSIONS)
                    .onExplainRequestReason((ExplainScope scope, @NonNull List<String> deniedList) -> showLockPermissionRationale(scope, deniedList))
                    .onForwardToSettings((ForwardScope scope, @NonNull List<String> deniedList) -> showSettingsRationale(scope, deniedList))
                    .request((allGranted, grantedList, deniedList) -> sendVoiceAfterPermission(voiceData, allGranted, grantedList, deniedList));
        } else {


            BleCommand.playVoice(activity.elevatorPlayer, voiceData);

        }
    }

    private void sendVoiceAfterPermission(Bean voiceData, boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
        BleCommand.playVoice(activity.elevatorPlayer, voiceData);
    }


    /**
     * Explanation dialog for the voice path's denied permissions.
     */
    private static void showLockPermissionRationale(ExplainScope explainScope, @NonNull List<String> deniedList) {
        explainScope.showRequestReasonDialog(deniedList, "\u5f00\u9501\u529f\u80fd\u9700\u5f00\u542f\u6743\u9650\u624d\u80fd\u4f7f\u7528", "\u77e5\u9053\u4e86");
    }

    /**
     * 保存访客钥匙的使用次数到本地
     */
    private void decrementRemainTimes(KeyBean keyBean) {
        // The bean's own count drops by one before the stored list is updated.
        keyBean.remain_times -= 1;

        // The activity's pending list is taken over only when no list is set, and the activity
        // field is cleared so it is not reused.
        if (visitorKeys == null && activity.pendingVisitorKeys != null) {
            visitorKeys = activity.pendingVisitorKeys;
            activity.pendingVisitorKeys = null;
        }
        if (visitorKeys != null && visitorKeys.length() > 0) {
            try {
                // Every entry with the same id and a positive count loses one use; for example {id
                // 7, remain_times 3} becomes 2, while an entry at 0 stays 0. The whole array is
                // then saved under the current user key.
                for (int i = 0; i < visitorKeys.length(); i++) {
                    if (visitorKeys.getJSONObject(i).getInt("id") == keyBean.id && visitorKeys.getJSONObject(i).getInt("remain_times") > 0) {
                        visitorKeys.getJSONObject(i).put("remain_times", visitorKeys.getJSONObject(i).getInt("remain_times") - 1);
                    }
                }
                YaoShiBao.getDataStore().saveVisitorKeysFromJson(visitorKeys.toString(), YaoShiBao.getUserKey());

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // 通知访客钥匙已使用
        activity.sendBroadcast(new Intent("action_visitor_key_sent"));
    }

    /**
     * Registered for each action in registerReceivers; all results of an attempt arrive here.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every screen's controller hears the broadcasts, the setup screens' sends too; only the
            // one whose key started the attempt acts, and none before any key was used.
            if (instance != KeyUnlockController.this || keyBean == null) return;
            String action = intent.getAction();
            if ("com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.ACTION_FOUND_SUCCESS".equals(action)) {
            } else if ("com.talnoria.elevatorguard.service.ElevatorPlayer.PLAY_END".equals(action)) {
                // Voice playback finished: end the attempt, log the use when the payload was a
                // voice one, and count down visitor key uses.
                resetState();
                if (voiceData instanceof VoiceTakeElevatorData) {
                    VoiceTakeElevatorData realVoiceData = (VoiceTakeElevatorData) voiceData;
                    saveTakeLog(realVoiceData.id, realVoiceData.projectId);
                }

                if (keyBean.type == 1) {
                    decrementRemainTimes(keyBean);
                }

            } else if ("com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.ACTION_BLE_SEND_FAILURE".equals(action)) {
                Logger.debug("\u8fde\u63a5\u5931\u8d25\u4e86\u5417\uff1f", "" + activity.bleService.isFirstFailure);
                Logger.debug("\u8fde\u63a5\u5931\u8d25\u4e86\u5417\uff1f", "" + intent.getStringExtra("setMyTitle"));

                // Only a report seen while isFirstFailure is true acts; clearing it below makes
                // later failure broadcasts do nothing here.
                if (activity.bleService.isFirstFailure) {
                    // A failure from the screen's own attempt falls back to voice when a voice
                    // payload is stored, and otherwise asks for a retry. One from the background
                    // service shows its message from the setMyTitle extra and still logs the take.
                    boolean bToast = !intent.getBooleanExtra(
                            "fromBackgroundBleService", false);
                    if (bToast) {
                        if (voiceData != null) {
                            unlockWithVoice(voiceData);
                        } else {
                            UiUtils.showToastOnUiThreadWithDuration("\u8bf7\u91cd\u8bd5", Toast.LENGTH_SHORT);
                            resetState();
                        }
                    } else {
                        activity.runOnUiThread(() -> showBackgroundFailure(intent));

                        BluetoothTakeElevatorData realBleData = (BluetoothTakeElevatorData) bleData;
                        saveTakeLog(String.valueOf(realBleData.id), realBleData.projectID);
                        resetState();
                    }
                    activity.bleService.isFirstFailure = false;
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
                    .equals(action)) {

            } else if ("com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.GATT_STATE_CONNECTED".equals(action)) {

            } else if ("com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.GATT_STATE_CONNECTING".equals(action)) {
            } else if ("com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.GATT_STATE_DISCONNECTING"
                    .equals(action)) {
            } else if ("com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.GATT_SEND_SUCCESS".equals(action)) {
                // A successful send counts down visitor uses here, then finishes on the main
                // thread in onSendSuccess.
                if (keyBean.type == 1) {
                    decrementRemainTimes(keyBean);
                }
                YaoShiBao.getHandler().post(() -> onSendSuccess());
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int blueState = intent
                        .getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                // Turning Bluetooth off stops any running scan, if the service exists.
                if (blueState == BluetoothAdapter.STATE_OFF) {
                    if (activity.bleService != null) {
                        AppConstants.stopScan(activity.bleService);
                    }
                }
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {

            } else if ("com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.GATT_CHARACTERISTIC_CHANGED".equals(action)) {
                String data = intent.getStringExtra("setMyTitle");
                // "no data" and any string not exactly four characters long are skipped. For
                // example, "0800" (hex, as BleService sends it) gives 2048/4096 × 3.3 × 2 + 0.5 = 3.8.
                if (!"no data".equals(data) && data.length() == 4) {
                    voltage = (float) (Integer.parseInt(data, 16) / 4096.0f * 3.3f * 2 + 0.5f);
                    String.format("%.2f", voltage);
                }
            } else if ("com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.GATT_NOTIFICATIOND2_FAILURE".equals(action)) {
            }
        }

        // Runs on the UI thread through runOnUiThread and appends the failure text from the
        // broadcast to the toast.
        private static void showBackgroundFailure(Intent intent) {
            UiUtils.showToastOnUiThreadWithDuration("\u540e\u53f0\u5f00\u95e8\u5931\u8d25:" + intent.getStringExtra("setMyTitle"),
                    Toast.LENGTH_SHORT);
        }

        // Ends the attempt and logs it when the stored payload is Bluetooth data; lock type 2 also
        // shows a toast with the lift number.
        private void onSendSuccess() {
            resetState();
            if (bleData instanceof BluetoothTakeElevatorData) {
                if (keyBean.lockType == 2) {
                    UiUtils.showToastOnUiThreadWithDuration(keyBean.lift_num + " \u53d1\u9001\u6210\u529f", Toast.LENGTH_SHORT);
                }
                BluetoothTakeElevatorData realBleData = (BluetoothTakeElevatorData) bleData;
                saveTakeLog(String.valueOf(realBleData.id), realBleData.projectID);
            }
        }
    };
    /**
     * Last value decoded from a characteristic-change broadcast; it stays 0 until one arrives.
     */
    float voltage = 0f;

    /**
     * Each call makes a new controller and points instance at it, so older controllers' receivers
     * stop acting until their own onKeySelected runs. release must be called on each one to
     * unregister its receiver.
     */
    public static synchronized KeyUnlockController create(BleBaseActivity activity, ChildClickableControl childClickableControl) {
        instance = new KeyUnlockController();
        instance.activity = activity;
        instance.childClickableView = childClickableControl;
        instance.registerReceivers();
        return instance;
    }

    /**
     * One receiver is registered once per action, so the single unregisterReceiver in release
     * removes them all.
     */
    private void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter(
                "com.talnoria.elevatorguard.service.ElevatorPlayer.PLAY_END");
        activity.registerReceiver(receiver, intentFilter);

        IntentFilter intentFilter1 = new IntentFilter(
                BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        activity.registerReceiver(receiver, intentFilter1);

        IntentFilter intentFilter3 = new IntentFilter(
                BluetoothDevice.ACTION_ACL_DISCONNECTED);
        activity.registerReceiver(receiver, intentFilter3);

        IntentFilter intentFilter4 = new IntentFilter(
                "com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.GATT_STATE_CONNECTED");
        activity.registerReceiver(receiver, intentFilter4);

        IntentFilter intentFilter5 = new IntentFilter(
                "com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.GATT_STATE_CONNECTING");
        activity.registerReceiver(receiver, intentFilter5);

        IntentFilter intentFilter6 = new IntentFilter(
                "com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.GATT_STATE_DISCONNECTING");
        activity.registerReceiver(receiver, intentFilter6);

        IntentFilter intentFilter7 = new IntentFilter(
                "com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.GATT_SEND_SUCCESS");
        activity.registerReceiver(receiver, intentFilter7);

        IntentFilter intentFilter8 = new IntentFilter(
                "com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.ACTION_BLE_SEND_FAILURE");
        activity.registerReceiver(receiver, intentFilter8);
        IntentFilter intentFilter11 = new IntentFilter(
                "com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.GATT_CHARACTERISTIC_CHANGED");
        activity.registerReceiver(receiver, intentFilter11);
        IntentFilter intentFilter13 = new IntentFilter(
                "com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.GATT_NOTIFICATIOND2_FAILURE");
        activity.registerReceiver(receiver, intentFilter13);
        IntentFilter intentFilter14 = new IntentFilter(
                "com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.ACTION_FOUND_SUCCESS");
        activity.registerReceiver(receiver, intentFilter14);
    }


    /**
     * Adds one entry (project, key id, current time in ms) to the stored logs and then starts an
     * upload. Logs are grouped by mobile number: the first group matching the current user's phone
     * gets the entry, and otherwise a new group is appended. For example, with groups for two
     * other phones, a third group is added. A null or empty store starts a new list.
     */
    private void saveTakeLog(String keyId, String projectId) {
        Log_info log_info = new Log_info(projectId, keyId, String.valueOf(System.currentTimeMillis()));
        String logsStr = YaoShiBao.getDataStore().readTakeLogs(null);
        List<TakeLogs> takeLogsList;
        if (logsStr == null || logsStr.equals("")) {
            takeLogsList = new ArrayList<>();
        } else {
            Type listType = new TypeToken<List<TakeLogs>>() {
            }.getType();

            Gson gson = new Gson();
            takeLogsList = gson.fromJson(logsStr, listType);
        }

        int size = takeLogsList.size();
        boolean bExist = false;
        if (size > 0) {
            for (int i = 0; i < takeLogsList.size(); i++) {
                TakeLogs takeLogs = takeLogsList.get(i);
                if (takeLogs.getMobile().equals(AppPrefs.getUserPhone())) {
                    bExist = true;
                    takeLogs.getLog_info().add(log_info);
                    break;
                }
            }
        }
        if (!bExist) {
            TakeLogs takeLogs = new TakeLogs(new ArrayList<>(), AppPrefs.getUserPhone());
            takeLogs.getLog_info().add(log_info);
            takeLogsList.add(takeLogs);
        }
        // Saved through the list's toString, so the stored format depends on TakeLogs.toString.
        YaoShiBao.getDataStore().saveTakeElevatorLogs(takeLogsList.toString());
        CommonUtil.getInstance().uploadLogsAsync(activity);
    }


}
