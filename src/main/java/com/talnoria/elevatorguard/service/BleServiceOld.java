/*
 * Bound Android service that runs one BLE exchange with an elevator peripheral and reports the
 * outcome through broadcasts. A caller sets the payload with init or the setters, then calls
 * connect. The GATT callbacks push their follow-up steps onto bleQueue, and the QueueRunable
 * thread runs them one at a time, so discovery, the ffc1 token read, the ffc2 token reply and the
 * ffc3 command write happen in that order. The handler delays small steps and holds a 3050 ms
 * timeout that reports failure while ble_communication_status is still -1. Most failure paths set
 * that status to 0, disconnect and broadcast ACTION_BLE_SEND_FAILURE, while the last ffc3 chunk
 * sets it to 1 and broadcasts ACTION_BLE_SEND_SUCCESS.
 */
package com.talnoria.elevatorguard.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.view.View;

import com.talnoria.elevatorguard.bean.Bean;
import com.talnoria.elevatorguard.bean.BluetoothSettingData;
import com.talnoria.elevatorguard.bean.BluetoothTakeElevatorData;
import com.talnoria.elevatorguard.common.AppConfig;
import com.talnoria.elevatorguard.common.AppConstants;
import com.talnoria.elevatorguard.common.BleTaskQueue;
import com.talnoria.elevatorguard.common.utils.CommonUtil;
import com.talnoria.elevatorguard.common.utils.Logger;

import binder.BleServiceBinder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import crypto.BlockCipher;

/**
 * Bluetooth Service
 */

@SuppressLint("NewApi")
public class BleServiceOld extends Service {
    /**
     * Set in onBind. connect resolves the MAC through it, so connect has to run after a bind.
     */
    public BluetoothAdapter mBluetoothAdapter;
    /**
     * The current link. connectGatt in the queued connect task assigns it, onServicesDiscovered
     * assigns it again, and disconnect clears it. It is volatile because the queue thread, the
     * chunk-sender thread and the callback threads all read it, and the chunk sender compares
     * against it to stop once the link is replaced.
     */
    private volatile BluetoothGatt mBluetoothGatt;
    /**
     * Last address given to connect, which the reconnect paths reuse. It is also the lock around
     * the status test in the timeout check and the status update after the last chunk.
     */
    private String mMac;
    /**
     * Runs QueueRunable. onBind creates it when absent and onUnbind interrupts it.
     */
    private Thread mThread;
    /**
     * The pending timeout check. connect removes the previous one before posting a new one, so
     * only the latest attempt's check stays queued.
     */
    private Runnable mTimeoutCheck;
    //连接中
    public static final String ACTION_GATT_STATE_CONNECTING =
            "com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.GATT_STATE_CONNECTING";
    //连接成功，发现服务
    public static final String ACTION_GATT_STATE_CONNECTED =
            "com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.GATT_STATE_CONNECTED";
    //断开中
    public static final String ACTION_GATT_STATE_DISCONNECTING =
            "com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.GATT_STATE_DISCONNECTING";

    /**
     * Broadcast for each ffd2 notification, with the value's hex string as its title.
     */
    public static final String ACTION_GATT_CHARACTERISTIC_CHANGED =
            "com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.GATT_CHARACTERISTIC_CHANGED";

    /**
     * Sent on most failure paths. When mElevatorID is set, the intent also carries liftId.
     */
    public static final String ACTION_BLE_SEND_FAILURE =
            "com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.ACTION_BLE_SEND_FAILURE";

    /**
     * Sent by notificationD2 when the ffd2 service lookup, characteristic lookup or notification
     * enable fails.
     */
    public static final String ACTION_GATT_NOTIFICATIOND2_FAILURE =
            "com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.GATT_NOTIFICATIOND2_FAILURE";

    //扫描到对应的电梯
    public static final String ACTION_FOUND_SUCCESS =
            "com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.ACTION_FOUND_SUCCESS";
    //未扫描到对应的电梯
    public static final String ACTION_FOUND_FAILUSE =
            "com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.ACTION_FOUND_FAILUSE";


