/*
 * Hosts the main screen: five bottom tabs each show one lazily created fragment in R.id.id_content
 * while the others are hidden, and the static currentPosition holds the selected tab index.
 * onResume first runs checkLoginExpiry and reselects the current tab only if the session survives.
 * Two seconds after onCreate a version check is posted; its encrypted reply drives update dialogs
 * that start an APK download or open the app market, and a broadcast receiver installs the APK
 * when the download completes. The same receiver refreshes notices and switches tabs on push
 * broadcasts, while the grant overlay calls back into onGrantRequest, whose decrypted reply is
 * routed by result code in onGrantResult.
 */
package com.talnoria.elevatorguard.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import androidx.annotation.NonNull;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.AppPrefs;
import com.talnoria.elevatorguard.activities.base.BleBaseActivity;
import com.talnoria.elevatorguard.common.utils.Params;
import com.talnoria.elevatorguard.common.utils.TalkingDataTracker;
import com.talnoria.elevatorguard.common.utils.AuthCallback;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.common.utils.ApkUpdater;
import com.talnoria.elevatorguard.common.utils.CommonUtil;
import com.talnoria.elevatorguard.common.utils.CryptoUtils;
import com.talnoria.elevatorguard.common.utils.Logger;
import com.talnoria.elevatorguard.common.utils.MarketUtils;
import com.talnoria.elevatorguard.common.utils.nochtools.ActivityCollector;
import com.talnoria.elevatorguard.common.utils.network.ApiClient;
import com.talnoria.elevatorguard.constant.ApiConstants;
import com.talnoria.elevatorguard.constant.ImManager;
import com.talnoria.elevatorguard.fragment.main.HomeFragment;
import com.talnoria.elevatorguard.fragment.main.MeFragment;
import com.talnoria.elevatorguard.fragment.main.ProjectFragment;
import com.talnoria.elevatorguard.fragment.main.ScreenAdFragment;
import com.talnoria.elevatorguard.fragment.main.BankListFragment;
import com.talnoria.elevatorguard.service.MyServices;
import com.talnoria.elevatorguard.widget.ClickableRelativeLayout;
import com.talnoria.elevatorguard.widget.AuthorizeDialog;
import com.talnoria.elevatorguard.widget.CommonDialog;
import com.talnoria.elevatorguard.wxapi.WXPayEntryActivity;
import com.talnoria.netlistener.NetworkMonitor;
import com.talnoria.elevatorguard.help.AdRefreshAlarm;

import annotation.NetworkChanged;

import callback.ChildClickableControl;

import prefs.SpUtils;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主活动界面
 *
 */
public class MainMenuActivity extends BleBaseActivity implements AuthCallback {

	/**
	 * Shared preferences from YaoShiBao, assigned in onCreate; read for the stored "downloadId"
	 * passed to ApkUpdater and for the notice counters keyed by license plus notice type.
	 */
	private SharedPreferences preferences;

	private LinearLayout tabContainer;// 装载主页底部Tab的容器

	LinearLayout bottomMenu;

	private FragmentTransaction fragmentTransaction;

	private CommonUtil dataHelper; // 与手机存储相关的操作

	/**
	 * Launch mode taken from the "mode" extra (default 1). checkLoginExpiry logs out on a missing
	 * login timestamp only when it is 2, and onStop sets it to 0.
	 */
	public int mode = 1;

	private String dataDir;

	private String fromClass;

	private ClickableRelativeLayout rootLayout;

	private String mobile;

	private AuthorizeDialog grantOverlay; // 授权的遮罩界面

	private boolean loaded = false;

	private RelativeLayout homeTab;
	private RelativeLayout merchantTab;
	private RelativeLayout projectTab;
	private RelativeLayout walletTab;
	private RelativeLayout myTab;

	/**
	 * Every fragment selectTab has created, in creation order; removeAllFragments hides all of
	 * them, and the notice and community refreshes scan it for the HomeFragment.
	 */
	ArrayList<Fragment> fragments;

	private FragmentManager fragmentManager; // Fragment管理者

	public MeFragment meFragment; // 我的界面

	public HomeFragment homeFragment;

	public ScreenAdFragment mainFragment; // 未使用

	public Fragment miscFragment;

	public ProjectFragment projectFragment;

	public WebViewFragment merchantFragment;

	public BankListFragment walletFragment;

	private long lastBackPressTime = 0; // 上次返回按钮调用的时刻

	/**
	 * A single Runnable instance is kept so that onDestroy can remove exactly the callback that
	 * onCreate posted with a 2000 ms delay.
	 */
	private final Runnable versionCheckTask = this::checkVersion;

	/**
	 * Static, so it is shared by every instance of this activity; holds a tab index 0 to 4 set by
	 * tab clicks, the "position" launch extra, the notification broadcast and onFragmentChanged.
	 */
	public static int currentPosition;

	/**
	 * 隐藏所有已添加的Fragment
	 *
	 * @param transaction
	 *            执行隐藏的事务
	 */
	private void removeAllFragments(FragmentTransaction transaction) {
		// Only queues hide operations and never commits; the caller must commit the transaction
		// for them to apply. With home and wallet created, both are hidden before selectTab shows
		// the chosen one.
		if (fragments.size() > 0) {
			Fragment fragment;
			Iterator<Fragment> iterator = fragments.iterator();

			while (iterator.hasNext()) {
				fragment = iterator.next();
				transaction.hide(fragment);
			}
		}

	}

