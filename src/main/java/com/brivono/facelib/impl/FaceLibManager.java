package com.brivono.facelib.impl;

import android.content.Context;

import com.brivono.facelib.liveness.LivenessControl;
import com.brivono.facelib.util.FaceUtils;

/**
 * 活体检测入口（单例），与 OcrLibManager 对应
 */
public class FaceLibManager {

	private static FaceLibManager instance;

	/**
	 * 获取单例，并保存全局上下文（LivenessControl 加载前必须有）
	 */
	public static synchronized FaceLibManager getInstance(Context context) {
		FaceUtils.setAppContext(context.getApplicationContext());
		if (instance == null) {
			instance = new FaceLibManager();
		}
		return instance;
	}

	/**
	 * 打开活体检测
	 *
	 * @param activity 宿主 Activity
	 * @param motions  动作序列，例如 "BLINK MOUTH"
	 * @param callback 结果回调
	 */
	public void startLiveness(Context activity, String motions, LivenessResult.Callback<LivenessResult.FaceImage[]> callback) {
		new LivenessControl(activity, motions, callback).show();
	}
}