    //发送蓝牙指令后成功的广播
    public static final String ACTION_BLE_SEND_SUCCESS =
            "com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.GATT_SEND_SUCCESS";
    /**
     * Delays small steps and holds the timeout check. handleMessage has no cases, so only posted
     * runnables do any work.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            }
        }
    };
    public Vibrator vibrator;
    public String TAG = BleServiceOld.class.getSimpleName();


    /**
     * 向设备发送信息的常量
     */
    private static final int MSG_SEND_SUCCESS = 1;

    /**
     * Fallback command fields, used when bleData is neither setting data nor take-elevator data.
     * mElevatorID also fills the liftId extra of success and failure broadcasts.
     */
    private String mFloor;
    private String mElevatorID;
    private String mProjectID;
    private int mType;
    private long timeDif;
    private byte childCode;
    private ArrayList<View> views;

    private final IBinder mBinder = new BleServiceBinder(this);
    /**
     * Callbacks offer their work here instead of doing it on the callback thread, so each step
     * runs in order on mThread.
     */
    BleTaskQueue bleQueue = new BleTaskQueue();
    /**
     * Loop condition of QueueRunable. It is volatile so that the false set by onUnbind is seen by
     * mThread.
     */
    volatile boolean openQueue = true;

    /**
     * Lets only the first successful discovery on a connection start the handshake. disconnect
     * sets it back to true.
     */
    private boolean isFirstSend = true;
    public boolean isFirstFailure = false;
    /**
     * Retry budget shared by the connection, ffc1-read and ffc2-write retry paths for status 133
     * (plus 62 and 19 where checked). Each path retries while it is below 3, and init resets it.
     */
    public short reconnectCount = 0;
    /**
     * Holds the reversed, unencrypted token from getEncryptToken. The command payload is later
     * encrypted with it.
     */
    byte[] token = new byte[8];
    /**
     * Stored by connect and passed again on each reconnect. Broadcasts report its negation as
     * fromBackgroundBleService.
     */
    private boolean failToSound = true;
    /**
     * Set true when the handshake starts after discovery, false in disconnect.
     */
    public boolean isConnected = false;
    /**
     * -1 means pending (set by connect), 0 means failed, and 1 means every command chunk was
     * written. The timeout check reports failure only while it is -1.
     */
    public volatile byte ble_communication_status = -1;

    /**
     * Reverses the 8-byte peripheral token, keeps the reversed copy in token, and returns it
     * encrypted by BlockCipher with AppConfig.key and the arguments shown. For example, bytes 01
     * 02 03 04 05 06 07 08 become 08 07 06 05 04 03 02 01 before encryption.
     */
    private byte[] getEncryptToken(byte[] backToken) {

        // token对应位置颠倒，即0对应7,1对应6,2对应5，3对应4。7对应0,6对应1,5对应2。4对应3
        byte[] resultToken = new byte[8];
        for (int i = 0; i < backToken.length; i++) {
            resultToken[i] = backToken[8 - 1 - i];
        }
        // token is assigned before encryption, so later commands are encrypted with the plain
        // reversed bytes, not the encrypted ones.
        token = resultToken;
        // 将token进行加密
        byte[] firstEncryptToken = new BlockCipher().encrypt(resultToken, 0, AppConfig.key, 32);

        return firstEncryptToken;

    }

    /**
     * First looks the characteristic up by UUID, then compares each characteristic's UUID string
     * with the given id, and returns null when neither matches. UUID.toString yields lowercase, so
     * the fallback matches only lowercase ids.
     */
    private BluetoothGattCharacteristic getGattCharacteristic(BluetoothGattService gattService, String charactersticID) {
        BluetoothGattCharacteristic gattCharacteristic = null;
        gattCharacteristic = gattService.getCharacteristic(UUID.fromString(charactersticID));
        if (gattCharacteristic == null) {
            for (BluetoothGattCharacteristic characteristic : gattService.getCharacteristics()) {
                if (characteristic.getUuid().toString().equals(charactersticID)) {
                    gattCharacteristic = characteristic;
                    break;
                }
            }
        }
        return gattCharacteristic;
    }

