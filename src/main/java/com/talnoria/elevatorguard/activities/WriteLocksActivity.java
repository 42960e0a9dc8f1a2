/*
 * Lists the locks passed in the launch intent, lets the user filter them by name and, on a tap,
 * writes that lock's settings to the device, over Bluetooth through BleService or over the voice
 * path through ElevatorPlayer. It then asks whether to report the write to the server. The key
 * type decides the route: 101 checks the key with the server first, and other types write at once.
 * Both services are bound in onResume, and StatusReceiver handles their broadcasts; after the
 * first Bluetooth failure it can retry over the voice path. The name filter runs through a small
 * SQLite table rebuilt from the list at start-up.
 */
package com.talnoria.elevatorguard.activities;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talnoria.elevatorguard.AppPrefs;
import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.adapter.LockAdapter;
import com.talnoria.elevatorguard.bean.BluetoothSettingData;
import com.talnoria.elevatorguard.bean.BurnedDeviceBean;
import com.talnoria.elevatorguard.bean.VoiceSettingData;
import com.talnoria.elevatorguard.bean.WriteLocksBean;
import com.talnoria.elevatorguard.common.AppConfig;
import com.talnoria.elevatorguard.common.AppConstants;
import com.talnoria.elevatorguard.common.BleCommand;
import com.talnoria.elevatorguard.common.utils.CommonUtil;
import com.talnoria.elevatorguard.common.utils.Logger;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.common.utils.network.ApiClient;
import com.talnoria.elevatorguard.common.utils.network.ElevatorApi;
import com.talnoria.elevatorguard.constant.ApiConstants;
import com.talnoria.elevatorguard.service.BleService;
import com.talnoria.elevatorguard.service.ElevatorPlayer;
import com.talnoria.elevatorguard.widget.CommonDialog;
import com.google.gson.Gson;

import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;

