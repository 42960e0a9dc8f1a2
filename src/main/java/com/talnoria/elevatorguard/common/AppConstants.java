/*
 * Holds process-wide Bluetooth LE state and helpers for unlocking. It covers permission and
 * readiness checks, scan callbacks that match advertised device names against a key's project and
 * license, and a scan-then-connect flow. startUnlock initialises the service, drops any open
 * connection, stops a running scan, picks a callback by the data's class and type, and starts a
 * legacy LE scan. The first matching device with RSSI above -85 stops the scan and connects
 * through BleService, and a serial-tagged task 2500 ms later falls back to a cached address or
 * broadcasts a failure. The static flags scanActive, connected and connectInProgress and the maps
 * scanTimestamps and macAddressMap are shared by the callbacks, the fallback and stopScan, while
 * prepareUnlock and unlockWithSdk take the service's LE server or BleUnlockServer instead.
 */
package com.talnoria.elevatorguard.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import callback.UnlockCallback;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.activities.base.BleBaseActivity;
import com.talnoria.elevatorguard.bean.Bean;
import com.talnoria.elevatorguard.bean.BluetoothSettingData;
import com.talnoria.elevatorguard.bean.BluetoothTakeElevatorData;
import com.talnoria.elevatorguard.bean.KeyBean;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.common.utils.Logger;
import com.talnoria.elevatorguard.service.BleService;
import com.talnoria.elevatorguard.service.ElevatorPlayer;
import com.ble.lock.ble.BleUnlockServer;
import com.lidroid.xutils.util.d_2;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import model.UnlockKey;

import permission.PermissionUtils;

import org.json.JSONException;

/**
 * No instance state: every field and helper is static, and the private constructor is reached only
 * through SingletonHolder.
 */
public class AppConstants {

    public static final short maxAttempts = 20;

    /**
     * startUnlock sets this to true and stopScan sets it to false. fallbackConnect acts only
     * while it is still true.
     */
    public static volatile boolean scanActive = false;

    /**
     * Result of the latest bleService.connect made by a scan callback or fallbackConnect;
     * startUnlock reads it to decide whether to disconnect before scanning again.
     */
    public static volatile boolean connected = false;

    /**
     * prepareUnlock reads and writes this: a value of 2 or 3 makes it stop the server before it
     * sets 1.
     */
    public static volatile int bleState;

    public static volatile boolean enabled = false;

    public static volatile boolean pendingUnlock = false;

    /**
     * Set by BleService while a connect it started is under way, cleared when it fails at once.
     */
    public static volatile boolean isBleBusy = false;

    /**
     * Server time minus local time, in seconds (the "time" reply). Long.MIN_VALUE until the
     * server time is known; commands built with it then carry no time.
     */
    public static long timeOffset = Long.MIN_VALUE;

    /**
     * Time offset of the settings written to locks: 0, local time.
     */
    public static final long DEFAULT_KEY = 0L;

