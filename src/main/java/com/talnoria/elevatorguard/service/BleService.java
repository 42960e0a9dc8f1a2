/*
 * Sends an encrypted elevator command to a peripheral over Bluetooth LE, as a GATT client or as an
 * advertising GATT server, and reports the result in broadcast Intents. On the client path,
 * connect queues connectGatt, and discovery leads to a read of C1, whose 8-byte token is reversed
 * and encrypted into C2. A successful C2 write leads to the command, encrypted with that token,
 * going out on C3 in 20-byte pieces. On the server path, createBluetoothLe advertises, a central
 * writes an 18-byte token to E2, the reply goes out as E3 notifications, and an E6 write ends the
 * exchange. The bleQueue consumer thread started in onBind, the status and reconnect fields, and
 * watchdog runnables on handler and mainHandler tie these steps together.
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
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;

import com.talnoria.elevatorguard.bean.Bean;
import com.talnoria.elevatorguard.bean.BluetoothSettingData;
import com.talnoria.elevatorguard.bean.BluetoothTakeElevatorData;
import com.talnoria.elevatorguard.common.AppConfig;
import com.talnoria.elevatorguard.common.AppConstants;
import com.talnoria.elevatorguard.common.BleGattConfig;
import com.talnoria.elevatorguard.common.BleTaskQueue;
import com.talnoria.elevatorguard.common.utils.CommonUtil;
import com.talnoria.elevatorguard.common.utils.Logger;
import com.lidroid.xutils.util.d_2;

import binder.BleServiceBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.ble.CryptoEngine;

/**
 * Lint's NewApi and MissingPermission checks are silenced for the whole class, and the class
 * itself checks neither API level nor Bluetooth permissions.
 */
@SuppressLint({"NewApi", "MissingPermission"})
public class BleService extends Service {
	public  String TAG = BleService.class.getSimpleName();
	// Returned from onBind; it is built with this service instance.
	private  final IBinder mBinder = new BleServiceBinder(this);
	// Current client connection. It is set by the queued connectGatt and again on service
	// discovery, and it is set to null when retries run out, on status 257, or by
	// disconnectMonitor1. disconnect() acts only while it is non-null, and the piece-writing
	// thread compares against it.
	private BluetoothGatt mBluetoothGatt;
	// Decides which packet builder is used: BluetoothSettingData or BluetoothTakeElevatorData.
	// createBluetoothLe casts it to BluetoothTakeElevatorData without checking, so it must be that
	// type before advertising.
	private Bean bleData;
	// timeDif, mFloor, mProjectID and mType come from the setters and feed the command only when
	// bleData is not BluetoothTakeElevatorData.
	private long timeDif;
	private String mFloor;
	private String mProjectID;
	private long id;
	private String end_ime;

	private int mType;
	private byte childCode;
	// Also sent as the "liftId" extra on success and failure broadcasts; bleData does not set it.
	private String mElevatorID;
	// MAC given to the last connect call. connect(gatt) reuses it for every retry, and it also
	// serves as the lock shared by the C3 completion and the 4050 ms timeout.
	private String mMac;
	public  BluetoothAdapter mBluetoothAdapter;
	private BluetoothManager bluetoothManager;
	public  BluetoothGattServer bluetoothGattServer;
	public  BluetoothLeAdvertiser bluetoothLeAdvertiser;
	// Seeded in onBind and updated by the receiver for every adapter state, so connect refuses
	// during the turning-on and turning-off states too.
	private int bluetoothState;//蓝牙状态
	private BluetoothStateReceiver bluetoothStateReceiver;
	// Set only by rebootBluetooth. While it is true, a STATE_OFF broadcast turns the adapter back
	// on, and STATE_ON clears it.
	public  boolean rebootingBluetooth;//正在重启蓝牙中
	public Vibrator vibrator;
	// Created in onCreate, which runs on the main thread, so both handlers post to the main
	// looper.
	private Handler handler;
	private ArrayList<View> views;
	private Thread mThread;
	public Handler mainHandler;//主线程handle

	/**
	 * 设置蓝牙名称、开启广播。
	 * */
	public void createBluetoothLe(boolean failToSound) {
		// Stored first, so every broadcast sent during this advertising round carries
		// fromBackgroundBleService = !failToSound.
		setFailToSound(failToSound);
		if (mBluetoothAdapter != null) {
			BluetoothTakeElevatorData data = (BluetoothTakeElevatorData) bleData;
			// The advertised name is "4", then the project id, then the elevator id, then "S"; for
			// example, projectID "12" and elevatorID "07" give "41207S".
			String name = "4" + data.projectID + data.elevatorID + "S";
			mBluetoothAdapter.setName(name);
			d_2.f("dev--蓝牙名称--" + name);
			// Fetched again on each call, because stopServer sets the field to null. If the
			// adapter is null, the old value stays and advertising may be skipped.
			bluetoothLeAdvertiser = mBluetoothAdapter.getBluetoothLeAdvertiser();
		}
		// The service is added before advertising starts. The server connection callback still
		// checks for the E0 service and fails the exchange if it is missing.
		addGattService();
		// Advertising takes the settings, the advertising data and the scan-response data from
		// BleGattConfig, and its outcome arrives in callBack.
		if (bluetoothLeAdvertiser != null) {
			bluetoothLeAdvertiser.startAdvertising(BleGattConfig.createAdvertiseSettings(),
					BleGattConfig.createAdvertiseData(), BleGattConfig.createUuidAdvertiseData(), callBack);
		}
	}


	@SuppressLint("MissingPermission")
	private void addGattService(){
		// Opens a server whose events arrive in serverCallback; stopServer closes the server held
		// in this field.
		bluetoothGattServer =  bluetoothManager.openGattServer(BleService.this, serverCallback);
		// The rest of the class looks this service up as 0000ffe0, with characteristics E2, E3 and
		// E6.
		BluetoothGattService getService = BleGattConfig.createGattService();
		if(bluetoothGattServer != null){
			bluetoothGattServer.addService(getService);//添加服务
		}
	}

