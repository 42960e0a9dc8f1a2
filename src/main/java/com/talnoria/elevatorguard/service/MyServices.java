/*
 * When created, this background service builds a per-user base URL from the stored phone number
 * and uploads any saved crash log, pending logs and the ID card. It also starts a timer that
 * refreshes the expiry notice. The timer thread only posts SAVE_EXPIRE_TIME to handler, so the
 * expiry lookup and broadcasts run on the thread that built the service, and onDestroy cancels the
 * timer so no further ticks are posted.
 */
package com.talnoria.elevatorguard.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.talnoria.elevatorguard.AppPrefs;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.common.AppConfig;
import com.talnoria.elevatorguard.common.utils.CommonUtil;
import com.talnoria.elevatorguard.common.utils.Logger;

import java.text.ParseException;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class MyServices extends Service {

	private final Timer timer = new Timer();
	private TimerTask task;

	private CommonUtil util;
	public static final int SAVE_EXPIRE_TIME = 0x0001;
	private String BaseUrl = "";
	private String usernunm = "";

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {

		super.onCreate();
		util = YaoShiBao.getCommonUtil();
		usernunm = AppPrefs.getUserPhone();
		// The URL is built once here, so a phone number changed later is not used until the
		// service is created again.
		BaseUrl = AppConfig.getBaseUrl(getApplicationContext()) + "/" + usernunm + "/";
		task = new TimerTask() {
			public void run() {
				Message message = new Message();
				message.what = SAVE_EXPIRE_TIME;
				handler.sendMessage(message);
			}
		};
		timer.schedule(task, 1000 * 60, 1000 * 60 * 60 * 2);// 延迟1分钟，每隔2小时执行一次
		uploadError();
		uploadTakeLog();
		util.uploadIdCard(this);

	}

	@Override
	public void onDestroy() {
		timer.cancel();
		Logger.debug("MyService", "MyService--->onDestroy");
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	@Override
	@Deprecated
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	/**
	 * The handler is created during construction, so it binds to the creating thread's looper and
	 * moves timer ticks off the timer thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SAVE_EXPIRE_TIME:
				String expireTime = YaoShiBao.getInstance().getExpireTime();
				// An empty cached value triggers one read of the user info, and expire_time is
				// cached only if present. Otherwise nothing is broadcast on this tick.
				if (expireTime.equals("")) {
					JSONObject data = util.readUserInfo(BaseUrl);
					try {
						if (!data.isNull("expire_time")) {
							expireTime = data.getString("expire_time");
							YaoShiBao.getInstance().setExpireTime(expireTime);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (!expireTime.equals("")) {

					// expire_time is taken as seconds and scaled to milliseconds, and a
					// non-numeric value throws NumberFormatException here.
					Date expire = new Date(Long.parseLong(YaoShiBao.getInstance().getExpireTime()) * 1000);
					String expireStr = "";
					try {
						expireStr = util.formatRemainingTime(expire, MyServices.this);
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// A "-100" result sends the update broadcast with state 0. Any other result,
					// including the empty string left when parsing fails, sends it with no extra.
					if (expireStr.equals("-100")) {
						Intent intent = new Intent("com.sylg.elevatorguard.push.update").putExtra("state", 0);
						sendBroadcast(intent);
					} else {
						sendBroadcast(new Intent("com.sylg.elevatorguard.push.update"));
					}

				}

				break;

			default:
				break;
			}
		}
	};

	public void uploadError() {
        if (util.hasErrorLog()) {
            String crashLogContent = util.readErrorLog();
            // The log is split at the first '#': "T#3" gives time "T" and number "3". With no '#',
            // index 0 gives an empty time and nothing is uploaded.
            int index = crashLogContent.indexOf("#");
            if (index == -1) {
                index = 0;
            }
            String crashTime = crashLogContent.substring(0, index);
            String crashNum = crashLogContent.substring(crashLogContent.indexOf("#") + 1);
            if(!crashTime.equals("")) {
				util.uploadCrashLog(crashNum, crashTime, MyServices.this);
			}
        }
	}

	public void uploadTakeLog() {
		util.uploadLogsAsync(this);
	}

}