import connection.BaseServiceConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public  class WriteLocksActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * bleData and voiceData hold the settings of the last tapped lock, so StatusReceiver can
	 * report or retry them when a service broadcast arrives.
	 */
	private BluetoothSettingData bleData;
	private ImageView backIcon, clearIcon;
	private TextView titleView;
	private RecyclerView recyclerView;
	private LockAdapter adapter;
	private List<WriteLocksBean.BuildingDeviceListBean.BuildingLockListBean> locks;
	private List<WriteLocksBean.BuildingDeviceListBean.BuildingLockListBean> searchResults;
	private RelativeLayout searchLayout;
	private EditText searchInput;
	private String projectId;
	/**
	 * sector starts from the "section_setting" extra and each tapped lock's start sector
	 * overwrites it. type comes from "key_type" and picks the write path: 101 verifies the key
	 * first, and the default is 100.
	 */
	private byte sector, type;
	private String title;
    private SharedPreferences preferences;
	private VoiceSettingData voiceData;
	/**
	 * receiverRegistered and bleBound pair the registering and binding in onResume with the
	 * matching undo in onStop, so neither happens twice.
	 */
	private boolean receiverRegistered;
	boolean bleBound;

	/**
	 * Read from the int "keyId" extra, default 0. It is sent with key verification and with the
	 * Bluetooth setting report.
	 */
	private long keyId;
    private BleService bleService;
	private ElevatorPlayer elevatorPlayer;
	private List<BurnedDeviceBean.BurnedDevice> burnedDevices;
	private BurnedDeviceBean burnedDeviceBean;
	private String facilityId;

    /**
     * The service gets the project from the "license" extra. This works because binding starts in
     * onResume, after initData has set projectId.
     */
    ServiceConnection bleConnection = new BaseServiceConnection() {
        @Override
        public void onServiceConnected(Service service) {
            if (service != null) {
                Logger.debug(ElevatorPwdSettingActivity.class.toString(),"mBleService绑定");
                bleService = ((BleService) service);
                bleService.setProjectID(projectId);
            } else {
                bleService = null;
            }
        }
    };

	/**
	 * Starts the recognizer with the "SET_WAVE_CLASH" preference (default true) and sets
	 * stopRecognizer so that onPause stops it again.
	 */
	ServiceConnection elevatorConnection = new BaseServiceConnection() {
        @Override
        public void onServiceConnected(Service service) {
            if (service != null) {
                elevatorPlayer = ((ElevatorPlayer) service);
                elevatorPlayer.initVoiceRecognizer(preferences.getBoolean("SET_WAVE_CLASH", true));
				elevatorPlayer.stopRecognizer = true;
            } else {
            	elevatorPlayer = null;
            }
        }
    };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UiUtils.setStatusBarStyle(getWindow(), false,true);
		setContentView(R.layout.activity_write_locks);
        // Must be loaded before onResume binds the services, because elevatorConnection reads it.
        preferences = getSharedPreferences("spSetting", MODE_PRIVATE);
		// initView runs first because initData fills the title view and recycler view that it
		// looks up.
		initView();
		initData();
	}

	private void initData() {
		Intent intent = getIntent();
		title = getIntent().getStringExtra("title");
		type = getIntent().getByteExtra("key_type", (byte) 100);
		projectId = getIntent().getStringExtra("license");
		// The facility id is kept as text and later passed to uploadWriteResult as its lock id.
		facilityId  = String.valueOf(intent.getIntExtra("facilityid",0));
		Log.e(TAG, "initData: -------------->>>>>>>>>"+facilityId );
		keyId = getIntent().getIntExtra("keyId",0);
        // Masking and then casting keeps the low eight bits, so a section of 200 is stored as the
        // byte -56.
        sector = (byte) (getIntent().getIntExtra("section_setting",0) & 0xff);
		Log.e(TAG, "initData: -------------->>>>>>>>>"+keyId );

		locks = (List<WriteLocksBean.BuildingDeviceListBean.BuildingLockListBean>)getIntent().getSerializableExtra("data");

		// The "data" list must be non-null, since rebuildSearchIndex reads its size.
		rebuildSearchIndex();
		titleView.setText(title);
		adapter = new LockAdapter(this,locks);
		recyclerView.setAdapter(adapter);
		adapter.setOnLockClickListener(new LockAdapter.OnLockClickListener() {

			@Override
			public void onLockClick(int position) {

				// A position refers to the list the adapter currently shows, which is
				// searchResults while a filter is active.
				WriteLocksBean.BuildingDeviceListBean.BuildingLockListBean lock = (searchResults != null ? searchResults : locks).get(position);

                final String buildingLicense;
                final String projectID;
                final byte ctl_address;

				buildingLicense = lock.getBuildingLicense();
				projectID = lock.getLicense();
				sector = (byte) (lock.getIcBeginSector() & 0xff);
				ctl_address = (byte) (lock.getCtlAddress() & 0xff);

				// These locals shadow the fields of the same names; connectAndWrite copies them
				// into the fields.
				VoiceSettingData voiceData = new VoiceSettingData("c", (byte) 0, buildingLicense, projectID, (long) 0,sector,ctl_address);
                BluetoothSettingData bleData = new BluetoothSettingData((byte) 0, buildingLicense, AppConstants.DEFAULT_KEY, projectID,ctl_address,sector);

                // Type 101 needs server approval and then writes Bluetooth data only. Every other
                // type writes straight away with both voice and Bluetooth data.
                if (type == 101) {
                    checkKeyVerification(bleData);
                }else if (type == 100){
                    connectAndWrite(voiceData,bleData);
                }else {
                	connectAndWrite(voiceData,bleData);
				}

				// The report dialog opens in the same tap, alongside the write started above, and
				// receives facilityId as its lock id.
				uploadWriteResult(lock.getId(),facilityId);


			}
		});
	}
    /**
     * Sends the phone number, key id and project number, wrapped by CommonUtil. A decrypted reply
     * with code "100" starts the Bluetooth write, another code shows the server's msg, and an
     * empty reply shows a server error. With no network it only shows a toast.
     */
    private void checkKeyVerification(final BluetoothSettingData bleData) {
        WriteLocksActivity activity = this;
        if (!ApiClient.isNetworkAvailable(activity)) {
            String checkDesc = activity.getString(R.string.checkNetworkConnection);
			UiUtils.showToastOnUiThreadWithDuration(checkDesc,Toast.LENGTH_SHORT);
            return;
        }else {
            HashMap params = new HashMap<>();
            //手机号
            params.put("mobile", AppPrefs.getUserPhone());
            //钥匙id
            params.put("key_id", String.valueOf(keyId));
            //工程号
            params.put("license", bleData.projectID);

            HashMap queryString = CommonUtil.wrapEncryptedData(params);
            ApiClient.executeRequestWithDialog(WriteLocksActivity.this, ApiConstants.MAIN_HOST + "key_verification", new JSONObject(queryString).toString(), "钥匙5，权限判断", new ApiClient.ResponseCallback() {
                @Override
                public void onResult(String response) {

                    if (response != null && !"".equals(response)) {
                        try {
                            // A reply that fails to parse, or lacks code or msg, only prints the
                            // JSONException and shows the user nothing.
                            JSONObject jsonObject = new JSONObject(CommonUtil.decrypt(response));
                            if (jsonObject.getString("code").equals("100")) {
                                connectAndWrite(null,bleData);
                            } else {
								UiUtils.showToastOnUiThreadWithDuration(jsonObject.getString("msg"),Toast.LENGTH_SHORT);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
						UiUtils.showToastOnUiThreadWithDuration(WriteLocksActivity.this.getString(R.string.serverError),Toast.LENGTH_SHORT);

                    }

                }
            });
        }
    }

	/**
	 * In mode 1 only type 100 writes, and it does so over the voice path; other types do nothing.
	 * In any other mode, Bluetooth must be usable for this key type.
	 */
	private void connectAndWrite(VoiceSettingData voiceData, BluetoothSettingData bleData) {

		this.voiceData = voiceData;
		this.bleData = bleData;
        if (AppConfig.mode == 1){
            if (type == 100){
               writeVoiceSettings(voiceData);
            }
        }else if ((AppConstants.isBleUnlockAvailable(bleService, this.type))){
			// If a scan or another Bluetooth job is running, it is stopped and the link dropped
			// instead of writing, so this tap sends nothing.
			if (AppConstants.scanActive||AppConstants.isBleBusy){
				AppConstants.stopScan(bleService);
				bleService.disconnect();
			}else {
				AppConstants.startUnlock(elevatorPlayer, bleService, voiceData, bleData);
			}
        } else {
			UiUtils.showToastOnUiThread("蓝牙不可用");

        }

    }

    private static void showVoicePermissionRationale(ExplainScope scope, List<String> deniedList) {
		scope.showRequestReasonDialog(deniedList, "声波开锁功能打开权限后才可以使用", "知道了");
	}

	private static void showVoicePermissionRetry(ExplainScope scope, List<String> deniedList) {
		scope.showRequestReasonDialog(deniedList, "声波开锁功能打开权限后才可以使用", "知道了");
	}

	private static void showSettingsPermissionRationale(ForwardScope scope, List<String> deniedList) {
		scope.showForwardToSettingsDialog(deniedList, "您需要去应用程序设置当中手动开启权限", "我已明白", "暂不开启");
	}

	private static void showSettingsPermissionRetry(ForwardScope scope, List<String> deniedList) {
		scope.showForwardToSettingsDialog(deniedList, "您需要去应用程序设置当中手动开启权限", "我已明白", "暂不开启");
	}

	/**
	 * Result callback of the PermissionX request in writeVoiceValue; sends the code through the
	 * bound ElevatorPlayer.
	 */
	private void sendVoiceCommand(String data, boolean allGranted, List<String> grantedList, List<String> deniedList) {
		BleCommand.sendVoiceValue(elevatorPlayer, data);
	}

	/**
	 * Result callback for writeVoiceSettings, which also calls it directly when the permissions
	 * are already held.
	 */
	private void sendVoiceSettings(VoiceSettingData data, boolean allGranted, List<String> grantedList, List<String> deniedList) {
		BleCommand.sendVoiceSettings(elevatorPlayer, data);

	}

    /**
     * Filters by substring, so the input "3" matches every name containing 3. Blank input, after
     * trimming, clears the filter and shows the full list.
     */
    private void searchLocks() {
		String searchString = searchInput.getText().toString().trim();
		if (searchString==null||searchString.length()==0){
			searchResults = null;
			adapter.setData(locks);
			return;
		}
		if (searchResults==null) {
 			searchResults = new ArrayList<>();
		} else {
			searchResults.clear();
		}

		if (!searchString.equals("")) {
			SQLiteDatabase database = openOrCreateDatabase("search.db", MODE_PRIVATE, null);
			// The pattern is a bound argument, so quotes in the input do not change the query, but
			// a % or _ typed by the user still acts as a wildcard.
			Cursor cursor = database.rawQuery("SELECT * FROM leveldata WHERE name LIKE ?", new String[]{"%" + searchString + "%"});
			while (cursor.moveToNext()) {
				// The table is recreated for each list, so a row id is one more than the lock's index.
				WriteLocksBean.BuildingDeviceListBean.BuildingLockListBean lockBean = locks.get(cursor.getInt(cursor.getColumnIndex("id")) - 1);

				searchResults.add(lockBean);
			}
			database.close();
			cursor.close();
		}

		// With no match the toast appears and the adapter gets the empty list, so no rows are
		// shown.
		if (searchResults!=null && searchResults.size()>0) {
			adapter.setData(searchResults);
		} else {
			UiUtils.showToastOnUiThreadWithDuration("暂无设备",Toast.LENGTH_LONG);
			adapter.setData(searchResults);
		}
	}

    /**
     * Drops and refills the leveldata table in list order, so the table mirrors the list passed
     * in; initData calls it once.
     */
    private void rebuildSearchIndex() {
		SQLiteDatabase database = openOrCreateDatabase("search.db", MODE_PRIVATE, null);
		database.execSQL("DROP TABLE IF EXISTS leveldata");
		database.execSQL("CREATE TABLE leveldata (id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR)");
		for (int i=0; i<locks.size(); i++) {
			ContentValues values = new ContentValues();
			values.put("name", locks.get(i).getName());
			database.insert("leveldata", null, values);
		}
		database.close();
	}

	private void initView() {

		backIcon = (ImageView) findViewById(R.id.iv_back);
		titleView = (TextView) findViewById(R.id.tv_title);
		recyclerView = (RecyclerView) findViewById(R.id.rv_id);
		searchInput = (EditText) findViewById(R.id.et_grabble);
		clearIcon = (ImageView) findViewById(R.id.iv_clear);
		searchLayout = (RelativeLayout) findViewById(R.id.rv_search);

		backIcon.setOnClickListener(this);
		searchLayout.setOnClickListener(this);
		clearIcon .setOnClickListener(this);

		recyclerView.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));

		// The watcher only toggles the clear icon. Searching runs when the user taps the search
		// area.
		searchInput.addTextChangedListener(new SearchTextWatcher());
	}

	class SearchTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}


		@Override
		public void afterTextChanged(Editable s) {
			if (searchInput.getText().toString()==null||searchInput.getText().toString().length()==0){
				clearIcon .setVisibility(View.GONE);
			}else {
				clearIcon .setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.rv_search:
				searchLocks();
				break;
			// Clearing also drops the filter, so later taps index into the full list again.
			case R.id.iv_clear:
				searchInput.setText(null);
				clearIcon .setVisibility(View.GONE);
				searchResults = null;
				adapter.setData(locks);
				break;
			default:
				break;
		}
	}

	/**
	 * Acts on the send-success and send-failure actions only; the other actions registered in
	 * onResume reach it and fall through.
	 */
	private class StatusReceiver extends  BroadcastReceiver{
		@Override
		public void onReceive(final Context context, Intent intent) {
			String value = intent.getAction();
			if ("com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.GATT_SEND_SUCCESS".equals(value)) {
				UiUtils.showToastOnUiThreadWithDuration("使用蓝牙设置成功",Toast.LENGTH_SHORT);
				// For type 101, reports the Bluetooth setting with the broadcast's lift id and the
				// key id, then uploads the logs.
				if (type == 101) {
					String lift_id = intent.getStringExtra("liftId");
                    ElevatorPwdSettingActivity.reportBleSetting(bleData,lift_id,(int) keyId);
                    CommonUtil.getInstance().uploadLogsAsync(WriteLocksActivity.this);
				}
			} else if ("com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.ACTION_BLE_SEND_FAILURE".equals(value)) {

				Logger.debug("连接失败了吗？",bleService.isFirstFailure +"");
				// A failure is handled only while isFirstFailure is true; clearing it here makes
				// later failures do nothing while it stays false.
				if (bleService.isFirstFailure) {
					bleService.isFirstFailure = false;
					if (type==100){
						// For childCode 8, retries over the voice path with one of two fixed
						// nine-character codes, chosen by whether the low byte of encryptData is
						// 0. Otherwise, in mode 1, the whole settings object is resent over the
						// voice path.
						if (voiceData.childCode==8){
							if ((byte)voiceData.encryptData==(byte)0){
								writeVoiceValue("fffffffff");
							}else {
								writeVoiceValue("000000000");
							}
						}else if ((AppConfig.mode == 1)){
							writeVoiceSettings(voiceData);
						}else {
							UiUtils.showToastOnUiThreadWithDuration(WriteLocksActivity.this.getString(R.string.bluetoothError_fail),Toast.LENGTH_SHORT);
						}
					}else {
						UiUtils.showToastOnUiThreadWithDuration(WriteLocksActivity.this.getString(R.string.bluetoothError_fail),Toast.LENGTH_SHORT);
					}
				}
			}

		}
	}

	StatusReceiver statusReceiver = new StatusReceiver();

	/**
	 * Asks for the voice permissions through PermissionX when they are missing and sends the code
	 * from the result callback; otherwise it sends at once.
	 */
	private void writeVoiceValue(String code){
		if (!AppConstants.hasVoicePermissions(this)){
			WriteLocksActivity activity = this;
			PermissionX.init(this).permissions(AppConstants.VOICE_PERMISSIONS)
					.onExplainRequestReason((scope, deniedList) ->
							WriteLocksActivity.showVoicePermissionRationale(scope, deniedList)
					)
					.onForwardToSettings((scope, deniedList) ->
							WriteLocksActivity.showSettingsPermissionRationale(scope, deniedList)
					)
					.request((allGranted, grantedList, deniedList) ->
							activity.sendVoiceCommand(code, allGranted, grantedList, deniedList)
					);
		} else {
			BleCommand.sendVoiceValue(elevatorPlayer, code);
		}
	}

	/**
	 * Same permission flow as writeVoiceValue, but sends the whole settings object.
	 */
	private void writeVoiceSettings(VoiceSettingData voiceSettingData) {
		if (!AppConstants.hasVoicePermissions(this)) {
			WriteLocksActivity activity = this;
			PermissionX.init(this).permissions(AppConstants.VOICE_PERMISSIONS)
					.onExplainRequestReason((scope, deniedList) -> {
						WriteLocksActivity.showVoicePermissionRetry(scope, deniedList);
					})
					.onForwardToSettings((scope, deniedList) -> {
						WriteLocksActivity.showSettingsPermissionRetry(scope, deniedList);
					})
					.request((allGranted, grantedList, deniedList) ->
							activity.sendVoiceSettings(voiceSettingData, allGranted, grantedList, deniedList)
					);
		} else {
			sendVoiceSettings(voiceSettingData, true, null, null);
		}
	}

	/**
	 * 上传烧入的设备数据
	 */
	private void uploadWriteResult(int deviceId, String lockId){
		// The Gson payload built here is only logged. The request sends the JSONArray below, which
		// carries the same lockId, deviceId and status 2, with status as a string.
		burnedDevices = new ArrayList<BurnedDeviceBean.BurnedDevice>();
		burnedDeviceBean = new BurnedDeviceBean();
		BurnedDeviceBean.BurnedDevice burnedDevice = new BurnedDeviceBean.BurnedDevice();
		burnedDevice.setDeviceId(deviceId);
		// Parses because the caller passes String.valueOf of an int; non-numeric text would throw
		// NumberFormatException.
		burnedDevice.setLockId(Long.parseLong(lockId));
		burnedDevice.setStatus(2);
		burnedDevices.add(burnedDevice);
		burnedDeviceBean.setBurnedDeviceList(burnedDevices);
		Gson gson = new Gson();
		String jsonData = gson.toJson(burnedDeviceBean);
		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("lockId", lockId);
			jsonObject.put("deviceId", deviceId);
			jsonObject.put("status", "2");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		jsonArray.put(jsonObject);
		Log.e(TAG, "writeSuccessful: ---------------->>>>>>>>>>>>>>"+jsonData );

		// Nothing is sent unless the user confirms, and any non-null response shows the success
		// toast.
		CommonDialog dialog = new CommonDialog(WriteLocksActivity.this);
		dialog.setContentText(getString(R.string.write_successful_or_not));
		dialog.setConfirmOption(getResources().getString(R.string.is), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ElevatorApi.reportBurnedDevices(WriteLocksActivity.this, jsonArray, new ApiClient.ResponseCallback() {
					@Override
					public void onResult(String response) {
						if (response != null) {
							UiUtils.showToastOnUiThreadWithDuration("上传成功",Toast.LENGTH_SHORT);
						}

					}
				});
				dialog.dismiss();
			}
		});
		dialog.setCancelOption(getResources().getString(R.string.not), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	@Override
	protected void onPause() {
		// The recognizer is stopped only when stopRecognizer is set, which elevatorConnection does
		// when the service connects.
		if (elevatorPlayer!=null && elevatorPlayer.stopRecognizer){
			elevatorPlayer.stopRecognizer();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Keeps the receiver from being registered twice when the screen resumes after a pause
		// without an onStop in between.
		if (!receiverRegistered) {
			//播放完成
			IntentFilter intent = new IntentFilter("com.talnoria.elevatorguard.service.ElevatorPlayer.PLAY_END");
			registerReceiver(statusReceiver, intent);

			//GATT 写入
			IntentFilter gattWriteSuccess = new IntentFilter("com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.GATT_SEND_SUCCESS");
			registerReceiver(statusReceiver,gattWriteSuccess);

			//BLE 发送数据失败
			IntentFilter bleDisconnect = new IntentFilter("com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.ACTION_BLE_SEND_FAILURE");
			registerReceiver(statusReceiver,bleDisconnect);

			//GATT 特征更改
			IntentFilter gattCharChanged = new IntentFilter("com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.GATT_CHARACTERISTIC_CHANGED");
			registerReceiver(statusReceiver,gattCharChanged);

			//BLE 发现蓝牙
			IntentFilter bleFound = new IntentFilter("com.talnoria.elevatorguard.service.ble.ALARMR_RECEIVER_REFRESH_AD.ACTION_FOUND_SUCCESS");
			registerReceiver(statusReceiver,bleFound);

			receiverRegistered = true;
		}
		super.onResume();
		// The return value of bindService is kept so that onStop only unbinds a binding that was
		// made.
		if (!bleBound)
			bleBound = bindService(new Intent(this, BleService.class), bleConnection, BIND_AUTO_CREATE);
		Intent intent = new Intent(getBaseContext(), ElevatorPlayer.class);
		// Once the player is bound, a resume restarts recognition with the current preference
		// instead of binding again.
		if (elevatorPlayer!=null){
			elevatorPlayer.initVoiceRecognizer(preferences.getBoolean("SET_WAVE_CLASH", true));
		} else {
			bindService(intent, elevatorConnection, BIND_AUTO_CREATE);
		}
	}


	@Override
	protected void onStop() {
		// The receiver and the BLE binding end here, matching onResume, while the ElevatorPlayer
		// binding lasts until onDestroy.
		if (receiverRegistered) {
			unregisterReceiver(statusReceiver);
			receiverRegistered = false;
		}
		super.onStop();
		if (bleBound) {
			unbindService(bleConnection);
			bleBound = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindService(elevatorConnection);
	}
}