	/**
	 * 授权结果
	 *
	 * @param endTime
	 *            结束时间，不为空时关闭授权遮罩
	 * @param response
	 *            加密的返回结果
	 */
	private void onGrantResult(String endTime, String response) {
		// A null or empty reply is ignored silently, so the overlay stays as it was.
		if (response == null || "".equals(response)) {
			return;
		}
		try {
			CryptoUtils decrypt = new CryptoUtils();
			// The reply is decrypted first and then parsed as JSON; the "code" string picks the
			// branch, and JSON or cipher setup errors are only printed, leaving the UI unchanged.
			String jsonTxt = decrypt.decrypt(response,
					"YOUR_AES_KEY", "YOUR_AES_IV");
			JSONObject json;
			json = new JSONObject(jsonTxt);
			if (json.getString("code").equals("100")) {
				// On success the token is stored from the reply; the overlay is hidden only when
				// the request carried an end time, the same value onGrantRequest sent as
				// "end_time".
				dataHelper.saveTokenFromJson(json);
				if (endTime != null) {
					grantOverlay.hide();
				}
				UiUtils.showToastOnUiThreadWithDuration(json.getString("msg"),
						Toast.LENGTH_SHORT);
			} else if (json.getString("code").equals("-400")) {
				// Code -400 logs the user out through CommonUtil.
				CommonUtil.logoutOnUi(MainMenuActivity.this);
			} else if (json.getString("code").equals("-200")) {
				UiUtils.showToastOnUiThreadWithDuration(
						json.getString("msg"), Toast.LENGTH_SHORT);
			} else if (json.getString("code").equals("-300")) {
				UiUtils.showToastOnUiThreadWithDuration(
						json.getString("msg"), Toast.LENGTH_SHORT);
				// Code -300 opens ReplaceMobileActivity in mode 1 with the stored phone number
				// after showing the server message.
				Intent intent = new Intent(MainMenuActivity.this,
						ReplaceMobileActivity.class);
				intent.putExtra("mode", 1);
				intent.putExtra("mobile", AppPrefs.getUserPhone());
				startActivity(intent);
			} else if (json.getString("code").equals("-600")) {
				UiUtils.showToastOnUiThreadWithDuration(
						json.getString("msg"), Toast.LENGTH_SHORT);
			} else if (json.getString("code").equals("-451")) {
				UiUtils.showToastOnUiThreadWithDuration(
						json.getString("msg"), Toast.LENGTH_SHORT);
				// Code -451 returns to the login screen and finishes this activity.
				startActivity(new Intent(MainMenuActivity.this,
						LoginActivity.class));
				finish();
			} else if (json.getString("code").equals("-452")) {
				UiUtils.showToastOnUiThreadWithDuration(
						json.getString("msg"), Toast.LENGTH_SHORT);
			} else if (json.getString("code").equals("-453")) {
				UiUtils.showToastOnUiThreadWithDuration(
						json.getString("msg"), Toast.LENGTH_SHORT);
			} else {
				// Any code not matched above shows the generic authority-fail text instead of the
				// server message.
				UiUtils.showToastOnUiThreadWithDuration(
						getResources().getString(R.string.authority_fail),
						Toast.LENGTH_SHORT);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * 安装未知来源应用权限的请求码
	 */
	public static final int UNKNOWN_SOURCES_REQUEST = 1000;

	/**
	 * 开始下载
	 *
	 * @param newAppVersionCode
	 *            检测到的新版本versionCode
	 * @param strLastVersionName
	 *            检测到的新版本versionName
	 * @param downloadUrl
	 *            下载地址
	 * @param dialog
	 *            提示界面
	 * @param which
	 */
	private void startDownload(int newAppVersionCode, String strLastVersionName, String downloadUrl, DialogInterface dialog,
			int which) {
        // Passes the stored "downloadId" (-1 when none is saved) together with the version data to
        // ApkUpdater; the dialog and button index are not used.
        new ApkUpdater().handleDownload(MainMenuActivity.this, preferences.getLong("downloadId", -1), newAppVersionCode, strLastVersionName,downloadUrl);

	}

	private static void dismissDialog(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	/**
	 * 检测网络是否可用再进行版本更新
	 *
	 * @param newAppVersionCode
	 *            检测到的新版本versionCode
	 * @param strLastVersionName
	 *            检测到的新版本versionName
	 * @param downloadUrl
	 *            下载地址
	 * @param dialog
	 *            提示界面
	 * @param which
	 */
	private void checkNetworkAndDownload(final int newAppVersionCode, final String strLastVersionName, final String downloadUrl,
										 final DialogInterface dialog, int which) {

		// The prompt is dismissed before the network is inspected. Wi-Fi is checked first, so with
		// both Wi-Fi and mobile data connected the download starts without the mobile-data
		// confirmation.
		dialog.dismiss();
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetworkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileNetworkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (wifiNetworkInfo != null && wifiNetworkInfo.isConnected()) {
			// Wifi已连接
			new ApkUpdater().handleDownload(MainMenuActivity.this, preferences.getLong("downloadId", -1), newAppVersionCode, strLastVersionName,downloadUrl);
		} else if (mobileNetworkInfo != null && mobileNetworkInfo.isConnected()) {
			// 移动网络已连接
			// 提示用户继续后台下载
			final CommonDialog commonDialog = new CommonDialog(MainMenuActivity.this);
			commonDialog.setTitle(getString(R.string.ImportantPrompt));
			commonDialog.setContentText(getString(R.string.network_download));
			commonDialog.setConfirmOption(getString(R.string.is),
					(dialog1, which1) -> startDownload(newAppVersionCode, strLastVersionName, downloadUrl, dialog1, which1));
			commonDialog.setCancelOption(getString(R.string.not),
					(dialog1, which1) -> dismissDialog(dialog1, which1));
			commonDialog.show();
		} else {
			// 没网
			UiUtils.showToastOnUiThreadWithDuration("网络不可用", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 打开应用市场
	 *
	 * @param dialog
	 *            提示对话框
	 * @param which
	 */
	private void openMarket(DialogInterface dialog, int which) {
		// Opens the market page for this package; a false return means no market could be opened,
		// which is reported with a long toast.
		if (!MarketUtils.goToMarket(MainMenuActivity.this,
				"com.talnoria.elevatorguard", null)) {
			UiUtils.showToastOnUiThreadWithDuration(
					getString(R.string.go_market_fail), Toast.LENGTH_LONG);
		}
	}

	/**
	 * 下载更新并显示更新内容
	 *
	 * @param newAppVersionCode
	 *            检测到的新版本versionCode
	 * @param strLastVersionName
	 *            检测到的新版本versionName
	 * @param downloadUrl
	 *            下载地址
	 * @param latestAppVersionData
	 *            检测到新版本的网络请求JSON返回
	 * @param dialog
	 *            提示界面
	 * @param which
	 */
	private void downloadAndShowRemark(final int newAppVersionCode, final String strLastVersionName, final String downloadUrl,
                                       final JSONObject latestAppVersionData, DialogInterface dialog, int which) {
		// Forced-update path: the download starts at once, then a non-cancelable dialog with no
		// positive button and no dismiss control shows the "remark" text. A missing "remark" is
		// only printed, and the dialog still appears without content text.
		new ApkUpdater().handleDownload(MainMenuActivity.this, preferences.getLong("downloadId", -1), newAppVersionCode, strLastVersionName,downloadUrl);
		final CommonDialog commonDialog = new CommonDialog(MainMenuActivity.this);
		commonDialog.setDismissVisible(false);
		commonDialog.setTitle("新版更新内容");
		try {
			commonDialog.setContentText(latestAppVersionData
					.getString("remark"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		commonDialog.setCancelable(false);
		commonDialog.getPositiveButton().setVisibility(android.view.View.GONE);
		commonDialog.show();
	}

	/**
	 * 应用市场获取更新
	 *
	 * @param latestAppVersionData
	 *            检测到新版本的网络请求JSON返回
	 * @param dialog
	 *            提示界面
	 * @param which
	 */
	private void goToMarketAndShowRemark(JSONObject latestAppVersionData,
			DialogInterface dialog, int which) {
		// Forced-update path through the market: the notes dialog is shown even when opening the
		// market fails, so the user stays blocked either way.
		boolean isSuccess = MarketUtils.goToMarket(MainMenuActivity.this,
				"com.talnoria.elevatorguard", null);
		if (!isSuccess) {
			UiUtils.showToastOnUiThreadWithDuration(
					"跳转商城失败，请退出重试", Toast.LENGTH_LONG);
		}
		final CommonDialog commonDialog = new CommonDialog(MainMenuActivity.this);
		commonDialog.setDismissVisible(false);
		commonDialog.setTitle("新版更新内容");
		try {
			commonDialog.setContentText(latestAppVersionData
					.getString("remark"));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		commonDialog.setCancelable(false);
		commonDialog.getPositiveButton().setVisibility(android.view.View.GONE);
		commonDialog.show();
	}

	/**
	 * 处理版本检测结果
	 *
	 * @param msg
	 *            加密的返回结果
	 */
	private void onVersionCheckResult(String msg) {
		// A null reply does nothing. Only code 100 with "has_new" equal to 1 leads to a dialog,
		// and code -200 only shows the server message.
		if (msg != null) {
			try {
				// 获取解密实例
				CryptoUtils decrypt = new CryptoUtils();
				String jsonTxt = decrypt.decrypt(msg,
						"YOUR_AES_KEY", "YOUR_AES_IV");
				JSONObject newVersionData;
				newVersionData = new JSONObject(jsonTxt);

				if (newVersionData.getInt("code") == 100) {
					if (newVersionData.getInt("has_new") == 1) {
						String strLastVersionName = newVersionData.getString("version_name");
						// "version_code" and "update_level" arrive as strings and are parsed to
						// int; a non-numeric value throws NumberFormatException, which the generic
						// catch below prints.
						int newAppVersionCode = Integer.parseInt(newVersionData
								.getString("version_code"));
						int criticality = Integer.parseInt(newVersionData
								.getString("update_level"));
						// A null or missing "link" aborts with a server-error toast before any
						// dialog, so every later download path has a non-null URL.
						String downloadUrl = !newVersionData.isNull("link")
								? newVersionData.getString("link") : null;
						if (downloadUrl == null) {
							UiUtils.showToastOnUiThreadWithDuration(getString(R.string.serverError),
									Toast.LENGTH_SHORT);
							return;
						}
						// Level 1 is optional: confirm goes through checkNetworkAndDownload and
						// cancel opens the market. Level 2 is forced: non-cancelable, with confirm
						// downloading and cancel going to the market, both then showing the
						// blocking notes dialog. Any other level shows nothing.
						if (criticality == 1) {
							final CommonDialog commonDialog = new CommonDialog(MainMenuActivity.this);
							commonDialog.setTitle(getString(R.string.is_update));
							commonDialog.setContentText(newVersionData
									.getString("remark"));

							commonDialog.setConfirmOption(
									getResources().getString(R.string.is),
									(dialog, which) -> checkNetworkAndDownload(newAppVersionCode, strLastVersionName, downloadUrl, dialog, which));
							commonDialog.setCancelOption(getResources().getString(R.string.go_market),
									(dialog, which) -> openMarket(dialog, which));
							commonDialog.show();
						} else if (criticality == 2) {
							String title = newVersionData
									.getString("remark");
							final CommonDialog commonDialog = new CommonDialog(MainMenuActivity.this);
							commonDialog.setDismissVisible(false);
							commonDialog.setTitle(getString(R.string.is_update));
							commonDialog.setContentText(title);
							commonDialog.setCancelable(false);
							commonDialog.setConfirmOption(
									getResources().getString(R.string.is),
									(dialog, which) -> downloadAndShowRemark(newAppVersionCode, strLastVersionName, downloadUrl, newVersionData, dialog, which));
							commonDialog.setCancelOption(getResources().getString(R.string.go_market),
									(dialog, which) -> goToMarketAndShowRemark(newVersionData, dialog, which));
							commonDialog.show();
						}
					}
				} else if (newVersionData.getInt("code") == -200) {
					UiUtils.showToastOnUiThreadWithDuration(
							newVersionData.getString("msg"),
							Toast.LENGTH_SHORT);
				}
			} catch (JSONException e2) {
				e2.printStackTrace();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}


	/**
	 * 检查登录超时
	 *
	 * @return 需要退出登录时返回true
	 */
	private boolean checkLoginExpiry() {
		// 获取当前时间的UNIX时间戳
		long currentTimeStamp = System.currentTimeMillis() / 1000;
		// Returns true only after it has already called CommonUtil.logout; onResume then skips tab
		// selection.
		String userDir = dataDir;
		// The encrypted login timestamp JSON is read from preferences first, falls back to
		// timestamp.txt in the user directory, and is copied back into preferences so the file is
		// read only once.
		String timestampTxt = SpUtils.getString(
				YaoShiBao.getPreferences(), "timestamp", "");
		if ("".equals(timestampTxt)) {
			timestampTxt = dataHelper.readFile(userDir, "timestamp.txt");
			if ("".equals(timestampTxt)) {
				// With both sources empty, only mode 2 logs out here. With any other mode the
				// empty text is stored, and parsing it below throws JSONException, which is caught
				// so the method returns false.
				if (mode == 2) {
					UiUtils.showToastOnUiThreadWithDuration(
							getString(R.string.time_error),
							Toast.LENGTH_LONG);
					CommonUtil
							.logout(MainMenuActivity.this);
					return true;
				}
			}
			SpUtils.putString(YaoShiBao.getPreferences(), "timestamp",
					timestampTxt);
		}
		// ********************************判断手机时间是否正确开始***********************************

		String expireTime = YaoShiBao.getInstance()
				.getExpireTime();

		try {
			// The token expiry comes from the YaoShiBao singleton; when it is empty it is read
			// from the stored user info's "expire_time" and cached back. Missing user info logs
			// out.
			if ("".equals(expireTime)) {
				JSONObject obj = dataHelper.readUserInfo(userDir);
				if (obj == null) {
					UiUtils.showToastOnUiThreadWithDuration(
							getString(R.string.local_data_error), Toast.LENGTH_LONG);
					CommonUtil.logout(MainMenuActivity.this);
					return true;
				}
				expireTime = obj.getString("expire_time");
				YaoShiBao
						.getInstance().setExpireTime(
						expireTime);
			}
			// Expiry and the decrypted stored timestamp are both compared with currentTimeStamp,
			// which is in seconds.
			long expiryStamp = Long.parseLong(expireTime); // 过期时间
			JSONObject timestampJson = new JSONObject(timestampTxt);
			// 将存储的时间戳解码
			long stampFile = Long.parseLong(CommonUtil.decrypt(timestampJson
					.getString("timestamp")));
			int loginCount = timestampJson.getInt("loginCount");
			// Tolerates a device clock behind the last login by under 259200 s (3 × 86400, three
			// days) for at most six such starts. Example: stored 1,000,100,000, now 1,000,000,000,
			// loginCount 3 gives a gap of 100,000, so the count becomes 4 and the stored time is
			// unchanged.
			if (currentTimeStamp < stampFile && loginCount <= 5 && stampFile - currentTimeStamp < 259200L) {
				// 当前时间 < 上次登录时间 允许3天的手机时间误差<3天（只要在3天内，存进去时间不变）
				dataHelper.saveLoginCount(mobile,
						timestampJson, loginCount + 1);
			} else if (currentTimeStamp >= stampFile && expiryStamp > currentTimeStamp) {
                // 当前时间 >= 上次登录时间 token过期时间 > 当前时间，每次登录都把文件里的时间戳更新为当前时间
				timestampJson.put("timestamp", CommonUtil
						.encryptString(Long.toString(currentTimeStamp)));
				// Clock not behind and token still valid: the stored timestamp is rewritten to the
				// current time, encrypted, and the count resets to 0. Example: stored
				// 1,000,000,000, now 1,000,050,000, expiry 1,001,000,000 stores 1,000,050,000.
				dataHelper.saveLoginCount(mobile,
						timestampJson, 0);
			} else {
				// Every remaining case logs out: clock behind by three days or more, more than
				// five tolerated starts, or an expired token. Only the toast text differs.
				if ("".equals(timestampTxt)) {
					UiUtils.showToastOnUiThreadWithDuration(
							getString(R.string.sdcard_error),
							Toast.LENGTH_LONG);
					CommonUtil
							.logout(MainMenuActivity.this);
					return true;

				} else {

					UiUtils.showToastOnUiThreadWithDuration(
							getString(R.string.time_error),
							Toast.LENGTH_LONG);

					CommonUtil
							.logout(MainMenuActivity.this);
					return true;

				}
			}
			// *******************************判断手机时间是否正确结束*********************************
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 将所有tab图片设置为默认色
	 */
	private void resetTabIcons()
	{
		//主页图标变灰
		((ImageButton) homeTab.findViewById(R.id.btn_tab_bottom_home)).setBackgroundResource(R.mipmap.bottom_home_normal);
		((TextView) homeTab.findViewById(R.id.tv_home)).setTextColor(getResources().getColor(R.color.text_normal));
		//商城图标变灰
		((ImageButton) merchantTab.findViewById(R.id.btn_tab_bottom_merchant)).setBackgroundResource(R.mipmap.bottom_merchant_normal);
		((TextView) merchantTab.findViewById(R.id.tv_merchant)).setTextColor(getResources().getColor(R.color.text_normal));
		//项目图标变灰
		((ImageButton) projectTab.findViewById(R.id.btn_tab_bottom_project)).setBackgroundResource(R.mipmap.bottom_project_normal);
		((TextView) projectTab.findViewById(R.id.tv_bottom_project)).setTextColor(getResources().getColor(R.color.text_normal));
		//钱包图标变灰
		((ImageButton) walletTab.findViewById(R.id.btn_tab_bottom_wallet)).setBackgroundResource(R.mipmap.bottom_wallet_normal);
		((TextView) walletTab.findViewById(R.id.tv_bottom_wallet)).setTextColor(getResources().getColor(R.color.text_normal));
		//我的图标变灰
		((ImageButton) myTab.findViewById(R.id.btn_tab_bottom_my)).setBackgroundResource(R.mipmap.bottom_me_normal);
		((TextView) myTab.findViewById(R.id.tv_my)).setTextColor(getResources().getColor(R.color.text_normal));
	}

	/**
	 * 进入首页
	 * @param context
	 * @param mode
	 * @param fragmentIndex
	 */
	public static void launch(Activity context, int mode, int fragmentIndex) {
		// The two extras are read back in onCreate: "mode" into mode and "position" into
		// currentPosition, which onResume then selects.
		Intent intent = new Intent(context, MainMenuActivity.class);
		intent.putExtra("mode", mode);
		intent.putExtra("position", fragmentIndex);
		context.startActivity(intent);

	}

	/**
	 * 注册广播
	 */
	private void registerBluetoothReceiver() {
		// 注册广播接收器以接收广告、公告、通知和下载完成消息
		IntentFilter filter = new IntentFilter();
		// The three custom actions are dispatched by updateReceiver. On API 33 and above the
		// receiver is registered as not exported, so only broadcasts sent from this app reach it.
		filter.addAction("com.sylg.elevatorguard.ads.update");
		filter.addAction("com.sylg.elevatorguard.push.update");
		filter.addAction("com.sylg.elevatorguard.notification.update");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// 应用内部的广播只接收本应用发出的
			registerReceiver(updateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(updateReceiver, filter);
		}
		// The system DownloadManager completion broadcast is registered to the same receiver with
		// a separate filter; onDestroy unregisters the receiver once, covering both.
		IntentFilter downloadFilter = new IntentFilter();
		downloadFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		registerReceiver(updateReceiver, downloadFilter);
	}

	/**
	 * Fragment切换
	 */
	public void onFragmentChanged(Fragment currentFragment) {
		// Any fragment other than the home one sends the user back to tab 0; after that, every
		// HomeFragment in the list refreshes its default community.
		if (!(currentFragment instanceof HomeFragment)) {
			currentPosition = 0;
			selectTab(currentPosition);
		}
		for (Fragment fragment : fragments) {
			if (fragment instanceof HomeFragment) {
				((HomeFragment) fragment).refreshDefaultCommunity();
			}
		}
	}

	// *************************网络状态切换监听*****************************
	@NetworkChanged
	public void onNetworkTypeChanged(String networkType) {
		// Called through the NetworkChanged annotation while this activity is registered with
		// NetworkMonitor (from onCreate to onDestroy). "none" does nothing, and any other type
		// flushes pending uploads.
		switch (networkType) {
			case "none":
				// 无网
				break;
			default:
				// 上传没上传完的记录
				ApiClient.flushPendingUploads();
				break;
		}
	}

	/**
	 * 获取公告通告数据并且处理
	 */
	public void updateNoticeCount(int refresh, final int latestNoticeDisplayScheme, @NonNull final String mobile,
			final short noticeType) {
		// Queries only when refresh or latestNoticeDisplayScheme is positive. The last seen notice
		// id is read from a preference key built from AppPrefs.getBuildLicense() + noticeType,
		// defaulting to -1 when nothing is stored.
		if (refresh > 0 || latestNoticeDisplayScheme > 0) {
			// 1.更新公告
			ApiClient.queryNotifications(MainMenuActivity.this,
					String.valueOf(preferences.getInt(String.format("newNoticeId_%s", AppPrefs.getBuildLicense() + noticeType),
							-1)),
					mobile, noticeType,
					new ApiClient.ResponseCallback() {

						@Override
						public void onResult(String result) {

							// A null result still refreshes the first HomeFragment's preview: the
							// notice preview for type 1, the public notice preview for any other
							// type.
							if (result == null) {
								// 结果为空时刷新首页的公告
								for (Fragment fragment : fragments) {
									if (fragment instanceof HomeFragment) {
										if (noticeType == 1) {
											((HomeFragment) fragment).refreshNoticePreview(false);
										} else {
											((HomeFragment) fragment).refreshPubNoticePreview(false);
										}
										break;
									}
								}
								return;
							}
							// A non-null result refreshes the preview only when there are unread
							// notices for this type, the mobile string is empty, or a display
							// scheme was requested.
							if (preferences.getInt(String.format("unreadNoticeCount_%s", AppPrefs.getBuildLicense() + noticeType), 0) > 0
									|| "".equals(mobile)
									|| latestNoticeDisplayScheme > 0) {
								// 有未读公告时刷新首页的公告
								for (Fragment fragment : fragments) {
									if (fragment instanceof HomeFragment) {
										if (noticeType == 1) {
											((HomeFragment) fragment).refreshNoticePreview(false);
										} else {
											((HomeFragment) fragment).refreshPubNoticePreview(false);
										}
										break;
									}
								}

							}
						}

					});
		}
	}

	/**
	 * 加载广告图片和链接
	 *
	 */
	public void loadAdBitmaps(ArrayList<Bitmap> bitmaps, ArrayList<String> ad_links) {
		// Fills the two caller lists in place from the ad JSON saved in the user directory and the
		// image files in its "ads" folder, which is created if missing.
		JSONObject obj = dataHelper.readAds(dataDir);
		// 读取本地保存的广告信息
		if (obj != null) {
			try {
				JSONArray ads = new JSONArray(obj.getString("ads"));
				File foloder = new File(dataDir + "/ads/");
				if (!foloder.exists()) {
					foloder.mkdir();
				}

				String[] imageFiles = foloder.list();

				// The lists are cleared and refilled only when the number of files equals the
				// number of ads; otherwise the lists are left as passed in, and the default fill
				// below applies only if they are empty.
				if (imageFiles.length == ads.length()) {
					bitmaps.clear();
					ad_links.clear();

					for (int i = 0; i < imageFiles.length; i++) {
						// File names containing "bg" go through the same bounds-then-decode steps
						// but are never added to bitmaps or ad_links.
						if (imageFiles[i].contains("bg")) {
							// 加载背景图
							BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
							// Two-pass decode: the first pass with inJustDecodeBounds only reads
							// the image size into bitmapOptions, and computeInSampleSize uses it
							// before the real decode.
							bitmapOptions.inJustDecodeBounds = true;
							BitmapFactory.decodeFile(
									foloder + "/" + imageFiles[i],
									bitmapOptions);

							bitmapOptions.inSampleSize = dataHelper
									.computeInSampleSize(bitmapOptions, -1,
											160000);
							bitmapOptions.inJustDecodeBounds = false;
							try {
								Bitmap temBitmap = BitmapFactory.decodeFile(foloder
										+ "/" + imageFiles[i], bitmapOptions);
								new BitmapDrawable(getResources(),
										temBitmap);
							} catch (OutOfMemoryError e) {
								e.printStackTrace();
							}

						} else {
							Bitmap temBitmap = null;
							BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
							bitmapOptions.inJustDecodeBounds = true;
							BitmapFactory.decodeFile(
									foloder + "/" + imageFiles[i],
									bitmapOptions);
							int widthPixels = getResources()
									.getDisplayMetrics().widthPixels;
							// The limit grows with screen width squared times 0.55; for a width of
							// 1080 px, 1080 × 1080 × 0.55 gives 641520.
							bitmapOptions.inSampleSize = dataHelper
									.computeInSampleSize(bitmapOptions, -1,
											(int) (widthPixels
													* widthPixels * 0.55));
							bitmapOptions.inJustDecodeBounds = false;

							try {
								temBitmap = BitmapFactory.decodeFile(foloder
										+ "/" + imageFiles[i], bitmapOptions);
							} catch (OutOfMemoryError e) {
								e.printStackTrace();
							}

							if (temBitmap != null) {
								bitmaps.add(temBitmap);

								// Adds the link of every ad whose "name" occurs in the file name,
								// so one bitmap can receive no link or several, and the two lists
								// can differ in length.
								for (int j = 0; j < ads.length(); j++) {
									JSONObject ad = new JSONObject(ads.get(j)
											.toString());

									if (imageFiles[i].contains(ad.get("name")
											.toString())) {
										ad_links.add(ad.get("link").toString());
									}
								}

							}
						}
					}

				}

			} catch (JSONException e2) {
				e2.printStackTrace();
			}
		}
		// With nothing loaded, the same default image is added twice with one identical link each,
		// so callers always get at least two entries.
		if (bitmaps.size() == 0) {
			// Add default images here
			Bitmap defaultAd = BitmapFactory.decodeResource(getResources(),
					R.mipmap.main_pager_iv_00);
			bitmaps.add(defaultAd);
			ad_links.add("http://weibo.com/");
			bitmaps.add(defaultAd);
			ad_links.add("http://weibo.com/");
		}
	}

	/**
	 * 主页底部tab选择
	 *
	 * @param i
	 */
	@SuppressLint("NewApi")
    public void selectTab(int i) {
		// Each call starts a fresh transaction, hides every known fragment and greys all tabs,
		// then highlights index i. The fragment is created and added the first time and only shown
		// afterwards. Tabs 0 to 4 map to home, merchant web view, project, wallet and me.
		fragmentTransaction = fragmentManager.beginTransaction();
		// 隐藏所有Fragmengt
		removeAllFragments(fragmentTransaction);
		resetTabIcons();
		// 进行对应的Fragment处理
		switch (i) {
			case 0:// 首页
				//图片与字体的颜色都选中
				((ImageButton) homeTab.findViewById(R.id.btn_tab_bottom_home)).setBackgroundResource(R.mipmap.bottom_home_selected);
				((TextView) homeTab.findViewById(R.id.tv_home)).setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.common_theme_color));
				if (homeFragment == null) {
					homeFragment = new HomeFragment();
					fragments.add(homeFragment);
					fragmentTransaction.add(R.id.id_content, homeFragment);
				} else {
					fragmentTransaction.show(homeFragment);
				}
				fragmentTransaction.commit();
				break;
			case 1://商城
				//图片与字体的颜色都选中
				((ImageButton) merchantTab.findViewById(R.id.btn_tab_bottom_merchant)).setBackgroundResource(R.mipmap.bottom_merchant_selected);
				((TextView) merchantTab.findViewById(R.id.tv_merchant)).setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.common_theme_color));
				if (merchantFragment == null) {
					merchantFragment = new WebViewFragment();
					fragments.add(merchantFragment);
					fragmentTransaction.add(R.id.id_content, merchantFragment);
				} else {
					fragmentTransaction.show(merchantFragment);
				}
				fragmentTransaction.commit();
				break;
			case 2:// 项目
				//图片与字体的颜色都选中
				((ImageButton) projectTab.findViewById(R.id.btn_tab_bottom_project)).setBackgroundResource(R.mipmap.bottom_project_selected);
				((TextView) projectTab.findViewById(R.id.tv_bottom_project)).setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.common_theme_color));
				if (projectFragment == null) {
					projectFragment = new ProjectFragment();
					fragments.add(projectFragment);
					fragmentTransaction.add(R.id.id_content, projectFragment);
				} else {
					fragmentTransaction.show(projectFragment);
				}
				fragmentTransaction.commit();
				break;
			case 3:// 钱包
				//图片与字体的颜色都选中
				((ImageButton) walletTab.findViewById(R.id.btn_tab_bottom_wallet)).setBackgroundResource(R.mipmap.bottom_wallet_selected);
				((TextView) walletTab.findViewById(R.id.tv_bottom_wallet)).setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.common_theme_color));
				if (walletFragment == null) {
					walletFragment = new BankListFragment();
					fragments.add(walletFragment);
					fragmentTransaction.add(R.id.id_content, walletFragment);
				} else {
					fragmentTransaction.show(walletFragment);
				}
				fragmentTransaction.commit();

				break;
			case 4:// 我的
				//图片与字体的颜色都选中
				((ImageButton) myTab.findViewById(R.id.btn_tab_bottom_my)).setBackgroundResource(R.mipmap.bottom_me_selected);
				((TextView) myTab.findViewById(R.id.tv_my)).setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.common_theme_color));
				if (meFragment == null) {
					meFragment = new MeFragment();
					fragments.add(meFragment);
					fragmentTransaction.add(R.id.id_content, meFragment);
				} else {
					fragmentTransaction.show(meFragment);
				}
				fragmentTransaction.commit();
				break;

			// Any other index commits nothing, so the hides are never applied while all tab icons
			// stay greyed.
			default:
				break;
		}
	}

	/**
	 * 广播接收(广告、公告、通知和下载完成)
	 */
	private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Intents without an action are ignored.
			String action = intent.getAction();
			if (action != null) {
				if (action.equals("com.sylg.elevatorguard.ads.update")) {
					// 广告更新通知，不做处理
				} else if (action.equals("com.sylg.elevatorguard.push.update")) {
					// 更新公告通知
					int updateType = intent.getIntExtra("type", 0);
					// Type 0 returns at once. Type 1 refreshes both notice types 1 and 2 with
					// mobile "1", and any other type does nothing.
					if (updateType == 0) {
						// type=0，不更新
						return;
					} else {
						if (updateType == 1) {
							updateNoticeCount(1, 0, "1", (short) 1);
							updateNoticeCount(1, 0, "1", (short) 2);
						}
					}
				} else if (action.equals("com.sylg.elevatorguard.notification.update")) {
					// 通知消息的处理
					currentPosition = intent.getIntExtra("position", 0);
					selectTab(currentPosition);

				} else if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
					// 下载完成
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0安装适配
						boolean hasinstallpremision = context.getPackageManager().canRequestPackageInstalls();
						if (!hasinstallpremision){
							UiUtils.showToastOnUiThreadWithDuration("没有安装apk的权限", Toast.LENGTH_SHORT);
							Uri packageUri = Uri.parse("package:" + MainMenuActivity.this.getPackageName());
							Intent intent1 = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
							startActivityForResult(intent1, UNKNOWN_SOURCES_REQUEST);
							return;
						}else {
							new ApkUpdater().installApk(context);
						}
					} else {
						new ApkUpdater().installApk(context);
					}
				}
			}
		}
	};

	/**
	 * Empty AuthCallback hook; grant replies are handled by onGrantResult through the request
	 * callback instead.
	 */
	@Override
	public void onSuccess(JSONObject result) {
	}

	/**
	 * 显示遮罩，授权或者取消授权
	 *
	 * @param op  打开还是关闭
	 * @param key 钥匙名
	 */
	public void showGrantOverlay(String op, String key) {
		// The overlay is built once and added above the whole content at full size; later calls
		// reuse it and only reset its callback and key before showing it for op.
		if (grantOverlay == null) {
			grantOverlay = new AuthorizeDialog(this);
			// 添加到最顶层布局
			addContentView(grantOverlay.view,
					new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.MATCH_PARENT,
							RelativeLayout.LayoutParams.MATCH_PARENT));
		}
		grantOverlay.setCallback(this);
		grantOverlay.setKeyId(key);
		grantOverlay.show(op);

	}


