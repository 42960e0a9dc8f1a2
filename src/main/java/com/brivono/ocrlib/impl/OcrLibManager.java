/*
 * Hands out one shared OcrScanner, built by OcrScannerImpl.create on first use. Each getInstance
 * call overwrites the static appContext.
 */
package com.brivono.ocrlib.impl;

import android.content.Context;

/**
 * 类名称：OcrLibManager
 */
public class OcrLibManager {

	/**
	 * 全局上下文
	 */
	public static Context appContext = null;

	static OcrScanner instance;

	/**
	 * 获取单例
	 */
	public static OcrScanner getInstance(Context context) {
		appContext = context;
		if (instance == null) {
			instance = OcrScannerImpl.create(context);
		}
		return instance;
	}
}
