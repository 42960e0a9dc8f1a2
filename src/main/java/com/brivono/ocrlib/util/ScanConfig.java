package com.brivono.ocrlib.util;

/**
 * 类名称：ScanConfig
 * OCR 库的运行配置
 */
public class ScanConfig {

	/**
	 * 是否输出调试日志，由 OcrScanner.setDebugEnabled 设置
	 */
	public static boolean debugEnabled = false;
}