    /**
     * The sound-wave path records with the microphone to avoid busy bands.
     */
    public static String[] VOICE_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO};

    /**
     * Full 128-bit forms of 16-bit UUIDs on the Bluetooth Base UUID
     * (0000xxxx-0000-1000-8000-00805f9b34fb); the ffc and ffe groups below follow the same
     * pattern.
     */
    public static final String uuidFfd0 = "0000ffd0-0000-1000-8000-00805f9b34fb";

    public static final String uuidFfd1 = "0000ffd1-0000-1000-8000-00805f9b34fb";

    public static final String uuidFfd2 = "0000ffd2-0000-1000-8000-00805f9b34fb";

    public static final String uuidFfd3 = "0000ffd3-0000-1000-8000-00805f9b34fb";

    public static final String uuidFfc0 = "0000ffc0-0000-1000-8000-00805f9b34fb";

    public static final String uuidFfc1 = "0000ffc1-0000-1000-8000-00805f9b34fb";

    public static final String uuidFfc2 = "0000ffc2-0000-1000-8000-00805f9b34fb";

    public static final String uuidFfc3 = "0000ffc3-0000-1000-8000-00805f9b34fb";

    public static final String uuidFfc4 = "0000ffc4-0000-1000-8000-00805f9b34fb";

    /**
     * Client Characteristic Configuration descriptor (0x2902), which a client writes to turn
     * notifications on; clientConfigUuid holds the same value.
     */
    public static final String descriptorUuid = "00002902-0000-1000-8000-00805f9b34fb";

    /**
     * ffe0 is the primary service that BleGattConfig builds, and ffe1 to ffe7 are its
     * characteristics.
     */
    public static final String uuidFfe0 = "0000ffe0-0000-1000-8000-00805f9b34fb";
    public static final String uuidFfe1 = "0000ffe1-0000-1000-8000-00805f9b34fb";
    public static final String uuidFfe2 = "0000ffe2-0000-1000-8000-00805f9b34fb";
    public static final String uuidFfe3 = "0000ffe3-0000-1000-8000-00805f9b34fb";
    public static final String uuidFfe4 = "0000ffe4-0000-1000-8000-00805f9b34fb";
    public static final String uuidFfe5 = "0000ffe5-0000-1000-8000-00805f9b34fb";
    public static final String uuidFfe6 = "0000ffe6-0000-1000-8000-00805f9b34fb";
    public static final String uuidFfe7 = "0000ffe7-0000-1000-8000-00805f9b34fb";

    public static final String clientConfigUuid = "00002902-0000-1000-8000-00805f9b34fb";

    /**
     * The callback that startUnlock passes to startLeScan; stopScan needs this same instance to
     * stop the scan, then nulls it.
     */
    private static BluetoothAdapter.LeScanCallback scanCallback;

    public static long lastScanTime = Long.MIN_VALUE;

    private static List<KeyBean> keyBeanList;

    /**
     * Key id, as a string, mapped to the address of the last device the elevator callbacks
     * connected to for it; fallbackConnect reads it.
     */
    private static HashMap<String, String> macAddressMap;

    /**
     * Both elevator factories write here, so it holds whichever callback was built last.
     */
    private static BluetoothAdapter.LeScanCallback takeElevatorScanCallback;

    /**
     * Lets only one connect start per burst of results: it is set before connect and cleared by a
     * handler post 500 ms later, and results arriving in that window are ignored.
     */
    private static volatile boolean connectInProgress = false;
    /**
     * Device name mapped to the epoch second it last matched a key; recordMatchingKey writes it
     * and isRecentlyScanned reads it.
     */
    private static HashMap<String, Long> scanTimestamps;

    /**
     * Callback for the BluetoothLeScanner API; stopScan stops and clears it when it is set.
     */
    private static ScanCallback scanCallbackL;

    private static BluetoothAdapter.LeScanCallback lastLeCallback;

    private static int rssiThreshold = -59;

    /**
     * Each startUnlock increments this, and its delayed fallback runs only if the value it
     * captured is still current, so a newer unlock cancels the older fallback.
     */
    private static volatile int unlockSerial = 0;

    /**
     * hasPhoneStatePermission checks this set.
     */
    public static String[] phonePermissions = {
            Manifest.permission.READ_PHONE_STATE};

    /**
     * Scan permissions below API 31; getRequiredPermissions returns this set there.
     */
    public static String[] locationPermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * From API 31, scanning, connecting and advertising each need their own runtime permission, so
     * this set is used there.
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    public static String[] blePermissions = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_ADVERTISE
    };

    /**
     * 确保开门按键点击时蓝牙已开启
     */
    public static boolean isBluetoothReady(BleBaseActivity bleBaseActivity, final int keyPressedType) {
        // A null activity fails quietly, without a toast.
        if (bleBaseActivity == null) {
            return false;
        }
        // Requires the bound service, SDK 18 or later (the first level with the LE API) and the
        // BLE hardware feature.
        if (bleBaseActivity.bleService == null
                || DeviceInfo.sdkVersion < 18
                || !YaoShiBao.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            // Only keyPressedType 101 gets a toast; every other caller fails silently.
            if (keyPressedType == 101) {
                UiUtils.showToastOnUiThreadWithDuration(YaoShiBao.getContext().getString(R.string.bluetoothError_nonsupport), Toast.LENGTH_LONG);
            }
            return false;
        }
        // A non-null result means at least one required permission is missing; this fails without
        // a toast.
        if (PermissionUtils.getMissingPermissions(bleBaseActivity.getApplicationContext(), getRequiredPermissions()) != null) {
            return false;
        }
        // The adapter comes from the service, and a null adapter counts the same as Bluetooth
        // switched off.
        BluetoothAdapter bluetoothAdapter = bleBaseActivity.bleService.mBluetoothAdapter;
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            if (keyPressedType == 101) {
                UiUtils.showToastOnUiThreadWithDuration(YaoShiBao.getContext().getString(R.string.bluetoothError_off), Toast.LENGTH_LONG);
            }
            return false;
        }
        return true;
    }

    /**
     * 确保开门按键点击时蓝牙已开启，且已启用蓝牙开门或为指定的按键类型
     */
    public static boolean isBleUnlockAvailable(BleService bleService, final int keyPressedType) {
        if (!isBluetoothAvailable(bleService, keyPressedType)) {
            return false;
        }
        // Once the checks pass, the isBluetooth preference (default false) allows unlock for any
        // type; otherwise only key types 6, 101 and 7 pass.
        return YaoShiBao.getPrefs().getBoolean("isBluetooth", false) || keyPressedType == 6 || keyPressedType == 101 || keyPressedType == 7;
    }

    /**
     * Runs the same checks as isBluetoothReady but starts from the service, so it needs no
     * activity and takes the permission context from the service.
     */
    public static boolean isBluetoothAvailable(BleService bleService, final int keyPressedType) {
        if (bleService == null
                || DeviceInfo.sdkVersion < 18
                || !YaoShiBao.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            if (keyPressedType == 101) {
                UiUtils.showToastOnUiThreadWithDuration(YaoShiBao.getContext().getString(R.string.bluetoothError_nonsupport), Toast.LENGTH_LONG);
            }
            return false;
        }
        if (PermissionUtils.getMissingPermissions(bleService.getApplicationContext(), getRequiredPermissions()) != null) {
            return false;
        }
        BluetoothAdapter bluetoothAdapter = bleService.mBluetoothAdapter;
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            if (keyPressedType == 101) {
                UiUtils.showToastOnUiThreadWithDuration(YaoShiBao.getContext().getString(R.string.bluetoothError_off), Toast.LENGTH_LONG);
            }
            return false;
        }
        return true;
    }

    /**
     * Picks the set by the running SDK: API 31 and above get blePermissions, older versions get
     * locationPermissions.
     */
    public static String[] getRequiredPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return AppConstants.blePermissions;
        } else {
            return AppConstants.locationPermissions;
        }
    }

    /**
     * 判断5秒内是否扫描到与该钥匙匹配的设备
     */
    public static boolean isRecentlyScanned(KeyBean key) {
        // The first call only creates the map and reports false, since nothing can have been
        // recorded yet.
        if (scanTimestamps == null) {
            scanTimestamps = new HashMap<>();
            return false;
        }
        if (scanTimestamps.size() > 0) {
            Set<String> scannedNames = scanTimestamps.keySet();
            // Types 100 and 101 match any recorded name that contains the project license,
            // ignoring case, and the first such name decides the result.
            if (key.type == 100) {
                for (String name : scannedNames) {
                    if (name.toUpperCase().contains(key.project_license.toUpperCase())) {
                        // Both sides are epoch seconds: seen at 1000 and checked at 1004 gives 4 <
                        // 5, so true; checked at 1005 gives 5, so false.
                        if (System.currentTimeMillis() / 1000 - scanTimestamps.get(name) < 5) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                }
            } else if (key.type == 101) {
                for (String name : scannedNames) {
                    if (name.toUpperCase().contains(key.project_license.toUpperCase())) {
                        if (System.currentTimeMillis() / 1000 - scanTimestamps.get(name) < 5) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                }
            } else if (key.type == 5) {
            } else if (key.type == 3) {
            } else {
                // Other types need the exact name "1" + project_license + license + "A", ignoring
                // case; for example, 123456 and 654321 give 1123456654321A.
                for (String name : scannedNames) {
                    if (name.equalsIgnoreCase("1" + key.project_license + key.license + "A")) {
                        if (System.currentTimeMillis() / 1000 - scanTimestamps.get(name) < 5) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                }
                return false;
            }
        }
        // Types 5 and 3, an empty map, and names that match nothing all end here with false.
        return false;
    }

    private AppConstants() {
    }

    /**
     * Creates the instance on the first getInstance call and returns that same object afterwards.
     */
    static class SingletonHolder {
        private static AppConstants instance;

        public static AppConstants getInstance() {
            if (instance == null) {
                instance = new AppConstants();
            }
            return instance;
        }
    }

    /**
     * True only when getMissingPermissions finds nothing missing from VOICE_PERMISSIONS.
     */
    public static boolean hasVoicePermissions(Context context) {
        return PermissionUtils.getMissingPermissions(context, VOICE_PERMISSIONS) == null;
    }

    public static boolean hasPhoneStatePermission(Context context) {
        return PermissionUtils.getMissingPermissions(context, phonePermissions) == null;
    }

    /**
     * 记录扫描到的与钥匙匹配的设备的回调
     */
    @SuppressLint("MissingPermission")
    private static BluetoothAdapter.LeScanCallback createKeyScanCallback(BleService bleService, @NonNull List<KeyBean> keyBeanList) {
        // Each new callback starts from an empty timestamp map, so entries from an earlier scan
        // cannot make isRecentlyScanned true.
        if (scanTimestamps == null) {
            scanTimestamps = new HashMap<>();
        }
        scanTimestamps.clear();
        // The lambda forwards each scan result to recordMatchingKey with the captured key list.
        return (device, rssi, scanRecord) -> recordMatchingKey(keyBeanList, device, rssi, scanRecord);
    }

    /**
     * Creates the shared map on first use, so callers never get null.
     */
    public static HashMap<String, String> getMacAddressMap() {
        if (macAddressMap == null) {
            macAddressMap = new HashMap<>();
        }
        return macAddressMap;
    }

    /**
     * Callback for writing settings. It matches names of 13 or more chars whose first 7 are "1" or
     * "2" followed by projectID, or either of two fixed names, and connects when RSSI is above
     * -85. It has no connectInProgress guard and caches no address.
     */
    @SuppressLint("MissingPermission")
    private static BluetoothAdapter.LeScanCallback createSettingScanCallback(final BleService bleService, final BluetoothSettingData bluetoothData, final ElevatorPlayer player, final Bean voiceData) {
        lastLeCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, final int rssi, byte[] scanRecord) {
                String address = device.getAddress();
                String name = device.getName();
                // The length check keeps both substrings in range: chars 0 to 7 give the panel
                // prefix and chars 7 to 13 the elevator ID.
                if (name != null && name.length() >= 13) {
                    String panel = name.substring(0, 7);
                    if ((panel.equals("2" + bluetoothData.projectID))
                            || (panel.equals("1" + bluetoothData.projectID))
                            || (name.equals("0000000000000A"))
                            || (name.equals("0123456123456A"))) {
                        d_2.f("abc--扫描到的设备--" + name);
                        if (rssi > -85) {
                            // stopScan also clears scanActive, which turns the pending 2500 ms
                            // fallback into a no-op.
                            AppConstants.stopScan(bleService);
                            // For example, the name 2123456654321A gives the ID 654321.
                            bleService.setElevatorID(name.substring(7, 13));
                            connected = bleService.connect(address, true);
                            // If the connect fails, the voice data is played through the player
                            // instead.
                            if (!connected) {
                                BleCommand.playVoice(player, voiceData);
                            }
                        }
                    }
                }
            }
        };
        return lastLeCallback;
    }


    /**
     * 蓝牙开门时的回调
     */
    @SuppressLint("MissingPermission")
    private static BluetoothAdapter.LeScanCallback createTakeElevatorScanCallback(final BleService bleService, final BluetoothTakeElevatorData bleData) {
        // Used for type 5. It tries each license in order, and the first one whose name rule and
        // RSSI both pass sets elevatorID and floor from the same index of licenses and
        // floor_stations. It then returns, so later licenses are not tried.
        takeElevatorScanCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, final int rssi, byte[] scanRecord) {
                String address = device.getAddress();
                String name = device.getName();
                if (name != null && name.length() == 14) {
                    for (int i = 0; i < bleData.licenses.length(); i++) {
                        try {
                            String panel = name.substring(0, 7);
                            // A panel that starts with "2" matches on projectID alone; for type
                            // 100 a panel that starts with "1" does too, and otherwise the full
                            // name must be "1" + projectID + this license + "A".
                            if ((panel.equals("2" + bleData.projectID))
                                    || (bleData.type == 100 ? (panel.equals("1" + bleData.projectID)) : name.equals("1" + bleData.projectID + bleData.licenses.getString(i) + "A"))
                                    || (name.equals("0123456123456A"))
                                    || (name.equals("0000000000000A"))) {
                                d_2.f("abc--扫描到的设备--" + name);
                                if (rssi > -85) {
                                    bleData.elevatorID = bleData.licenses.getString(i);
                                    bleData.floor = bleData.floor_stations.getString(i);
                                    // The service gets the updated data before the scan stops and
                                    // the connect starts.
                                    bleService.setBleData(bleData);
                                    AppConstants.stopScan(bleService);
                                    connected = bleService.connect(address, true);
                                    if (!connected) {
                                        bleService.broadCastUpdate("com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.ACTION_BLE_SEND_FAILURE", "蓝牙连接失败，使用声波乘梯");
                                    }
                                    return;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        return takeElevatorScanCallback;
    }

    /**
     * Callback for one known elevatorID with no fixed-name matches; if the connect fails, it plays
     * the voice data.
     */
    @SuppressLint("MissingPermission")
    private static BluetoothAdapter.LeScanCallback createElevatorScanCallback(final BleService bleService, final ElevatorPlayer player, final Bean voiceData, final BluetoothTakeElevatorData bleData) {
        takeElevatorScanCallback = new BluetoothAdapter.LeScanCallback() {
            @Override
            public void onLeScan(BluetoothDevice device, final int rssi, byte[] scanRecord) {
                String address = device.getAddress();
                String name = device.getName();
                if (name != null && name.length() == 14) {
                    d_2.f("abc--扫描到设备" + name);
                    String panel = name.substring(0, 7);
                    if ((panel.equals("2" + bleData.projectID))
                            || (bleData.type == 100 ? (panel.equals("1" + bleData.projectID)) : name.equals("1" + bleData.projectID + bleData.elevatorID + "A"))) {
                        if (rssi > -85 && !connectInProgress) {
                            connectInProgress = true;
                            AppConstants.stopScan(bleService);
                            connected = bleService.connect(address, true);
                            // The address is cached under the key id even when the connect fails,
                            // so fallbackConnect can try it on a later unlock.
                            getMacAddressMap().put(String.valueOf(bleData.id), address);
                            if (!connected) {
                                BleCommand.playVoice(player, voiceData);
                            }
                            //延迟重置连接状态
                            YaoShiBao.getHandler().postDelayed(() -> connectInProgress = false, 500);
                        }
                    }
                }
            }
        };
        return takeElevatorScanCallback;
    }

    /**
     * Same matching as createElevatorScanCallback plus the two fixed names, but for the
     * BluetoothLeScanner API. Connect failures are broadcast instead of played, and batch results
     * and scan failures are only logged.
     */
    @SuppressLint("MissingPermission")
    private static ScanCallback createScanCallbackL(final BleService bleService, final BluetoothTakeElevatorData bleData) {
        return new ScanCallback() {
            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                super.onBatchScanResults(results);
                Logger.debug(bleService.TAG, "onBatchScanResults: results = " + results);
            }

            @Override
            public void onScanFailed(int errCode) {
                super.onScanFailed(errCode);
                Logger.debug(bleService.TAG, "onScanFailed: errCode = " + errCode);
            }

            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                Logger.info(bleService.TAG, result);
                int rssi = result.getRssi();
                BluetoothDevice device = result.getDevice();
                String address = device.getAddress();
                String name = device.getName();
                if (name != null && name.length() == 14) {
                    String panel = name.substring(0, 7);
                    if ((panel.equals("2" + bleData.projectID))
                            || (bleData.type == 100 ? (panel.equals("1" + bleData.projectID)) : name.equals("1" + bleData.projectID + bleData.elevatorID + "A"))
                            || (name.equals("0123456123456A"))
                            || (name.equals("0000000000000A"))) {
                        d_2.f("abc--扫描到的设备--" + name);
                        if (rssi > -85 && !connectInProgress) {
                            connectInProgress = true;
                            AppConstants.stopScan(bleService);
                            connected = bleService.connect(address, true);
                            getMacAddressMap().put(String.valueOf(bleData.id), address);
                            if (!connected) {
                                bleService.broadCastUpdate("com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.ACTION_BLE_SEND_FAILURE", "蓝牙连接失败，使用声波乘梯");
                            }
                            //延迟重置连接状态
                            YaoShiBao.getHandler().postDelayed(() -> connectInProgress = false, 500);
                        }
                    }
                }
            }
        };
    }

    /**
     * Only 14-char names that start with "1" and end with "A" are recorded. Types 100 and 101
     * match on the exact 7-char prefix, types 5 and 3 never match, and other types need the full
     * name; the first matching key records the time and ends the loop.
     */
    private static void recordMatchingKey(List<KeyBean> keyBeanList, BluetoothDevice device, int rssi, byte[] scanRecord) {
        String name = device.getName();
        for (KeyBean key : keyBeanList) {
            if (name != null && name.length() == 14 && name.startsWith("1") && name.endsWith("A")) {
                if (key.type == 100 || key.type == 101) {
                    if (name.substring(0, 7).equals("1" + key.project_license)) {
                        // Stored in epoch seconds, the unit isRecentlyScanned compares against its
                        // 5-second window.
                        scanTimestamps.put(name, System.currentTimeMillis() / 1000);
                        break;
                    }
                } else if (key.type == 5) {
                } else if (key.type == 3) {
                } else {
                    if (name.equals("1" + key.project_license + key.license + "A")) {
                        scanTimestamps.put(name, System.currentTimeMillis() / 1000);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Runs 2500 ms after startUnlock. If a device was found, stopScan has already cleared
     * scanActive and this does nothing. Otherwise it stops the scan and tries the address cached
     * for this key id.
     */
    private static void fallbackConnect(BleService bleService, Bean voiceData) {
        if (scanActive) {
            stopScan(bleService);
            Logger.debug("BleService", "未搜索到电梯，使用声波乘梯");

            String macAddress = null;
            // Only take-elevator data has an id to look up; any other data goes straight to the
            // not-found broadcast.
            if (voiceData instanceof BluetoothTakeElevatorData) {
                BluetoothTakeElevatorData data = (BluetoothTakeElevatorData) voiceData;
                macAddress = getMacAddressMap().get(String.valueOf(data.id));
            }

            if (macAddress != null) {
                Logger.debug("BleService", "有mac地址，尝试直接连接");
                // Connects straight to the cached address, without a new scan.
                connected = bleService.connect(macAddress, true);
                if (!connected) {
                    bleService.broadCastUpdate("com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.ACTION_BLE_SEND_FAILURE", "蓝牙连接失败，使用声波乘梯");
                }
            } else {
                bleService.broadCastUpdate("com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.ACTION_BLE_SEND_FAILURE", "未搜索到电梯，使用声波乘梯");
                Logger.debug("BleService", "未搜索到电梯，使用声波乘梯");
            }
        }
    }

    /**
     * fallbackConnect receives bleData, not voiceData, so the cached-address lookup uses the id of
     * the data passed here as bleData.
     */
    @SuppressLint("MissingPermission")
    public static void startUnlock(final ElevatorPlayer player, final BleService bleService, final Bean voiceData, Bean bleData) {
        Logger.debug("BleService", "开始开锁");

        // The service is initialised with the new data before anything else runs.
        bleService.init(bleData);
        // An open connection is dropped first, and pending service callbacks are removed only when
        // disconnect reports true.
        if (connected) {
            if (bleService.disconnect()) {
                bleService.removeCallbacksAndMessages();
            }
        }

        // Stopping a running scan unregisters its callback before scanCallback is replaced below;
        // without this, the old scan would keep running with nothing left to stop it.
        if (scanActive) {
            stopScan(bleService);
        }
        // Set after that stopScan, because stopScan clears the flag.
        scanActive = true;

        if (bleData instanceof BluetoothSettingData) {
            scanCallback = createSettingScanCallback(bleService, (BluetoothSettingData) bleData, player, voiceData);
        } else if (bleData instanceof BluetoothTakeElevatorData) {
            BluetoothTakeElevatorData data = (BluetoothTakeElevatorData) bleData;
            // Type 5 uses the multi-license callback, and every other type uses the
            // single-elevator one.
            if (data.type == 5) {
                scanCallback = createTakeElevatorScanCallback(bleService, data);
            } else {
                scanCallback = createElevatorScanCallback(bleService, player, voiceData, data);
            }
        }
        bleService.mBluetoothAdapter.startLeScan(scanCallback);
        final int serial = ++unlockSerial;
        // 2500 ms later, the fallback runs only if no newer startUnlock has bumped the serial in
        // the meantime.
        bleService.postDelayed(() -> {
            if (serial == unlockSerial) {
                fallbackConnect(bleService, bleData);
            }
        }, 2500);
    }

    /**
     * Starts the service's LE server path instead of scanning: a bleState of 2 or 3 stops the
     * running server first, then the state becomes 1 and createBluetoothLe(false) is called.
     */
    public static void prepareUnlock(final BleService bleService, Bean bleData) {
        d_2.f("abc--点击开锁--" + bleState);
        bleService.init(bleData);
        if (bleState == 2 || bleState == 3) {
            bleService.stopServer(null);
        }
        bleState = 1;
        bleService.createBluetoothLe(false);
    }

    /**
     * Hands the unlock to BleUnlockServer with an UnlockKey built from the take-elevator fields;
     * bleData must be a BluetoothTakeElevatorData or the cast throws ClassCastException.
     */
    public static void unlockWithSdk(final BleBaseActivity activity, final BleService bleService, Bean bleData) {
        d_2.f("abc--点击开锁--" + bleState);
        bleService.init(bleData);
        bleService.setFailToSound(false);
        BleUnlockServer.getInstance(activity).init();
        BluetoothTakeElevatorData data = (BluetoothTakeElevatorData) bleData;
        UnlockKey key = new UnlockKey(data.projectID, data.floor, data.elevatorID, data.timeDif, data.type, data.id);
        BleUnlockServer.getInstance(activity).unlock(key, new UnlockCallback() {
            @Override
            public void onFinish() {
                d_2.f("abc--开锁结束--");
            }

            @Override
            public void onError(@Nullable String msg) {
                d_2.f("abc---开锁结果--" + msg);
                // Results reach listeners through the same broadcast actions the scan path uses,
                // one for failure and one for success.
                bleService.broadCastUpdate("com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.ACTION_BLE_SEND_FAILURE", "开锁失败");
            }

            @Override
            public void onSuccess() {
                d_2.f("abc--开锁成功--");
                bleService.broadCastUpdate("com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.GATT_SEND_SUCCESS", "开锁成功");
            }
        });
    }

    /**
     * Clears scanActive first, so a pending fallbackConnect does nothing even when no callback is
     * set. Each callback is stopped through the API that started it and then nulled, so a second
     * call skips both branches.
     */
    @SuppressLint("MissingPermission")
    public static void stopScan(BleService bleService) {
        scanActive = false;
        if (scanCallback != null) {
            bleService.mBluetoothAdapter.stopLeScan(scanCallback);
            scanCallback = null;
        }
        if (scanCallbackL != null) {
            if (bleService.mBluetoothAdapter != null) {
                bleService.mBluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallbackL);
            }
            scanCallbackL = null;
        }
        Logger.debug(bleService.TAG, "停止扫描");
    }
}
