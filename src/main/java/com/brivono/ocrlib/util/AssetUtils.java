/*
 * Loads a Drawable from the app's assets with whichever library context was saved, preferring
 * OcrScannerImpl's over OcrLibManager's. Each call reads and decodes the file again. A missing
 * context or asset gives null, and a missing asset is logged only when debug logging is on.
 */
package com.brivono.ocrlib.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.brivono.ocrlib.impl.OcrLibManager;
import com.brivono.ocrlib.impl.OcrScannerImpl;

import java.io.IOException;
import java.io.InputStream;

/**
 * 类名称：AssetUtils
 * 读取 assets 目录下的图片资源
 */
public class AssetUtils {

	/**
	 * 库的全局上下文：OcrScannerImpl.create 或 OcrLibManager.getInstance 时保存
	 */
	static Context getContext() {
		return OcrScannerImpl.appContext != null ? OcrScannerImpl.appContext : OcrLibManager.appContext;
	}

	public static class DrawableUtils {

		/**
		 * @param assetName assets 下的文件名，例如 "scan_back.png"
		 * @return 图片，没有上下文或文件不存在时为 null
		 */
		public static Drawable getDrawable(String assetName) {
			Context context = getContext();
			if (context == null) {
				return null;
			}
			InputStream in = null;
			try {
				in = context.getAssets().open(assetName);
				return Drawable.createFromResourceStream(context.getResources(), null, in, assetName);
			} catch (IOException e) {
				Logger.log(6, "AssetUtils", "asset not found: " + assetName);
				return null;
			} finally {
				// The stream is closed here whether decoding returned or threw.
				if (in != null) {
					try {
						in.close();
					} catch (IOException ignored) {
					}
				}
			}
		}
	}
}