	/**
	 * 检测最新版本信息
	 */
	public void checkVersion() {
		// Sends user id, device model, platform, SDK level and the installed version name and
		// code, encrypted by wrapEncryptedData, to v2/versionverify; the reply goes to
		// onVersionCheckResult.
		Params params = new Params();
		params.put("uid", AppPrefs.getUserId());
		params.put("model", CommonUtil.getDeviceModel());
		params.put("platform", "ANDROID");
		params.put("platform_version", Build.VERSION.SDK_INT);
		CommonUtil.VersionInfo versionInfo = CommonUtil
				.getVersionInfo(MainMenuActivity.this);
		String currentVersionName = versionInfo.versionName; // versionName
		int currentVersionCode = versionInfo.versionCode; // versionCode
		params.put("app_version", currentVersionName);
		params.put("app_version_code", currentVersionCode);
		// 进行加密
		HashMap<String, String> encrypted = CommonUtil.wrapEncryptedData(params);
		JSONObject object = new JSONObject(encrypted);
		ApiClient.executeRequestWithDialog(MainMenuActivity.this,
				ApiConstants.MAIN_HOST + "v2/versionverify", object.toString(),
				null,
				result -> onVersionCheckResult(result));
	}

	@Override
	public void onGrantRequest(String op, String keyId, final String endTime,
			String toPhone) {
		// Without a network connection only a toast is shown and no request is sent.
		if (!ApiClient.isNetworkAvailable(this)) {
			UiUtils.showToastOnUiThreadWithDuration(
					getResources().getString(R.string.checkNetworkConnection),
					Toast.LENGTH_SHORT);
			return;
		}
		String deviceId = YaoShiBao.getCurrentDeviceCode();
		Map<String, String> kvs = new HashMap<>();
		kvs.put("type", op);
		kvs.put("token", YaoShiBao.getInstance()
				.getToken(AppPrefs.getUserPhone()));
		kvs.put("key_id", keyId);
		kvs.put("device_id", deviceId);
		kvs.put("from_mobile", AppPrefs.getUserPhone());
		kvs.put("to_mobile", toPhone);
		// "end_time" is sent only when given; the same endTime is captured for onGrantResult,
		// which hides the overlay on success only in that case.
		if (endTime != null) {
			kvs.put("end_time", endTime);
		}
		// 进行加密
		HashMap<String, String> encrypted = CommonUtil.wrapEncryptedData(kvs);
		JSONObject object = new JSONObject(encrypted);
		ApiClient.executeRequestWithDialog(MainMenuActivity.this,
				ApiConstants.MAIN_HOST + "grant", object.toString(),
				"//授权钥匙和取消授权钥匙", result -> onGrantResult(endTime, result));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the unknown-sources request is handled here; super is called for every request
		// code.
		switch (requestCode) {
			case UNKNOWN_SOURCES_REQUEST:
				if (resultCode == Activity.RESULT_OK) {
					new ApkUpdater().installApk(MainMenuActivity.this);
				}
				break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The activity is registered in ActivityCollector and the fragment list is created before
		// the layout and super.onCreate, so both exist before any fragment callback or tab
		// selection.
		ActivityCollector.getInstance().addActivity(this);
		fragments = new ArrayList<>();
		dataHelper = YaoShiBao.getCommonUtil();
		UiUtils.adaptScreenWidth(this, 360);
		getWindow().setBackgroundDrawable(null);
		setContentView(R.layout.activity_main_menu);
		super.onCreate(savedInstanceState);
		// Read once here; onNewIntent does not reset it.
		mode = getIntent().getIntExtra("mode", 1);
		registerBluetoothReceiver();

		preferences = YaoShiBao.getPreferences();
		mobile = AppPrefs.getUserPhone();
		dataDir = YaoShiBao.getUserDir();
		rootLayout = (ClickableRelativeLayout) findViewById(R.id.layout_root);
		homeTab = findViewById(R.id.rl_tab_bottom_home);
		merchantTab = findViewById(R.id.rl_tab_bottom_merchant);
		projectTab = findViewById(R.id.rl_tab_bottom_project);
		walletTab = findViewById(R.id.rl_tab_bottom_wallet);
		myTab = findViewById(R.id.rl_tab_bottom_my);
		// The array order fixes each tab's index, which must match the cases in selectTab.
		RelativeLayout[] tabs = {homeTab, merchantTab, projectTab, walletTab, myTab};
		for (int t = 0; t < tabs.length; t++) {
			final int index = t;
			// A click stores the tab index in the static currentPosition before selecting it, so
			// onResume reselects the same tab.
			tabs[t].setOnClickListener(v -> selectTab(currentPosition = index));
		}

		fragmentManager = getSupportFragmentManager();

		// The tab is not selected here; onResume selects it after the login check passes.
		currentPosition = getIntent().getIntExtra("position", 0);
		NetworkMonitor.getInstance().registerActivity(this);
		// Ads are reloaded and the ad logs sent every 30 minutes while the main menu lives.
		AdRefreshAlarm.scheduleRefreshAlarm();
		// Version check deferred by 2000 ms on the shared handler; onDestroy removes it if it has
		// not run yet.
		YaoShiBao.getHandler().postDelayed(versionCheckTask, 2000);
		ImManager.registerConversationListener();
	}

	@Override
	protected void onDestroy() {
		// Undoes the registrations from onCreate (receiver, delayed version check, network
		// monitor, ad alarm, IM listener) and also stops MyServices.
		unregisterReceiver(updateReceiver);
		YaoShiBao.getHandler().removeCallbacks(versionCheckTask);
		Logger.debug(MainMenuActivity.class.getSimpleName(), "onDestroy");
		stopService(new Intent(this, MyServices.class));
		NetworkMonitor.getInstance().unregisterActivity(this);
		AdRefreshAlarm.cancelRefreshAlarm();
		ImManager.unregisterUnreadListener();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// While the grant overlay is visible, Back only hides it and is consumed.
			if (grantOverlay != null && grantOverlay.showing) {
				grantOverlay.hide();
				return true;
			}
			// 在这里处理Back键的逻辑
			if (System.currentTimeMillis() - lastBackPressTime > 2000) {
				UiUtils.showToastOnUiThreadWithDuration(
						"再按一次退出程序", Toast.LENGTH_SHORT);
				lastBackPressTime = System.currentTimeMillis();
			} else {
				YaoShiBao
						.getInstance().exitApp();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Keeps the "from" extra for onResume, which switches to tab 0 when it equals the string
		// form of the WXPayEntryActivity class.
		fromClass = intent.getStringExtra("from");
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TalkingDataTracker.getInstance().onPageEnd(this,
				getString(R.string.talkingData_pageName_home));
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		TalkingDataTracker.getInstance().onPageStart(this,
				getString(R.string.talkingData_pageName_home));
		// If checkLoginExpiry has logged out, no tab is selected. Otherwise the current tab is
		// shown, and a return from the payment entry forces tab 0 and clears fromClass so it
		// applies only once.
		if (!checkLoginExpiry()) {
			selectTab(currentPosition);
			if (fromClass != null) {
				if (fromClass.equals(WXPayEntryActivity.class.toString())) {
					selectTab(0);
					fromClass = null;
				}
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {

		removeAllFragments(fragmentManager.beginTransaction());
		// From here on this instance's mode is 0, so the mode 2 logout branch in checkLoginExpiry
		// no longer applies to it.
		mode = 0;

		Logger.debug("MainMenuActivity", "onStop");
		super.onStop();
	}

	@Override
	public ChildClickableControl createKeyConfig() {
		// Looks the root view up itself when the field is still unset, so it returns the layout
		// even if called before onCreate assigns rootLayout.
		if (rootLayout == null) {
			rootLayout = (ClickableRelativeLayout) findViewById(R.id.layout_root);
		}
		return rootLayout;
	}
}
