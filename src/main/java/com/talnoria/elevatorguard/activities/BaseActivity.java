/*
 * Base activity that the app's screens extend. On creation it adapts the UI to the default width,
 * opens the "user1" preferences, reads AppPrefs.getUserPhone() into userId and takes the
 * CommonUtil instance. It tracks pause state through onPause and onResume, hides the soft keyboard
 * when a tap ends outside the focused text field, stores tokens taken from responses and can
 * switch the translucent status bar. logout stops MyServices, clears the stored preferences and
 * restarts at the login screen. checkVersion starts a chain in which VersionCheckCallback,
 * VersionCheckRunnable and the dialog listeners reach back to this activity for dialogs, resources
 * and prefs.
 */
package com.talnoria.elevatorguard.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.talnoria.elevatorguard.AppPrefs;
import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.YaoShiBao;
import com.talnoria.elevatorguard.common.utils.AuthCallback;
import com.talnoria.elevatorguard.common.utils.CommonUtil;
import com.talnoria.elevatorguard.common.utils.Params;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.common.utils.network.ApiClient;
import com.talnoria.elevatorguard.constant.ApiConstants;
import com.talnoria.elevatorguard.service.MyServices;
import com.talnoria.elevatorguard.widget.dialog.ShadeDialog;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseActivity extends AppCompatActivity {

	private int retryCount = 0;
	private Thread worker = null;
	/**
	 * Starts true and becomes false only in onResume, so it reads true before the first resume and
	 * after every pause.
	 */
	public boolean paused = true;// 是否暂停
	private boolean destroyed = false;
	int pageIndex = 0;
	List<Drawable> drawables = null;
	List<String> labels = null;
	public CommonUtil appUtils;

	SharedPreferences prefs;
	private String userId;
	private String token = "";
	private String expireTime = "";
	private String phone = "";
	private String name = "";
	private int mode = 1;
	private JSONObject json = null;
	public static final String TAG = BaseActivity.class.toString();
	Intent intent;
	Uri uri;

	/**
	 * 添加了touch事件监听,以便于点击空白处输入法键盘消失
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The keyboard check runs once per tap, on release, and the event still goes through super
		// so the touched view receives it.
		if (ev.getAction() == MotionEvent.ACTION_UP) {

			View v = getCurrentFocus();
			// When the tap lands outside the focused field, the keyboard is hidden using that
			// view's window token.
			if (CommonUtil.isTouchOutsideEditText(ev, v)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null)
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}

			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		UiUtils.adaptToDefaultWidth(this);
		// The update listeners read "downloadId" from this same file, and logout clears it.
		prefs = this.getSharedPreferences("user1", Context.MODE_PRIVATE);
		userId = AppPrefs.getUserPhone();
		// appUtils is set only here, so saveToken depends on onCreate having run.
		appUtils = CommonUtil.getInstance();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	protected void onPause() {
		super.onPause();
		paused = true;
	}

	protected void onResume() {
		super.onResume();
		paused = false;
	}

	protected void onStop() {
		super.onStop();

	}

	public void onReady() {
	};

	public void setCallback(AuthCallback callback) {
	}

	public void logout() {
		UiUtils.showToastOnUiThreadWithDuration(getResources().getString(R.string.login_outtime), Toast.LENGTH_LONG);
		stopService(new Intent(BaseActivity.this, MyServices.class));// 关掉服务
		// NEW_TASK with CLEAR_TASK empties the back stack, so Back from the login screen cannot
		// return to this one.
		startActivity(new Intent(BaseActivity.this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
		// commit writes synchronously, so the preferences are already empty when finish runs.
		prefs.edit().clear().commit();
		finish();
	}

	/**
	 * 保存返回的token及其过期时间
	 * 
	 * @param json
	 */
	public void saveToken(final JSONObject json) {
		try {
			// Only a non-blank token is stored, and a blank or absent one leaves the saved values
			// alone. If expire_time is missing, getString throws after the token is already set on
			// YaoShiBao, so appUtils.saveToken is skipped and the exception is only printed.
			if (!json.isNull("token") && json.getString("token") != null && json.getString("token").trim().length() > 0) {
				YaoShiBao.getInstance().setToken(json.getString("token"));// token值
				YaoShiBao.getInstance().setExpireTime(json.getString("expire_time"));
				appUtils.saveToken(json.getString("token"), YaoShiBao.getAppContext());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// UI相关代码
	/**
	 * 设置状态栏透明
	 */
	@TargetApi(19)
	protected void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// The flag is added with OR and removed with AND-NOT, so other window flags are kept.
			// setAttributes then applies the change.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * 检查app版本，当手动点击版本检查时候，会弹出圆圈旋转的等待对话框
	 *
	 * @param activity
	 */
	public void checkVersion(final Activity activity) {
		final ShadeDialog shadeDialog = new ShadeDialog(activity);
		// The dialog is always built because VersionCheckRunnable dismisses it. It is shown only
		// for checks started from AboutActivity.
		if (activity instanceof AboutActivity) {
			shadeDialog.show();
		}
		// Sends the user id, device model, platform, SDK level and the installed versionName and
		// versionCode.
		Params paramMap = new Params();
		paramMap.put("uid", AppPrefs.getUserId());
		paramMap.put("model", CommonUtil.getDeviceModel());
		paramMap.put("platform", "ANDROID");
		paramMap.put("platform_version", Integer.valueOf(Build.VERSION.SDK_INT));
		CommonUtil.VersionInfo versionInfo = CommonUtil.getVersionInfo(this);
		paramMap.put("app_version", versionInfo.versionName);
		paramMap.put("app_version_code", Integer.valueOf(versionInfo.versionCode));

		HashMap appendedData = CommonUtil.wrapEncryptedData(paramMap);
		JSONObject json = new JSONObject(appendedData);

		// this supplies the dialogs and prefs, while activity supplies the UI thread and the
		// AboutActivity test.
		ApiClient.postRequest(activity, ApiConstants.MAIN_HOST + "v2/versionverify", json.toString(), new VersionCheckCallback(this, activity, shadeDialog));

	}

}