    /**
     * Same two-step lookup as getGattCharacteristic, for a service: first by UUID, then by string
     * comparison, and null when nothing matches.
     */
    private BluetoothGattService getGattService(BluetoothGatt gatt, String serviceID) {
        BluetoothGattService mGattService = null;
        mGattService = gatt.getService(UUID.fromString(serviceID));
        if (mGattService == null) {
            for (BluetoothGattService gattService : gatt.getServices()) {
                if (gattService.getUuid().toString().equals(serviceID)) {
                    mGattService = gattService;
                    break;
                }
            }
        }
        return mGattService;
    }

    /**
     * Enables notifications on ffd2 in service ffc0 and writes ENABLE_NOTIFICATION_VALUE to each
     * of its descriptors. On any lookup or enable failure it disconnects, broadcasts
     * GATT_NOTIFICATIOND2_FAILURE and returns false, and the caller must then stop.
     */
    private boolean notificationD2(BluetoothGatt gatt) {
        BluetoothGattService gattService = getGattService(gatt, "0000ffc0-0000-1000-8000-00805f9b34fb");
        if (gattService == null) {
            disconnect();
            broadCastUpdate(ACTION_GATT_NOTIFICATIOND2_FAILURE, "获取服务失败，断开连接");
            return false;
        }

        BluetoothGattCharacteristic gattCharacteristic = getGattCharacteristic(gattService, "0000ffd2-0000-1000-8000-00805f9b34fb");
        if (gattCharacteristic == null) {
            disconnect();
            broadCastUpdate(ACTION_GATT_NOTIFICATIOND2_FAILURE, "获取特征失败，断开连接");
            return false;
        }

        if (!gatt.setCharacteristicNotification(gattCharacteristic, true)) {
            disconnect();
            broadCastUpdate(ACTION_GATT_NOTIFICATIOND2_FAILURE, "使能特征失败，断开连接");
            return false;
        }
        List<BluetoothGattDescriptor> descriptorList = gattCharacteristic.getDescriptors();
        if (descriptorList != null && descriptorList.size() > 0) {
            for (BluetoothGattDescriptor descriptor : descriptorList) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descriptor);
            }
        }

        // Runs on the queue thread, so no other queued callback step runs during the 200 ms pause.
        try {
            //使能通知后短暂等待
            Thread.currentThread().sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * 读特征值
     *
     * @param gatt
     * @param charactersticID
     */
    private void readCharacteristic(final BluetoothGatt gatt, final String serverID, final String charactersticID) {
        // After 30 ms on the handler, resolves the service and characteristic with the same
        // exact-then-string fallback and starts a read, whose result arrives in
        // onCharacteristicRead. A failed lookup or a refused read sets status 0, disconnects and
        // broadcasts ACTION_BLE_SEND_FAILURE.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BluetoothGattService gattService = gatt.getService(UUID.fromString(serverID));
                if (gattService == null) {
                    for (BluetoothGattService gattService1 : gatt.getServices()) {
                        if (gattService1.getUuid().toString().equals(serverID)) {
                            gattService = gattService1;
                            break;
                        }
                    }
                }
                if (gattService == null) {
                    ble_communication_status = 0;
                    disconnect();
                    broadCastUpdate(ACTION_BLE_SEND_FAILURE, "获取服务失败，使用声波乘梯");
                    return;
                }


                BluetoothGattCharacteristic gattCharacteristic = gattService.getCharacteristic(UUID.fromString(charactersticID));
                if (gattCharacteristic == null) {
                    for (BluetoothGattCharacteristic characteristic : gattService.getCharacteristics()) {
                        if (characteristic.getUuid().toString().equals(charactersticID)) {
                            gattCharacteristic = characteristic;
                            break;
                        }
                    }
                }
                if (gattCharacteristic == null) {
                    ble_communication_status = 0;
                    disconnect();
                    broadCastUpdate(ACTION_BLE_SEND_FAILURE, "获取特征失败，使用声波乘梯");
                    return;
                }

                boolean flag = gatt.readCharacteristic(gattCharacteristic);
                Logger.debug(TAG, "readCharacteristic = " + flag);
                if (!flag) {
                    ble_communication_status = 0;
                    disconnect();
                    broadCastUpdate(ACTION_BLE_SEND_FAILURE, "读取特征失败，使用声波乘梯");
                }
            }
        }, 30);
    }

    /**
     * Every broadcast carries the action, setMyTitle and fromBackgroundBleService, which is the
     * negation of failToSound. liftId is added only for the send success and failure actions, and
     * only when mElevatorID is set.
     */
    public void broadCastUpdate(final String action, String title) {
        Intent intent = new Intent();
        boolean fromBleService = !failToSound;

        if (action.equals(ACTION_BLE_SEND_SUCCESS) || action.equals(ACTION_BLE_SEND_FAILURE)) {
            if (mElevatorID != null) {
                intent.putExtra("liftId", mElevatorID);
            }
        }

        intent.setAction(action);

        intent.putExtra("fromBackgroundBleService", fromBleService);
        intent.putExtra("setMyTitle", title);

        sendBroadcast(intent);
    }


    /**
     * Each callback except onConnectionStateChange and onCharacteristicChanged offers its work to
     * bleQueue, so those steps run serially on mThread.
     */
    BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
            // After a successful connect, service discovery starts 30 ms later on the handler.
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothGatt.STATE_CONNECTED) {
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        gatt.discoverServices();
                    }
                }, 30);

            } else if (status == 133 || status == 62 || status == 19) {
                // Status 133, 62 or 19 triggers a retry while reconnectCount is below 3, and other
                // statuses are left to the timeout check. disconnect nulls mBluetoothGatt, so
                // connect takes its fresh path, broadcasts ACTION_FOUND_SUCCESS again, resets the
                // status to -1 and rearms the 3050 ms check.
                if (reconnectCount < 3) {
                    Logger.debug(TAG, "onConnectionStateChange()-status=" + status + "重新连接一次");
                    reconnectCount++;
                    disconnect();
                    connect(mMac, failToSound);
                }
            }
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            // Discovery handling is queued, so it runs after any step still running on mThread.
            bleQueue.offer(new Runnable() {
                @Override
                public void run() {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        // Only the first successful discovery on this connection proceeds, so a
                        // repeated discovery callback cannot start a second handshake.
                        if (isFirstSend) {
                            isFirstSend = false;
                            //保存连接的GATT
                            mBluetoothGatt = gatt;
                            isConnected = true;
                            // Reads ffc1 to obtain the peripheral token. The handshake continues
                            // in onCharacteristicRead.
                            readCharacteristic(gatt, "0000ffc0-0000-1000-8000-00805f9b34fb", "0000ffc1-0000-1000-8000-00805f9b34fb");
                        }
                    } else {
                        ble_communication_status = 0;
                        disconnect();
                        broadCastUpdate(ACTION_BLE_SEND_FAILURE, "使用声波乘梯");
                    }
                }
            });
        }

        @Override
        public void onCharacteristicRead(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            // Read handling is queued like the other handshake steps.
            bleQueue.offer(new Runnable() {
                @Override
                public void run() {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        String uuidStr = characteristic.getUuid().toString();
                        byte[] receiverBytes = characteristic.getValue();
                        // Expects an 18-byte ffc1 value and takes bytes 8 to 15 as the token. For
                        // example, value[8] becomes backToken[0] and value[15] becomes
                        // backToken[7]. Any other UUID or length fails the exchange.
                        if (uuidStr.equals("0000ffc1-0000-1000-8000-00805f9b34fb") && receiverBytes.length == 18) {
                            byte[] backToken = new byte[8];
                            for (int i = 0; i < backToken.length; i++) {
                                backToken[i] = receiverBytes[8 + i];
                            }

                            byte[] encryptToken = getEncryptToken(backToken);
                            // The encrypted token is wrapped by buildPacket18 and written to ffc2.
                            // Completion of that write starts the command step in
                            // onCharacteristicWrite.
                            byte[] data = CommonUtil.buildPacket18(encryptToken);
                            sendMsgToPeriferal(gatt
                                    , "0000ffc0-0000-1000-8000-00805f9b34fb", "0000ffc2-0000-1000-8000-00805f9b34fb", data);
                        } else {
                            ble_communication_status = 0;
                            disconnect();
                            broadCastUpdate(ACTION_BLE_SEND_FAILURE, "使用声波乘梯");
                        }
                    } else {
                        // Same retry statuses as onConnectionStateChange. Once reconnectCount
                        // reaches 3, this falls through to the failure below.
                        if (status == 133 || status == 62 || status == 19) {

                            if (reconnectCount < 3) {
                                Logger.debug(TAG, "阅读特点失败status=" + status + ",重新连接");
                                reconnectCount++;
                                disconnect();
                                connect(mMac, failToSound);
                                return;
                            }
                        }
                        // Logs the status in both hex and decimal.
                        Logger.debug(TAG, "ble read failure,status=" + String.format("0x%03x", status) + " ; " + status);
                        ble_communication_status = 0;
                        disconnect();
                        broadCastUpdate(ACTION_BLE_SEND_FAILURE, "使用声波乘梯");
                    }
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Builds a hex string of the notified bytes; for example, 0x0a, 0xff gives "0aff".
            // This runs directly on the callback thread, not through bleQueue.
            String str = "";
            byte[] value = characteristic.getValue();
            for (int i = 0, len = value.length; i < len; i++) {
                str += String.format("%02x", value[i]);
            }
            Logger.debug("BleService", "6.D2返回的数据：" + str);
            broadCastUpdate(ACTION_GATT_CHARACTERISTIC_CHANGED, str);
        }

        @Override
        public void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
            // Write completions are queued, so steps from ffc2 onward run one after another on
            // mThread.
            bleQueue.offer(new Runnable() {
                @Override
                public void run() {
                    String uuidStr = characteristic.getUuid().toString();
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        // A successful ffc2 token write starts the command step.
                        if (uuidStr.equals("0000ffc2-0000-1000-8000-00805f9b34fb")) {
                            try {
                                // Short pause on the queue thread before the next write.
                                Thread.currentThread().sleep(30);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if (getBleData() instanceof BluetoothTakeElevatorData) {
                                BluetoothTakeElevatorData bluetoothTakeElevatorData = (BluetoothTakeElevatorData) getBleData();
                                int type = bluetoothTakeElevatorData.type;
                                // For types 6 and 7, notifications on ffd2 are enabled and 0x01 is
                                // written to ffd1 before the command is sent. If enabling fails,
                                // notificationD2 has already disconnected and broadcast the
                                // failure, so the attempt ends here.
                                if (type == 6 || type == 7) {
                                    // 使能D2后通过ffd1发送通知指令
                                    if (notificationD2(gatt)) {
                                        // One byte for ffd1, small enough to take the direct
                                        // single-write path in sendMsgToPeriferal.
                                        byte notifiyData[] = new byte[]{(byte) 0x01};
                                        sendMsgToPeriferal(gatt
                                                , "0000ffc0-0000-1000-8000-00805f9b34fb", "0000ffd1-0000-1000-8000-00805f9b34fb", notifiyData);
                                    } else {
                                        // notificationD2 has already disconnected and broadcast,
                                        // so this only marks the status and skips the command.
                                        ble_communication_status = 0;
                                        return;
                                    }
                                }
                            }
                            // The payload depends on bleData: BluetoothSettingData goes to
                            // buildBluetoothPacket, BluetoothTakeElevatorData goes to
                            // buildControlCommand40 with the bean's fields, and anything else
                            // falls back to the service's own fields with id 0.
                            byte[] data;
                            if (getBleData() instanceof BluetoothSettingData) {

                                data = CommonUtil.buildBluetoothPacket((BluetoothSettingData) getBleData());

                            } else if (getBleData() instanceof BluetoothTakeElevatorData) {
                                BluetoothTakeElevatorData data1 = (BluetoothTakeElevatorData) getBleData();
                                data = CommonUtil.buildControlCommand40(data1.projectID, data1.floor, data1.elevatorID, data1.timeDif, data1.type, data1.id);

                            } else {

                                // mType is cast to byte, so values above 127 wrap; for example,
                                // 200 becomes -56.
                                data = CommonUtil.buildControlCommand40(mProjectID, mFloor, mElevatorID, timeDif, (byte) mType, 0L);

                            }

                            // Logs the payload as space-separated hex before it is encrypted.
                            String encrptyData = "";
                            for (int i = 0, len = data.length; i < len; i++) {
                                encrptyData += String.format("%02x", data[i]) + " ";
                            }

                            Logger.debug(TAG, "encrptyData = " + encrptyData);
                            // 组装完成后，使用token进行加密
                            byte[] encrypted = CommonUtil.encryptWithToken(token, data);
                            // 通过00FFC0给外设发送指令
                            sendMsgToPeriferal(gatt, "0000ffc0-0000-1000-8000-00805f9b34fb"
                                    , "0000ffc3-0000-1000-8000-00805f9b34fb", encrypted);
                        } else if (!uuidStr.equals("0000ffc3-0000-1000-8000-00805f9b34fb") && !characteristic.getUuid().toString().equals("0000ffd1-0000-1000-8000-00805f9b34fb")) {
                            // Reached on a successful write to any characteristic other than ffc2,
                            // ffc3 or ffd1. Successful ffc3 and ffd1 writes do nothing here,
                            // because the chunk thread reports ffc3 completion itself.
                            ble_communication_status = 0;
                            Logger.debug(TAG, "2.uuid错误，使用声波");
                            disconnect();
                            broadCastUpdate(ACTION_BLE_SEND_FAILURE, "使用声波乘梯");
                        }
                    } else {
                        // A 133 failure on the ffc2 token write retries while reconnectCount is
                        // below 3, and otherwise falls through.
                        if (uuidStr.equals("0000ffc2-0000-1000-8000-00805f9b34fb") && status == 133) {
                            if (reconnectCount < 3) {
                                Logger.debug(TAG, "c2写入特点失败133,重新连接");
                                reconnectCount++;
                                disconnect();
                                connect(mMac, failToSound);
                                return;
                            }
                        }

                        // A 133 failure on ffc3 reconnects without consuming reconnectCount.
                        if (uuidStr.equals("0000ffc3-0000-1000-8000-00805f9b34fb") && status == 133) {
                            Logger.debug(TAG, "c3写入失败133,重新连接");
                            disconnect();
                            connect(mMac, failToSound);
                        } else {
                            // Any other write failure ends the exchange with status 0 and
                            // ACTION_BLE_SEND_FAILURE.
                            ble_communication_status = 0;
                            Logger.debug(TAG, "写入特点失败status=" + status);
                            disconnect();
                            broadCastUpdate(ACTION_BLE_SEND_FAILURE, "使用声波乘梯");
                        }
                    }

                }
            });
        }
    };
    /**
     * Shared by every send. Each call replaces it, and the chunk thread writes through whatever it
     * holds at each step.
     */
    BluetoothGattCharacteristic sendCharacteristic = null;

    /**
     * 手机给外设蓝牙发送信息
     */
    public boolean sendMsgToPeriferal(final BluetoothGatt gatt, String service, String character, final byte[] value) {
        // A null value returns false without touching the status or the connection.
        if (value == null) {
            return false;
        }
        //简单判错
        BluetoothGattService gattService = getGattService(gatt, service);
        // A failed service lookup counts as a failed exchange: status 0, disconnect, broadcast.
        if (gattService == null) {
            BleServiceOld.this.ble_communication_status = 0;
            disconnect();
            broadCastUpdate(ACTION_BLE_SEND_FAILURE, "获取服务失败，使用声波乘梯");
            return false;
        }

        //找到这个UUID的特征
        sendCharacteristic = getGattCharacteristic(gattService, character);
        // A failed characteristic lookup is handled the same way as a failed service lookup.
        if (sendCharacteristic == null) {
            ble_communication_status = 0;
            disconnect();
            broadCastUpdate(ACTION_BLE_SEND_FAILURE, "获取特征失败，使用声波乘梯");
            return false;
        }

        // Values over 20 bytes go out in chunks on a new thread, and the method returns true
        // before they are sent. For example, 45 bytes go out as writes of 20, 20 and 5.
        if (value.length > 20) {

            final ArrayList<Byte> list = new ArrayList<>();
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    for (int i = 0; i < value.length; i++) {
                        list.add(value[i]);
                        // A chunk is flushed once 20 bytes are collected or the last byte is
                        // reached.
                        if (list.size() == 20 || i == value.length - 1) {
                            byte[] packet = new byte[list.size()];
                            for (int k = 0; k < packet.length; k++) {
                                packet[k] = list.get(k);
                            }
                            sendCharacteristic.setValue(packet);
                            // A rejected write is retried every 20 ms while this link is still the
                            // current one.
                            while (!gatt.writeCharacteristic(sendCharacteristic)) {
                                // Stops sending once the link has been replaced or cleared by
                                // disconnect.
                                if (mBluetoothGatt != gatt) {
                                    return;
                                }
                                try {
                                    Thread.currentThread().sleep(20);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            list.clear();

                            try {
                                // 20 ms pause after each accepted chunk before the next one.
                                Thread.currentThread().sleep(20);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            // After the last chunk, status 1 is set under the mMac lock, so it
                            // cannot interleave with the timeout check's test. After 150 ms, every
                            // handler callback is cleared (the timeout included), success is
                            // broadcast, and the link is closed.
                            if (i == value.length - 1) {

                                synchronized (mMac) {
                                    ble_communication_status = 1;
                                }

                                try {
                                    Thread.currentThread().sleep(150);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                Logger.debug(TAG, "5.C3发送完成，断开连接");
                                //发送完成，移除延时检查
                                handler.removeCallbacksAndMessages(null);
                                broadCastUpdate(ACTION_BLE_SEND_SUCCESS, "5.C3发送完成，断开连接");
                                disconnect();
                            }
                        }
                    }
                }
            });
            thread.start();
        } else {

            // Payloads of 20 bytes or fewer, such as the token packet and the ffd1 byte, are
            // written directly. The outcome arrives in onCharacteristicWrite.
            sendCharacteristic.setValue(value);

            gatt.writeCharacteristic(sendCharacteristic);
        }

        return true;
    }

    /**
     * Call before each new request. It sets the payload bean and restores the full retry budget.
     */
    public void init(Bean bleDataB) {
        setBleData(bleDataB);
        isFirstFailure = true;
        reconnectCount = 0;
    }


    /**
     * 连接设备
     *
     * @param mac -MAC Address
     * @return -Connection State
     */
    public boolean connect(String mac, boolean failToSound) {
        // An existing link is reused through gatt.connect(). This path does not reset the status
        // or rearm the timeout.
        if (mBluetoothGatt != null) {

            if (mBluetoothGatt.connect()) {
                AppConstants.connected = true;
                return true;
            } else {
                AppConstants.connected = false;
                return false;
            }
        } else {
            // Fresh path: the ACTION_FOUND_SUCCESS broadcast goes out before the device is
            // resolved.
            broadCastUpdate(ACTION_FOUND_SUCCESS, "找到电梯");
            final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(mac);
            if (device == null) {
                AppConstants.connected = false;
                return false;
            }

            // connectGatt runs on the queue thread 50 ms later. mMac, failToSound, the status and
            // the timeout are all set right away, before the connect happens.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    bleQueue.offer(new Runnable() {
                        @Override
                        public void run() {
                            // autoConnect is false, so this is a direct connection attempt.
                            mBluetoothGatt = device.connectGatt(BleServiceOld.this, false, bluetoothGattCallback);
                        }
                    });
                }
            }, 50);
            mMac = mac;
            this.failToSound = failToSound;
            ble_communication_status = -1;
            handler.removeCallbacks(mTimeoutCheck);
            mTimeoutCheck = new Runnable() {
                @Override
                public void run() {
                    Logger.debug("BLE_COMMUNICATION_STATUS ?", ble_communication_status + "");

                    synchronized (mMac) {
                        if (ble_communication_status == -1) {
                            disconnect();
                            broadCastUpdate(ACTION_BLE_SEND_FAILURE, "使用声波乘梯");
                        }
                    }
                }
            };
            // 3050 ms after this call, the check reports failure if the status is still -1.
            handler.postDelayed(mTimeoutCheck, 3050);


            // Returns true once the connect is scheduled, not once it succeeds.
            AppConstants.connected = true;
            return true;
        }
    }

    /**
     * 断开连接
     *
     * @return -Disconnection State
     */
    public synchronized boolean disconnect() {
        // With no link, returns false and changes nothing. Otherwise it disconnects, closes and
        // nulls the link, clears AppConstants.connected, and resets isFirstSend and isConnected so
        // the next discovery starts a new handshake.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
            if (mBluetoothGatt != null) {
                mBluetoothGatt.close();
                mBluetoothGatt = null;
            }
            AppConstants.connected = false;

        } else {
            return false;
        }
        // Disconnect attempt success
        isFirstSend = true;
        isConnected = false;
        return true;
    }

    /**
     * Binder interface override
     *
     * @param intent -当前的Intent 信息
     * @return Binder
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Sets up the adapter and vibrator for later calls, then starts the queue thread.
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // The thread object is created only when absent.
        if (mThread == null)
            mThread = new Thread(new QueueRunable());
        openQueue = true;
        mThread.start();
        Logger.debug(TAG, "BleService onBind:mThread--" + mThread.toString());

        return mBinder;
    }

    /**
     * Service override
     */
    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Stops the queue loop through openQueue. The interrupt also cuts short a sleep inside a
        // running task, which catches and prints it.
        if (mThread != null) {
            openQueue = false;
            mThread.interrupt();
            Logger.debug(TAG, "BleQueueThread is stoped?");
        }

        return super.onUnbind(intent);
    }

    /**
     * Posts onto the same handler that holds the timeout check.
     */
    public void postDelayed(Runnable r, int ms) {
        handler.postDelayed(r, ms);
    }

    public void removeCallbacksAndMessages() {
        // Clears every pending runnable, the timeout check included.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * onCharacteristicWrite checks its type to choose which command to build.
     */
    public Bean getBleData() {
        return bleData;
    }

    public void setBleData(Bean bleData) {
        this.bleData = bleData;
    }

    public String getEnd_ime() {
        return end_ime;
    }

    public void setEnd_ime(String end_ime) {
        this.end_ime = end_ime;
    }

    public long getTimeDif() {
        return timeDif;
    }

    public void setTimeDif(long timeDif) {
        this.timeDif = timeDif;
    }

    public byte getChildCode() {
        return childCode;
    }

    public void setChildCode(byte childCode) {
        this.childCode = childCode;
    }


    private Bean bleData;


    private String end_ime;

    public String getFloor() {
        return mFloor;
    }

    public void setFloor(String floor) {
        this.mFloor = floor;
    }

    public String getElevatorID() {
        return mElevatorID;
    }

    public void setElevatorID(String elevatorID) {
        this.mElevatorID = elevatorID;
    }

    public String getProjectID() {
        return mProjectID;
    }

    public void setProjectID(String projectID) {
        this.mProjectID = projectID;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    /**
     * Spins while openQueue is true. The head task runs before it is polled, so it stays at the
     * head while running and tasks execute one at a time in order. A task that sleeps delays every
     * later step.
     */
    class QueueRunable implements Runnable {
        @Override
        public void run() {
            while (openQueue) {
                if (!bleQueue.isEmpty() && bleQueue.peek() != null) {
                    bleQueue.peek().run();
                    bleQueue.poll();
                }
            }
        }
    }

}