	// The same instance must be passed to stopAdvertising in stopServer, or advertising started
	// with it would not stop.
	@androidx.annotation.Nullable
	private  final AdvertiseCallback callBack = new AdvertiseCallback() {
		@Override
		public void onStartFailure(int errorCode) {
			// A failed start only closes the server and stops advertising; no failure broadcast is
			// sent here.
			super.onStartFailure(errorCode);
			d_2.f("dev--广播失败--"+errorCode);
			//当前广播失败
			stopServer(null);
		}

		@Override
		public void onStartSuccess(AdvertiseSettings settingsInEffect) {
			super.onStartSuccess(settingsInEffect);
			d_2.f("dev--广播成功");
			// bleState 1 is read here as advertising with no central connected yet. If it is
			// still 1 after 2500 ms, the server is stopped and failure is reported. A central
			// connecting removes this runnable, and so does the next successful start.
			if (handler != null && runnable != null) {
				handler.removeCallbacks(runnable);
			}
			runnable = () -> {
				if (AppConstants.bleState == 1){//代表广播成功，却没连接成功
					stopServer(null);
					d_2.f("dev测试--2.5秒内没有设备连接--" + AppConstants.bleState);
					broadCastUpdate(ACTION_BLE_SEND_FAILURE, "设备连接失败");
				}
			};
			// handler is null only before onCreate has run.
			if(handler != null) {
				handler.postDelayed(runnable, 2500);
			}
		}
	};

