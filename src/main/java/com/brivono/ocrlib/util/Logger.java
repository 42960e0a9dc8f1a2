package com.brivono.ocrlib.util;

import android.util.Log;

/**
 * 类名称：Logger
 * OCR 库日志，只在 ScanConfig.debugEnabled 打开时输出
 */
public class Logger {

	/**
	 * 已输出的日志条数，release 时清零
	 */
	private static int count = 0;

	/**
	 * @param level android.util.Log 的级别（如 4 = Log.INFO）
	 */
	public static synchronized void log(int level, String tag, String msg) {
		if (!ScanConfig.debugEnabled) {
			return;
		}
		count++;
		Log.println(level, tag, msg == null ? "null" : msg);
	}

	/**
	 * 扫描页面关闭时调用，结束本次日志
	 */
	public static synchronized void release() {
		if (ScanConfig.debugEnabled && count > 0) {
			Log.println(Log.INFO, "OcrLib", "logger released after " + count + " lines");
		}
		count = 0;
	}
}