	/**
	 * 	蓝牙开关状态变化的广播
	 * */
	class BluetoothStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Registered in onBind for ACTION_STATE_CHANGED only, and unregistered in onUnbind.
			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
				// A missing extra yields BluetoothAdapter.ERROR, which matches neither case below
				// but is still stored.
				int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
						BluetoothAdapter.ERROR);
				bluetoothState = state;
				switch (state) {
					case BluetoothAdapter.STATE_ON:

						rebootingBluetooth = false;
						Logger.debug(TAG, "蓝牙已开启...");
						break;
					case BluetoothAdapter.STATE_OFF:
						Logger.debug(TAG, "蓝牙已关闭...去开启蓝牙");
						// Turns the adapter back on only when rebootBluetooth caused the shutdown;
						// an adapter switched off by the user stays off.
						if (rebootingBluetooth) {
							boolean enable = mBluetoothAdapter.enable();
							Logger.debug(TAG, "enable = " + enable);
						}
						break;
				}
			}
		}
	}


	// Cleared in onUnbind to end the consumer loop; volatile so the queue thread sees the change.
	volatile boolean openQueue = true;
	// Runs queued tasks one at a time in FIFO order on mThread, so GATT reads and writes never
	// overlap. When the queue is empty, it checks again at once without sleeping.
	class QueueRunnable implements Runnable {

		@Override
		public void run() {
			while (openQueue) {
				if (!bleQueue.isEmpty()) {
					// The task stays at the head while it runs and is removed only afterwards.
					if(bleQueue.peek()!=null){
						bleQueue.peek().run();
						bleQueue.poll();
					}

				}
			}
		}
	}
	// Tasks are offered from GATT callbacks, handler runnables and readCharacteristic;
	// QueueRunnable is the only consumer.
	BleTaskQueue bleQueue = new BleTaskQueue();

	private static final int MSG_SEND_SUCCESS = 1;


	// Client-side callbacks. Read and write results are pushed onto bleQueue so they run in order
	// on the queue thread, and discovery is handed to handler.
	BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback() {

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			// Each byte becomes two lowercase hex digits before broadcasting; for example, {0x0A,
			// 0xFF} becomes "0aff".
			byte byteD2[] = characteristic.getValue();
			String dataString = "";
			for (byte dt : byteD2) {
				dataString += String.format("%02x", dt);
			}
			Logger.debug("BleService","6.D2返回的数据："+dataString);
			BleService.this.broadCastUpdate(ACTION_GATT_CHARACTERISTIC_CHANGED, dataString);
		}

		@Override
		public void onCharacteristicRead(final BluetoothGatt gatt,
										 final BluetoothGattCharacteristic characteristic, final int status) {
			super.onCharacteristicRead(gatt, characteristic, status);
			Logger.debug(TAG, "onCharacteristicRead");

			// The flag is set and the watchdog cancelled before queueing, so the 100 ms read
			// watchdog cannot disconnect while this result waits in the queue.
			stateCharacteristicReadCallback = true;
			if (readCharacteristicMonitor != null) {
				mainHandler.removeCallbacks(readCharacteristicMonitor);
				readCharacteristicMonitor = null;
			}

			bleQueue.offer(() -> {
				if (status == BluetoothGatt.GATT_SUCCESS) {
					String characteristicUUID = characteristic.getUuid().toString();// 得到特点的UUID，然后进行区分
					// Only an 18-byte value from C1 counts as valid. Any other UUID or length is a
					// failure that sets status 0 before disconnecting.
					byte[] value = characteristic.getValue();

					// 获取到正确的C1特征值
					if (characteristicUUID.equals("0000ffc1-0000-1000-8000-00805f9b34fb") && value.length == 18) {
						Logger.debug(TAG, "2.读到了c1的数据&&验证格式成功");
						// Bytes 8 to 15 of the C1 value are the token. getEncryptToken reverses it
						// and keeps the reversed copy in the token field for the later C3
						// encryption.
						byte[] token = new byte[8];
						System.arraycopy(value, 8, token, 0, 8);
						byte[] c2Value = CommonUtil.buildPacket18(getEncryptToken(token));
						sendMsgToPeriferal(gatt, "0000ffc0-0000-1000-8000-00805f9b34fb", "0000ffc2-0000-1000-8000-00805f9b34fb", c2Value);
					} else {
						Logger.debug(TAG, "2.读到的c1数据错误");
						// Status 0 makes the final disconnected callback broadcast failure once
						// retries end; disconnect(gatt) itself may still start a retry.
						ble_communication_status = BLE_COMMUNICATION_CONNECT_POINT;
						disconnect(gatt);
					}
				} else if (status == 133 || status == 62 || status == 19) {
					// Statuses 133, 62 and 19 leave the status unchanged and go straight to a
					// disconnect that may retry.
					Logger.debug(TAG, "阅读特点失败status=" + status + ",重新连接");
					disconnect(gatt);
				} else {
					Logger.debug(TAG, "阅读特点失败");
					String s = String.format("0x%03x", status);
					Logger.debug(TAG, "ble read failure,status=" + s + " ; " + status);
					ble_communication_status = BLE_COMMUNICATION_CONNECT_POINT;

					disconnect(gatt);
				}
			});
		}

		@Override
		public void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic,
										  final int status) {
			// Queued like reads, so the C2-to-C3 sequence runs on the queue thread after any task
			// already waiting.
			bleQueue.offer(new Runnable() {
				@Override
				public void run() {
					Logger.debug(TAG, "写入特点监听");
					String characteristicUUID = characteristic.getUuid().toString();// 得到特点的UUID，然后进行区分
					if (status == BluetoothGatt.GATT_SUCCESS) {
						// A confirmed C2 write starts the next step. The 30 ms sleep holds up the
						// queue thread, and with it every other queued task.
						if (characteristicUUID.equals("0000ffc2-0000-1000-8000-00805f9b34fb")) {
							// 写C2成功，延时后写C3
							try {
								Thread.currentThread();
								Thread.sleep(30);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							if (bleData instanceof BluetoothTakeElevatorData) {
								int mType = ((BluetoothTakeElevatorData)bleData).type;
								// For types 6 and 7 only, D2 notifications are turned on and 0x01
								// is written to D1 before C3. If notificationD2 fails, it has
								// already disconnected, and C3 is not sent.
								if ((mType == 6) || (mType == 7)) {
									if (notificationD2(gatt)) {
										byte[] d1Value = {0x01};
										sendMsgToPeriferal(gatt, "0000ffc0-0000-1000-8000-00805f9b34fb", "0000ffd1-0000-1000-8000-00805f9b34fb", d1Value);
									} else {
										return;
									}
								}
							}
							byte[] enValue;
							// Packet choice: BluetoothSettingData uses buildBluetoothPacket,
							// BluetoothTakeElevatorData uses its own fields, and anything else
							// uses the setter fields with id 0.
							if (bleData instanceof BluetoothSettingData) {

								BluetoothSettingData bluetoothSettingData = (BluetoothSettingData) bleData;
								enValue = CommonUtil.buildBluetoothPacket(bluetoothSettingData);

							} else if (bleData instanceof BluetoothTakeElevatorData) {
								BluetoothTakeElevatorData bluetoothTakeElevatorData = (BluetoothTakeElevatorData) bleData;
								enValue = CommonUtil.buildControlCommand40(bluetoothTakeElevatorData.projectID,
										bluetoothTakeElevatorData.floor, bluetoothTakeElevatorData.elevatorID, bluetoothTakeElevatorData.timeDif, bluetoothTakeElevatorData.type, bluetoothTakeElevatorData.id);

							} else {

								enValue = CommonUtil.buildControlCommand40(mProjectID, mFloor, mElevatorID, timeDif, (byte) mType, 0);

							}

							// Every byte is logged as two hex digits plus a space; for example,
							// {0x01, 0x2A} gives "01 2a ".
							String dataS = "";
							for (byte bbb : enValue) {
								dataS += String.format("%02x", bbb) + " ";
							}
							Logger.debug(TAG, "encrptyData = " + dataS);
							// Uses the reversed token stored while handling C1, so C1 must have
							// been read on this connection first.
							byte[] c3Value = CommonUtil.encryptWithToken(token, enValue);
							sendMsgToPeriferal(gatt, "0000ffc0-0000-1000-8000-00805f9b34fb", "0000ffc3-0000-1000-8000-00805f9b34fb", c3Value);
						} else if (!characteristic.getUuid().toString().equals("0000ffc3-0000-1000-8000-00805f9b34fb") &&
								!characteristic.getUuid().toString().equals("0000ffd1-0000-1000-8000-00805f9b34fb")) {
							// A successful write to C3 or D1 needs nothing more here; a success on
							// any other characteristic ends the exchange as a failure.
							ble_communication_status = BLE_COMMUNICATION_CONNECT_POINT;
							Logger.debug(TAG, "2.uuid错误，使用声波");
							disconnect(gatt);
						}
					} else {
						// A 133 on C2 or C3 retries without marking failure; every other write
						// error also sets status 0.
						if(characteristicUUID.equals("0000ffc2-0000-1000-8000-00805f9b34fb") && status == 133) {
							Logger.debug(TAG, "c2写入特点失败133,重新连接");
							disconnect(gatt);
						} else if(characteristicUUID.equals("0000ffc3-0000-1000-8000-00805f9b34fb") && status == 133) {
							Logger.debug(TAG, "c3写入失败133,重新连接");
							disconnect(gatt);
						} else {
							ble_communication_status = BLE_COMMUNICATION_CONNECT_POINT;
							Logger.debug(TAG, "写入特点失败status=" + status);
							disconnect(gatt);
						}

					}
				}
			});
		}

		@Override
		public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {

			// Any non-success status goes to the else branch below, whatever newState is.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				if (newState == BluetoothProfile.STATE_CONNECTED) {
					Logger.debug(TAG, "设备连接成功");
					// Discovery is posted 30 ms after the link comes up; its result arrives in
					// onServicesDiscovered.
					handler.postDelayed(() -> gatt.discoverServices(), 30);
				} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
					Logger.debug(TAG, "走了 onConnectionStateChange 回调 BluetoothProfile.STATE_DISCONNECTED");

					// Setting this flag makes both disconnect watchdogs do nothing; they are also
					// removed here.
					stateDisconnectedCallback = true;
					if (disconnectMonitor1 != null) {
						mainHandler.removeCallbacks(disconnectMonitor1);
						disconnectMonitor1 = null;
					}
					if (disconnectMonitor2 != null) {
						mainHandler.removeCallbacks(disconnectMonitor2);
						disconnectMonitor2 = null;
					}

					// The old object is closed before the retry, and connect(gatt) opens a new one
					// for mMac 50 ms later.
					gatt.close();
					// reconnectCount starts at 0 in init, so an exchange allows up to 20 retries.
					// disconnect() and onUnbind set it to 20, which makes the next disconnect
					// final.
					if (reconnectCount < 20) {
						reconnectCount++;
						Logger.debug(TAG, "重连失败，再次重连");
						mainHandler.postDelayed(() -> connect(gatt), 50);
					} else {
						mBluetoothGatt = null;
						AppConstants.isBleBusy = false;

						// Only status 1, set after the last C3 piece, counts as success; -1 (still
						// waiting) and 0 both report failure.
						if (ble_communication_status == BLECOMMUNICATION_STATUS_SUCCESS) {
							Logger.debug(TAG, "通讯成功");
							broadCastUpdate(ACTION_BLE_SEND_SUCCESS, "通讯成功");
						} else {
							Logger.debug(TAG, "通讯失败，使用声波乘梯");
							broadCastUpdate(ACTION_BLE_SEND_FAILURE, "通讯失败，使用声波乘梯");
						}
						// Also drops the pending 4050 ms timeout and any other handler work.
						handler.removeCallbacksAndMessages(null);
					}
				}
			} else {
				if (status == 133 || status == 62 || status == 19){
					Logger.debug(TAG, "onConnectionStateChange()-status=" + status + "重新连接一次");
					// Statuses 133, 62, 19 and any other unlisted value all go through
					// disconnect(gatt), which may retry; only 257 ends the exchange at once.
					disconnect(gatt);
				} else if (status == 257) {

					Logger.debug(TAG, "onConnectionStateChange()-status=" + status + "257,直接走声波");
					// Status 257 leaves reconnectCount untouched and reports failure straight
					// away, with no retry.
					gatt.disconnect();
					gatt.close();
					mBluetoothGatt = null;
					AppConstants.isBleBusy = false;
					broadCastUpdate(BleService.ACTION_BLE_SEND_FAILURE, "使用声波乘梯status257");

				} else {
					Logger.debug(TAG, "onConnectionStateChange()-status=" + status + "其他状态");
					disconnect(gatt);
				}
			}
		}

		@Override
		public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
			// Runs on handler, so the C1 read setup happens on the main thread, and the read
			// itself is queued.
			handler.post(() -> {
				if (status == BluetoothGatt.GATT_SUCCESS) {
					// Only the first discovery after a (re)connect starts the C1 read; both
					// disconnect methods set isFirstSend back to true.
					if (isFirstSend) {
						isFirstSend = false;
						mBluetoothGatt = gatt;
						Logger.debug(TAG,"1.读取c1特征值,得到token");
						readCharacteristic(gatt, "0000ffc0-0000-1000-8000-00805f9b34fb", "0000ffc1-0000-1000-8000-00805f9b34fb");
					}
				} else {
					Logger.debug(TAG, "发现服务错误，status=" + status);
					ble_communication_status = BLE_COMMUNICATION_CONNECT_POINT;
					disconnect(gatt);
				}
			});

			bleQueue.offer(() -> {
			});
		}

	};

	// The device may be null; the server is then closed without cancelling a connection.
	// Advertising stops and bleState goes to 0 either way.
	@SuppressLint("MissingPermission")
	public void stopServer(@androidx.annotation.Nullable BluetoothDevice device) {
		if (bluetoothGattServer != null) {
			if (device != null){
				bluetoothGattServer.cancelConnection(device);
			}
			bluetoothGattServer.close();
		}

		if (bluetoothLeAdvertiser != null) {
			bluetoothLeAdvertiser.stopAdvertising(callBack);
		}
		 // Set to null so the next createBluetoothLe fetches the advertiser again.
		 bluetoothLeAdvertiser = null;
		// 0 is the stopped state that the 2500 ms check and the E6 handling compare against.
		AppConstants.bleState = 0;
		d_2.f("dev测试---取消蓝牙连接、关闭蓝牙连接、停止广播" + AppConstants.connected);
	}


	// Set on each sendMsgToPeriferal call. The piece-sending thread reads this field, not a local
	// copy.
	BluetoothGattCharacteristic sendCharacteristic = null;

	// Holds the reversed C1 token from getEncryptToken; C3 is encrypted with it.
	byte[] token = new byte[8];

	/**
	 * 向外设写入数据，超过20字节时分包发送
	 *
	 * @param mBluetoothGatt
	 * @param seriver
	 * @param characteristic
	 * @param valueStep2
	 */
	public boolean sendMsgToPeriferal(final BluetoothGatt mBluetoothGatt, String seriver, String characteristic,
									  final byte[] valueStep2) {
		if (null == valueStep2) {
			return false;
		}

		// A missing service or characteristic sets status 0 and calls disconnect(gatt), which may
		// retry the connection.
		BluetoothGattService gattService = getGattService(mBluetoothGatt, seriver);
		if (gattService == null) {
			ble_communication_status = BLE_COMMUNICATION_CONNECT_POINT;
			disconnect(mBluetoothGatt);
			return false;
		}

		sendCharacteristic = getGattCharacteristic(gattService, characteristic);

		if (sendCharacteristic == null) {
			ble_communication_status = BLE_COMMUNICATION_CONNECT_POINT;
			disconnect(mBluetoothGatt);
			return false;
		}
		// Longer values go out as 20-byte pieces on a new thread; for example, 45 bytes become
		// pieces of 20, 20 and 5. Only this branch sets the success status.
		if (valueStep2.length > 20) {
			final ArrayList<Byte> listWri = new ArrayList<Byte>();// 添加到List集合里面
			new Thread(new Runnable() {
				@Override
				public void run() {

					for (int i = 0; i < valueStep2.length; i++) {
						listWri.add(valueStep2[i]);
						if (listWri.size() == 20 || i == valueStep2.length - 1) {
							byte[] nBuf = new byte[listWri.size()];
							for (int j = 0; j < listWri.size(); j++) {
								nBuf[j] = listWri.get(j);
							}
							sendCharacteristic.setValue(nBuf);
							// A rejected write is retried every 20 ms while the link is still open.
							BluetoothGatt gatt = mBluetoothGatt;
							while (!gatt.writeCharacteristic(sendCharacteristic)) {
								// The link counts as open while mBluetoothGatt still refers to the
								// same object. A retry or a reset to null ends this thread.
								if (mBluetoothGatt != gatt) {
									return;
								}
								try {
									Thread.sleep(20);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}

							listWri.clear();
							// 20 ms pause between pieces before the next one is gathered.
							try {
								Thread.currentThread();
								Thread.sleep(20);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

							// 如果发送完所有的数据
							if (i == valueStep2.length - 1) {
								synchronized (mMac) {
									// Taken under the same mMac lock as the 4050 ms timeout, so
									// the timeout cannot see -1 after this.
									ble_communication_status = BLECOMMUNICATION_STATUS_SUCCESS;
								}

								// After 150 ms, disconnect() sets reconnectCount to 20, so the
								// disconnected callback reports success without retrying.
								try {
									Thread.currentThread();
									Thread.sleep(150);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}

								Logger.debug(TAG, "5.C3发送完成，断开连接");
								// Removes the 4050 ms timeout, so it cannot call disconnect a
								// second time.
								handler.removeCallbacksAndMessages(null);
								//断开连接
								disconnect();
							}
						}
					}
				}
			}).start();

		} else {

			// A value of up to 20 bytes is written once, and the method returns true whatever
			// writeCharacteristic returned.
			sendCharacteristic.setValue(valueStep2);
			mBluetoothGatt.writeCharacteristic(sendCharacteristic);

		}

		return true;
	}


	public void postDelayed(Runnable runnable, int timeDelay) {
		handler.postDelayed(runnable, timeDelay);
	}

	// Clears both handlers, including the disconnect and read watchdogs and the connect timeout.
	public void removeCallbacksAndMessages() {
		handler.removeCallbacksAndMessages(null);

		mainHandler.removeCallbacksAndMessages(null);
	}




	// ble_communication_status holds 1 for success, 0 for failure, or -1 (set by connect) while
	// waiting.
	private final static int BLECOMMUNICATION_STATUS_SUCCESS = 1;
	private final static int BLE_COMMUNICATION_CONNECT_POINT = 0;


	public volatile byte ble_communication_status = BLE_COMMUNICATION_CONNECT_POINT;

	// Actions of the Intents sent by broadCastUpdate; receivers match on these exact strings.
	public final static String ACTION_GATT_STATE_CONNECTING = "com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.GATT_STATE_CONNECTING";
	public final static String ACTION_GATT_STATE_CONNECTED = "com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.GATT_STATE_CONNECTED";
	public final static String ACTION_GATT_STATE_DISCONNECTING = "com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.GATT_STATE_DISCONNECTING";
	public final static String ACTION_BLE_SEND_SUCCESS = "com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.GATT_SEND_SUCCESS";
	public final static String ACTION_BLE_SEND_FAILURE = "com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.ACTION_BLE_SEND_FAILURE";
	public final static String ACTION_FOUND_SUCCESS = "com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.ACTION_FOUND_SUCCESS";/*查找到电梯*/
	public final static String ACTION_FOUND_FAILUSE = "com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.ACTION_FOUND_FAILUSE";/*没有查找到电梯*/
	public final static String ACTION_GATT_NOTIFICATIOND2_FAILURE = "com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.GATT_NOTIFICATIOND2_FAILURE";
	public final static String ACTION_GATT_CHARACTERISTIC_CHANGED = "com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.GATT_CHARACTERISTIC_CHANGED";
	// Returns false with no broadcast when the adapter is not on. Otherwise it broadcasts
	// ACTION_FOUND_SUCCESS, queues connectGatt after 50 ms and starts a 4050 ms timeout. Every
	// retry through connect(gatt) runs all of this again with failToSound true.
	public boolean connect(String mac, boolean failToSound) {

        if( bluetoothState != BluetoothAdapter.STATE_ON) {
        	Logger.debug(TAG, "当前蓝牙状态为未开启，使用声波乘梯");
        	return false;
		}


		broadCastUpdate(ACTION_FOUND_SUCCESS, "找到电梯");//扫描到电梯

		Logger.debug(TAG, "找到电梯,尝试连接");
		// getRemoteDevice throws IllegalArgumentException for a malformed address rather than
		// returning null.
		final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(mac);
		if (device == null) {
			AppConstants.connected =false;
			AppConstants.isBleBusy = false;
			stateDisconnectedCallback = true;
			return false;
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// connectGatt runs on the queue thread with autoConnect false, and its callbacks
				// go to bluetoothGattCallback.
				bleQueue.offer(() -> mBluetoothGatt = device.connectGatt(BleService.this, false, bluetoothGattCallback));
			}
		}, 50);

		mMac = mac;
		this.failToSound = failToSound;
		// -1 表示等待通讯结果
		ble_communication_status = -1;

		// If no result has arrived after 4050 ms, disconnect() ends the exchange with no further
		// retry.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Logger.debug(TAG, "BLE_COMMUNICATION_STATUS ? " + ble_communication_status);
				synchronized (mMac) {
					if (ble_communication_status == -1) {
						disconnect();
					}
				}
			}
		}, 4050);

		// These flags are set before the delayed connect runs; the STATE_DISCONNECTED callback
		// clears stateDisconnectedCallback's meaning by setting it true.
		AppConstants.connected =true;
		AppConstants.isBleBusy = true;
		stateDisconnectedCallback = false;
		return true;
	}


	// Ends the exchange on purpose: retries are blocked, gatt.disconnect runs 50 ms later on the
	// main thread, and a 200 ms watchdog covers a missing callback. Returns false and does nothing
	// while mBluetoothGatt is null, for example before the queued connectGatt has run.
	public boolean disconnect() {
		if (mBluetoothGatt != null) {
			Logger.debug(TAG, "mBluetoothGatt != null");
			reconnectCount = 20;
			final BluetoothGatt gatt = mBluetoothGatt;
			mainHandler.postDelayed(() -> gatt.disconnect(), 50);

			// Without a disconnected callback, this reports failure and closes the link itself.
			disconnectMonitor1 = () -> {
				// 多数时会走回调onConnectionStateChange 这里以防没走回调
				if (!stateDisconnectedCallback) {
					Logger.debug(TAG, "没走回调 onConnectionStateChange，使用声波乘梯 超时");
					broadCastUpdate(ACTION_BLE_SEND_FAILURE, "使用声波乘梯 超时");

					gatt.close();
					mBluetoothGatt = null;
				}
			};

			mainHandler.postDelayed(disconnectMonitor1, 200);
			AppConstants.connected =false;
			isFirstSend = true;
			return true;
		}

		Logger.debug(TAG, "mBluetoothGatt == null");
		return false;
	}



	// Retry-oriented disconnect. reconnectCount is left as it is, so the disconnected callback or
	// this watchdog can reconnect.
	private boolean disconnect(BluetoothGatt gatt) {
		if (gatt != null) {
			gatt.disconnect();

			// If no disconnected callback arrives within 200 ms and retries remain, this
			// reconnects directly.
			disconnectMonitor2 = () -> {
				// 多数时会走回调onConnectionStateChange 这里以防没走回调
				if (!stateDisconnectedCallback) {
					if (reconnectCount < 20) {
						Logger.debug(TAG, "没走回调 onConnectionStateChange 重新连接");
						connect(gatt);
					}
				}
			};

			mainHandler.postDelayed(disconnectMonitor2, 200);
			AppConstants.connected =false;
			Logger.debug(TAG, "disconnect: gatt != null");
			isFirstSend = true;
			return true;
		}

		Logger.debug(TAG, "disconnect: gatt == null");
		return false;
	}

	// fromBackgroundBleService is the inverse of failToSound, and liftId is added only to success
	// and failure actions when mElevatorID is set.
	public void broadCastUpdate(final String action, String mTitle) {
		final Intent intent = new Intent();
		final boolean fromBackgroundBleService = !failToSound;
		if (action.equals(ACTION_BLE_SEND_SUCCESS) || action.equals(ACTION_BLE_SEND_FAILURE)) {

			if (mElevatorID != null) {
				intent.putExtra("liftId", mElevatorID);
			}
		}
		intent.setAction(action);
		intent.putExtra("fromBackgroundBleService", fromBackgroundBleService);
		intent.putExtra("setMyTitle", mTitle);
		this.sendBroadcast(intent);
	}

	// Must run before each new exchange: a finished one leaves reconnectCount at 20 or more, which
	// would block retries.
	public void init(Bean data) {
		setBleData(data);
		isFirstFailure = true;
		reconnectCount = 0;
	}

	// Stops the queue loop, clears both handlers, blocks retries before disconnecting, and
	// unregisters the adapter receiver.
	@Override
	public boolean onUnbind(Intent intent) {
		if(mThread != null){
			openQueue = false;
			mThread.interrupt();//关闭队列线程
		}
		removeCallbacksAndMessages();
		if(mBluetoothGatt!=null){
			reconnectCount = 20;
			mBluetoothGatt.disconnect();
		}
		Logger.debug(TAG, "onUnbind");
		if(bluetoothStateReceiver!=null){
			unregisterReceiver(bluetoothStateReceiver);
		}
		return super.onUnbind(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		mBluetoothAdapter = bluetoothManager.getAdapter();
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// The queue thread is created once and started on every bind.
		if(mThread == null){
			mThread = new Thread(new QueueRunnable());
		}
		openQueue = true;
		mThread.start();
		Logger.debug(TAG, "BleService onBind:mThread--" + mThread.toString());
		bluetoothStateReceiver = new BluetoothStateReceiver();
		IntentFilter bluetoothStateFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		registerReceiver(bluetoothStateReceiver, bluetoothStateFilter);
		// Seeded from the adapter, because the receiver only reports later changes.
		bluetoothState = mBluetoothAdapter.getState();
		return mBinder;
	}


	public Bean getBleData() {
		return bleData;
	}

	public void setBleData(Bean bleData) {
		this.bleData = bleData;
	}

	public void setTimeDif(long timeDif) {
		this.timeDif = timeDif;
	}

	public void setFloor(String floor) {
		mFloor = floor;
	}

	public void setType(int type) {
		mType = type;
	}

	public void setElevatorID(String elevatorID) {
		mElevatorID = elevatorID;
	}


	@Override
	public void onCreate() {
		super.onCreate();
		// No-argument Handler binds to the looper of the thread running onCreate, which is the
		// main thread for a Service.
		handler = new Handler();
		mainHandler = new Handler(Looper.getMainLooper());
		Logger.debug(TAG, "dev--ble服务被创建了");
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.debug(TAG, "ble服务被关闭了");
	}

	// The gatt argument is checked only for null; the retry always uses mMac with failToSound
	// true.
	private boolean connect(BluetoothGatt gatt) {
		if (gatt != null) {
			Logger.debug(TAG, "gatt!=null");
			return connect(mMac, true);
		}

		Logger.debug(TAG, "gatt == null");
		return false;
	}

	public String getProjectID() {
		return mProjectID;
	}

	public void setProjectID(String mProjectID) {
		this.mProjectID = mProjectID;
	}

	public String getFloor() {
		return mFloor;
	}

	public long getTimeDif() {
		return timeDif;
	}

	public int getType() {
		return mType;
	}

	public String getElevatorID() {
		return mElevatorID;
	}

	public String getEnd_ime() {
		return end_ime;
	}

	public void setEnd_ime(String end_ime) {
		this.end_ime = end_ime;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public byte getChildCode() {
		return childCode;
	}

	public void setChildCode(byte childCode) {
		this.childCode = childCode;
	}

	// Default true, which means broadcasts carry fromBackgroundBleService false until connect or
	// setFailToSound changes it.
	private boolean failToSound = true;

	// Lets only one discovery per connection start the C1 read.
	private volatile boolean isFirstSend = true;

	// False from a successful connect until the STATE_DISCONNECTED callback, or the null-device
	// path, sets it; both watchdogs read it.
	public volatile boolean stateDisconnectedCallback = false;

	// Reset by readCharacteristic and set by onCharacteristicRead; the read watchdog reads it.
	public volatile boolean stateCharacteristicReadCallback = false;

	// Pending watchdog from disconnect(); removed when the disconnected callback arrives.
	private Runnable disconnectMonitor1;

	// Pending watchdog from disconnect(gatt); removed the same way.
	private Runnable disconnectMonitor2;

	// Pending 100 ms read watchdog; removed by onCharacteristicRead.
	private Runnable readCharacteristicMonitor;

	public volatile boolean isFirstFailure = false;

	// Counts retries from 0. Values of 20 or more stop further retries, and 20 is also set
	// directly to end an exchange.
	public short reconnectCount = 0;

	// The 8 token bytes are reversed; for example, 01 02 03 04 05 06 07 08 becomes 08 07 06 05 04
	// 03 02 01. The reversed copy is stored in token and encrypted with AppConfig.KEY_ROOT for C2.
	private byte[] getEncryptToken(byte[] backToken) {
		byte[] netToken = new byte[8];
		for (int i = 0; i < backToken.length; i++) {
			netToken[i] = backToken[7 - i];
		}
		token = netToken;
		return new CryptoEngine().encrypt(token, 0, AppConfig.KEY_ROOT, 32);
	}

	private BluetoothGattService getGattService(BluetoothGatt gatt, String serviceUUID) {
		BluetoothGattService gattServiceSpecialSign = gatt.getService(UUID.fromString(serviceUUID));
		// 按UUID取不到时，遍历所有服务查找
		if (gattServiceSpecialSign == null) {
			// UUID.toString gives lowercase text, which matches the lowercase UUID strings used
			// throughout this class.
			for (BluetoothGattService gattService : gatt.getServices()) {
				if (gattService.getUuid().toString().equals(serviceUUID)) {
					gattServiceSpecialSign = gattService;
					break;
				}
			}
		}
		return gattServiceSpecialSign;
	}


	// Same lookup as getGattService: first by UUID, then by comparing string forms.
	private BluetoothGattCharacteristic getGattCharacteristic(BluetoothGattService gattService,String charactersticUUId){
		BluetoothGattCharacteristic bluetoothGattCharacteristic = gattService.getCharacteristic(UUID.fromString(charactersticUUId));
		if (bluetoothGattCharacteristic == null) {
			for (BluetoothGattCharacteristic mChar : gattService.getCharacteristics()) {
				if (mChar.getUuid().toString().equals(charactersticUUId)){
					bluetoothGattCharacteristic = mChar;
					break;
				}
			}
		}
		return bluetoothGattCharacteristic;
	}

	private BluetoothGattCharacteristic getCharacteristic(String uuid){
		// Server-side lookup in the E0 service added by addGattService; returns null if that
		// service is missing.
		BluetoothGattService service = bluetoothGattServer.getService(UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"));
		if(service != null){
			return service.getCharacteristic(UUID.fromString(uuid));
		}else{
			return null;
		}
	}

	// Used only for types 6 and 7. Any failure calls disconnect(), which blocks retries, so the
	// exchange ends and is reported by the disconnected callback.
	private boolean notificationD2(BluetoothGatt gatt) {
		BluetoothGattService service = getGattService(gatt, "0000ffc0-0000-1000-8000-00805f9b34fb");


		if (service == null) {
			disconnect();
			return false;
		}
		BluetoothGattCharacteristic charac = getGattCharacteristic(service, "0000ffd2-0000-1000-8000-00805f9b34fb");

		if (charac == null) {
			disconnect();
			return false;
		}

		if (!gatt.setCharacteristicNotification(charac, true)) {
			disconnect();
			return false;
		}

		// Writes ENABLE_NOTIFICATION_VALUE to every descriptor of D2, so its changes arrive in
		// onCharacteristicChanged.
		List<BluetoothGattDescriptor> descriptors = charac.getDescriptors();
		if (descriptors != null && descriptors.size() > 0) {
			for (BluetoothGattDescriptor descriptor : descriptors) {
				descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				gatt.writeDescriptor(descriptor);
			}
		}
		// Sleeps 200 ms on the queue thread before the D1 and C3 writes that follow.
		try {
			Thread.currentThread();
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return true;
	}

	private void readCharacteristic(final BluetoothGatt gatt, final String serviceUUID, final String characteristicUUID) {

		// Cleared before queueing, so an earlier read result cannot satisfy this read's watchdog.
		stateCharacteristicReadCallback = false;

		BluetoothGattService service = gatt.getService(UUID.fromString(serviceUUID));
		// 按UUID取不到时，遍历所有服务查找
		if (service == null) {
			for (BluetoothGattService mService : gatt.getServices()) {
				if (mService.getUuid().toString().equals(serviceUUID)) {
					service = mService;
					break;
				}
			}
		}

		// A missing service or characteristic sets status 0 and calls disconnect(gatt), which may
		// retry.
		if (service == null) {
			ble_communication_status = BLE_COMMUNICATION_CONNECT_POINT;
			disconnect(gatt);
			return;
		}

		BluetoothGattCharacteristic characteristic = service.getCharacteristic(UUID.fromString(characteristicUUID));
		if (characteristic == null) {
			for (BluetoothGattCharacteristic mChar : service.getCharacteristics()) {
				if (mChar.getUuid().toString().equals(characteristicUUID)) {
					characteristic = mChar;
					break;
				}
			}
		}

		if (characteristic == null) {
			ble_communication_status = BLE_COMMUNICATION_CONNECT_POINT;
			disconnect(gatt);
			return;
		}

		final BluetoothGattCharacteristic targetCharacteristic = characteristic;

		bleQueue.offer(() -> {

			// A refused read request is treated like a failed read.
			boolean readCharacteristic = gatt.readCharacteristic(targetCharacteristic);
			Logger.debug(TAG, "readCharacteristic = " + readCharacteristic);
			if (!readCharacteristic) {
				ble_communication_status = BLE_COMMUNICATION_CONNECT_POINT;
				disconnect(gatt);
				return;
			}

			// If no read callback arrives within 100 ms, this disconnects so that a retry can
			// start.
			readCharacteristicMonitor = () -> {
				if (!stateCharacteristicReadCallback) {
					Logger.debug(TAG, "没走回调 onCharacteristicRead 重新连接");
					disconnect(gatt);
				}
			};

			mainHandler.postDelayed(readCharacteristicMonitor, 100);

		});
	}

	// Turns the adapter off; BluetoothStateReceiver turns it back on when STATE_OFF arrives.
	private void rebootBluetooth() {

		rebootingBluetooth = true;
		Logger.debug(TAG, "重启蓝牙中...");
		mBluetoothAdapter.disable();
	}


	// Server-side sender: the value goes to the central as E3 notifications with confirm false.
	// Values over 20 bytes go out as 20-byte pieces on a new thread.
	@SuppressLint("MissingPermission")
	private void sendData(byte[] value,BluetoothGattCharacteristic characteristicE3,BluetoothDevice device){
		if(value.length>20){
			ArrayList<Byte> listE6 =  new ArrayList<>();
			new Thread(() -> {
				for(int i=0;i<value.length;i++){
					listE6.add(value[i]);
					if(listE6.size()==20 || i == value.length - 1){
						int size = listE6.size();
						byte[] nBuf = new byte[size];
						for (int j = 0; j < size; j++) {
							nBuf[j] = listE6.get(j);
						}
						characteristicE3.setValue(nBuf);
						// Each piece is tried at most three times: _index counts 0, 1 and 2, and
						// the third failure stops the server and broadcasts failure.
						int _index  = 0;
						for (int j = 3; j >= 0; j--) {
							boolean boo = bluetoothGattServer.notifyCharacteristicChanged(device, characteristicE3, false);//E3发送
							if (boo) {
								break;
							} else if (_index == 2) {
								stopServer(device);
								broadCastUpdate(ACTION_BLE_SEND_FAILURE, "开锁失败");
								d_2.f("dev--3次数据包发送错误，开锁失败");
								break;
							}
							_index++;
						}
						// 20 ms pause between E3 pieces.
						listE6.clear();
						try {
							Thread.currentThread();
							Thread.sleep(20);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// 如果发送完所有的数据
						if (i == value.length-1) {
							d_2.f("dev---E3数据发送完成");
							// Posted 50 ms after the last E3 piece. It stops the server unless E6
							// has already set bleState to 3.
							lockSuccessRun = () -> {
								if (AppConstants.bleState != 3){//只存在没开锁成功的情况 开锁成功肯定都会走关闭广播
									d_2.f("dev测试---E3数据发送完成");
									stopServer(device);
								}
							};
							// lockSuccessRun is posted only after the last piece; E6 handling
							// removes it.
							if (handler != null){
								handler.postDelayed(lockSuccessRun,50);
							}
						}
					}
				}
			}).start();
		}else{
			d_2.f("dev--连接成功--"+"555555555");
			new Thread(() -> {
				characteristicE3.setValue(value);
				// A value of 20 bytes or fewer is sent once; a failure is only logged.
				boolean b = bluetoothGattServer.notifyCharacteristicChanged(device, characteristicE3, false);//E6发送
				if (!b){
					d_2.f("dev--数据包发送错误，开锁失败");
				}
			}).start();
		}
	}

	private Runnable runnable;
	private Runnable lockSuccessRun;




	// Server-side callbacks for the advertising path, where a central connects to this phone.
	private BluetoothGattServerCallback serverCallback = new BluetoothGattServerCallback() {
		@Override
		public void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
			super.onConnectionStateChange(device, status, newState);
			if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
				// If the E0 service is not yet registered when the central connects, the exchange
				// fails at once.
				if (bluetoothGattServer != null
						&& bluetoothGattServer.getService(UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb")) == null){//有可能连接成功时 却没初始化好服务
					d_2.f("dev测试--连接成功--但是没add服务");
					stopServer(device);
					broadCastUpdate(ACTION_BLE_SEND_FAILURE, "通讯失败");
				}else{
					d_2.f("dev--设备连接成功");
					if (bluetoothGattServer != null){
						// After this, bleState 2 and the removed 2500 ms check stop the
						// no-connection failure from firing.
						bluetoothGattServer.connect(device, false);
					}
					// bleState values set in this class are 0 (stopped), 2 (central
					// connected) and 3 (E6 received).
					AppConstants.bleState = 2;
					if(handler != null && runnable != null){
						handler.removeCallbacks(runnable);
					}
					broadCastUpdate(ACTION_BLE_SEND_SUCCESS, "通讯成功");
				}
			}else if(newState == BluetoothProfile.STATE_DISCONNECTED){
				// Any disconnect reported here broadcasts failure, whatever bleState is.
				broadCastUpdate(ACTION_BLE_SEND_FAILURE, "通讯失败");
			}
		}
		@Override
		public void onCharacteristicReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattCharacteristic characteristic) {
			super.onCharacteristicReadRequest(device, requestId, offset, characteristic);
			d_2.f("dev--连接成功--onCharacteristicReadRequest");
			// Read requests are answered with the characteristic's current value at the requested
			// offset.
			bluetoothGattServer.sendResponse(device,requestId,BluetoothGatt.GATT_SUCCESS,offset,characteristic.getValue());
		}

		@Override
		public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId, BluetoothGattCharacteristic characteristic, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
			super.onCharacteristicWriteRequest(device, requestId, characteristic, preparedWrite, responseNeeded, offset, value);
			// Only an 18-byte write to E2 starts the reply. Other writes to E2 fall through to the
			// final branch and are only logged.
			if ((characteristic.getUuid().toString().equals("0000ffe2-0000-1000-8000-00805f9b34fb")) && value.length == 18){
				// The 20 ms sleep runs on the callback thread before the response thread starts.
				try {
					Thread.currentThread();
					Thread.sleep(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The response echoes the written value back with success.
				new Thread(() -> {
					//收到后立即发回应response
					if (bluetoothGattServer != null){
						bluetoothGattServer.sendResponse(device,requestId, BluetoothGatt.GATT_SUCCESS,offset,value);
					}
				}).start();

				// Token bytes 8 to 15 are reversed into a local array; the client-side token field
				// is left unchanged.
				byte[] token = new byte[8];//取出token
				System.arraycopy(value, 8, token, 0, 8);
				byte[] netToken = new byte[8];
				for (int i = 0; i < token.length; i++) {//反转字节顺序
					netToken[i] = token[7 - i];
				}

				// Command selection matches the client path: BluetoothTakeElevatorData fields if
				// present, otherwise the setter fields with id 0.
				byte[] command;
				if (bleData instanceof BluetoothTakeElevatorData){
					BluetoothTakeElevatorData bluetoothTakeElevatorData = (BluetoothTakeElevatorData)bleData;
					command = CommonUtil.buildControlCommand40(bluetoothTakeElevatorData.projectID,
							bluetoothTakeElevatorData.floor, bluetoothTakeElevatorData.elevatorID, bluetoothTakeElevatorData.timeDif, bluetoothTakeElevatorData.type, bluetoothTakeElevatorData.id);
				}else{
					command = CommonUtil.buildControlCommand40(mProjectID, mFloor, mElevatorID, timeDif, (byte) mType, 0);
				}

				byte[] c3Value = CommonUtil.encryptWithTokenLogged(netToken,command);

				// The 60-byte packet combines the encrypted reversed token with the command
				// encrypted under that token.
				final byte[] encryptWithMACKeyValue = CommonUtil.buildPacket60(new CryptoEngine().encrypt(netToken, 0, AppConfig.KEY_ROOT, 32), c3Value);
				// If E3 cannot be found, nothing is sent and the central gets only the E2
				// response.
				final BluetoothGattCharacteristic characteristicE3 = getCharacteristic("0000ffe3-0000-1000-8000-00805f9b34fb");//E3写数据
				if (characteristicE3 != null){
					sendData(encryptWithMACKeyValue,characteristicE3,device);
				}
			}else if(characteristic.getUuid().toString().equals("0000ffe6-0000-1000-8000-00805f9b34fb")){
				d_2.f("dev测试--收到E6信息,开锁成功" + AppConstants.connected);
				// bleState 3 marks the exchange as done; removing lockSuccessRun keeps the post-E3
				// check from stopping the server a second time.
				AppConstants.bleState = 3;
				if (handler != null && lockSuccessRun != null){//收到了说明 开锁OK了
					handler.removeCallbacks(lockSuccessRun);
				}
				stopServer(device);
			} else{
				//非比配数据不处理
				d_2.f("dev--收到信息--"+"${characteristic.uuid.toString()}");
			}
		}

		@Override
		public void onNotificationSent(BluetoothDevice device, int status) {
			super.onNotificationSent(device, status);
			d_2.f("dev--收到信息--"+"onNotificationSent");
		}
		@Override
		public void onDescriptorReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattDescriptor descriptor) {
			super.onDescriptorReadRequest(device, requestId, offset, descriptor);
			d_2.f("描述读取回调");
			// Descriptor reads are answered with success and a null value.
			new Thread(() -> bluetoothGattServer.sendResponse(device,requestId,BluetoothGatt.GATT_SUCCESS,offset,null)).start();
		}

		@Override
		public void onDescriptorWriteRequest(BluetoothDevice device, int requestId, BluetoothGattDescriptor descriptor, boolean preparedWrite, boolean responseNeeded, int offset, byte[] value) {
			super.onDescriptorWriteRequest(device, requestId, descriptor, preparedWrite, responseNeeded, offset, value);//描述写入回调
			// Descriptor writes, such as a central enabling E3 notifications, are answered with
			// success and the written value echoed back.
			new Thread(() -> bluetoothGattServer.sendResponse(device,requestId,BluetoothGatt.GATT_SUCCESS,offset,value)).start();
		}
		@Override
		public void onServiceAdded(int status, BluetoothGattService service) {
			// Only logs; the status is not checked here, and the connection callback checks for
			// the service instead.
			super.onServiceAdded(status, service);
			d_2.f("dev--添加服务成功--"+"onServiceAdded");
		}
	};

	// Sets which value the fromBackgroundBleService extra takes in later broadcasts; connect also
	// sets it.
	public void setFailToSound(boolean isSound) {
		failToSound = isSound;
	}
}
