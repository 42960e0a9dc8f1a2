/*
 * Overlays a close button and a torch toggle on the inherited ID card scanning screen, and uses
 * the side stored in OcrScannerImpl.scanSide to decide whether a scan result is accepted. When l
 * receives a result for the wanted side, it builds an Intent holding the result and, if the
 * launching intent asks for them, JPEG bytes of the original and rectified images. It then sets
 * result code 1 and finishes. For the other side it shows a toast and calls t(). The torch camera
 * is read by reflection in onCreate and again on each onResume, and onPause switches the torch
 * off.
 */
package com.brivono.ocrlib.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sensetime.card.d_2;
import com.brivono.ocrlib.util.AssetUtils.DrawableUtils;
import com.brivono.ocrlib.util.DensityUtils;
import com.brivono.ocrlib.util.Logger;
import com.brivono.ocrlib.impl.OcrScannerImpl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

/**
 * SenseID Overlay
 */
public class ScanIDCardActivity extends com.sensetime.idcard.b_2 {

	private String tag = "ScanIDCardActivity";
	private Context activityContext;
	private ImageView closeButton;
	private ImageView flashButton;
	private Camera camera = null;
	private boolean flashOn = false;

	/**
	 * 通过反射获取扫描器中的camera，用于开启或关闭闪光灯
	 */
	private void loadCamera() {
		Field field = null;
		try {
			field = d_2.class.getDeclaredField("m");
			field.setAccessible(true);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		try {
			// This runs from both onCreate and onResume, so camera is set before the first resume
			// and read again after each pause.
			camera = (Camera) field.get(d());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 开启闪光灯
	 */
	private void turnOnFlash() {
		flashOn = true;
		flashButton.setImageDrawable(DrawableUtils.getDrawable("flashlight_on.png"));
		// When no camera was found, only the flag and the icon change and the flash mode change is
		// skipped.
		if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			camera.setParameters(parameters);
		}
	}

	/**
	 * 关闭闪光灯
	 */
	private void turnOffFlash() {
		flashOn = false;
		flashButton.setImageDrawable(DrawableUtils.getDrawable("flashlight_off.png"));
		try {
			// A null camera throws here and is caught, so a missing camera does not escape out of
			// onPause.
			Camera.Parameters params = camera.getParameters();
			params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void l(final com.sensetime.card.a_2 scanResult, Bitmap originalBitmap, Bitmap rectifiedBitmap, Bitmap faceBitmap) {
		// This static value is set by OcrScannerImpl.startIdCardScan. A value of 1 accepts only
		// the front and 2 only the back. Any other value leaves both branches untaken, so the
		// result is neither returned nor rescanned.
		int scanSide = OcrScannerImpl.scanSide;
		if (scanSide == 1) {
			//正面扫描
			q();
			com.sensetime.idcard.a_2 idCardResult = (com.sensetime.idcard.a_2) scanResult;
			com.sensetime.idcard.a_2.b_2 nativeSide = idCardResult.f();
			if (nativeSide == com.sensetime.idcard.a_2.b_2.FRONT) {
				Logger.log(4, "IDCard", idCardResult.b());
				//通过setResult回调传值
				Intent intent = new Intent();
				//根据调用方的请求决定是否回传原图和截图
				if (getIntent() != null && getIntent().getBooleanExtra("com.sensetime.card.image", false)) {
					// This is reached only when the launching intent carries the
					// com.sensetime.card.image flag as true, which startIdCardScan writes. The
					// bitmap is compressed at OcrScannerImpl.jpegQuality, which startIdCardScan
					// stores together with scanSide.
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					originalBitmap.compress(Bitmap.CompressFormat.JPEG, OcrScannerImpl.jpegQuality, baos);
					byte[] bis = baos.toByteArray();
					intent.putExtra("com.sensetime.card.image", bis);
					try {
						baos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (getIntent() != null && getIntent().getBooleanExtra("com.sensetime.card.rectifiedImage", false)) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// These rectified bytes are what onIdCardResult decodes to build the picture
					// and the avatar crop.
					rectifiedBitmap.compress(Bitmap.CompressFormat.JPEG, OcrScannerImpl.jpegQuality, baos);
					byte[] bis = baos.toByteArray();
					intent.putExtra("com.sensetime.card.rectifiedImage", bis);
					try {
						baos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// The parcelable result is stored under the same key that onIdCardResult reads
				// back with getParcelableExtra.
				intent.putExtra("com.sensetime.card.scanResult", idCardResult);
				// Code 1 matches OcrScanner.RESULT_SUCCESS and the resultCode == 1 branch of
				// onIdCardResult.
				setResult(1, intent);
				finish();
			} else if (nativeSide == com.sensetime.idcard.a_2.b_2.BACK) {
				Logger.log(4, "IDCard", idCardResult.b());
				// Posting through runOnUiThread makes the toast show on the main thread, whichever
				// thread calls l.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast toast = Toast.makeText(getApplicationContext(), "请将身份证翻到正面", Toast.LENGTH_SHORT);
						// With CENTER gravity, a -200dp vertical offset places the hint above the
						// middle of the screen.
						toast.setGravity(Gravity.CENTER, 0, DensityUtils.dpToPx(getApplicationContext(), -200.0F));
						toast.show();
					}
				});
				// 让其继续扫描
				t();
			}
		} else if (scanSide == 2) {
			//反面扫描
			q();
			com.sensetime.idcard.a_2 idCardResult = (com.sensetime.idcard.a_2) scanResult;
			com.sensetime.idcard.a_2.b_2 nativeSide = idCardResult.f();
			// In back mode a front result is rejected the same way front mode rejects a back
			// result. A result that is neither side gets no toast and no result in either mode.
			if (nativeSide == com.sensetime.idcard.a_2.b_2.FRONT) {
				Logger.log(4, "IDCard", idCardResult.b());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast toast = Toast.makeText(getApplicationContext(), "请将身份证翻到反面", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, DensityUtils.dpToPx(getApplicationContext(), -200.0F));
						toast.show();
					}
				});
				// 让其继续扫描
				t();
			} else if (nativeSide == com.sensetime.idcard.a_2.b_2.BACK) {
				Logger.log(4, "IDCard", idCardResult.b());
				//通过setResult回调传值
				Intent intent = new Intent();
				//根据调用方的请求决定是否回传原图和截图
				if (getIntent() != null && getIntent().getBooleanExtra("com.sensetime.card.image", false)) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					originalBitmap.compress(Bitmap.CompressFormat.JPEG, OcrScannerImpl.jpegQuality, baos);
					byte[] bis = baos.toByteArray();
					intent.putExtra("com.sensetime.card.image", bis);
					try {
						baos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (getIntent() != null && getIntent().getBooleanExtra("com.sensetime.card.rectifiedImage", false)) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					rectifiedBitmap.compress(Bitmap.CompressFormat.JPEG, OcrScannerImpl.jpegQuality, baos);
					byte[] bis = baos.toByteArray();
					intent.putExtra("com.sensetime.card.rectifiedImage", bis);
					try {
						baos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				intent.putExtra("com.sensetime.card.scanResult", idCardResult);
				setResult(1, intent);
				finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.log(4, tag, "onCreate");
		super.onCreate(savedInstanceState);
		activityContext = this;
		loadCamera();

		FrameLayout frameLayout = (FrameLayout) getWindow().getDecorView();

		// add back button
		closeButton = new ImageView(activityContext);
		closeButton.setImageDrawable(DrawableUtils.getDrawable("scan_back.png"));
		int size = DensityUtils.dpToPx(getApplicationContext(), 50.0F);
		int padding = DensityUtils.dpToPx(getApplicationContext(), 20.0F);
		closeButton.setPadding(padding, padding, 0, 0);
		RelativeLayout.LayoutParams closeButtonParams = new RelativeLayout.LayoutParams(size, size);
		closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		closeButtonParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		frameLayout.addView(closeButton, closeButtonParams);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// add light flash button
		flashButton = new ImageView(activityContext);
		flashButton.setImageDrawable(DrawableUtils.getDrawable("flashlight_off.png"));
		flashButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (flashOn) {
					turnOffFlash();
				} else {
					turnOnFlash();
				}
			}
		});
		size = DensityUtils.dpToPx(getApplicationContext(), 40.0F);
		FrameLayout.LayoutParams flashButtonParams = new FrameLayout.LayoutParams(size, size);
		flashButtonParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		flashButtonParams.bottomMargin = size;
		frameLayout.addView(flashButton, flashButtonParams);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Logger.log(4, tag, "onDestroy");
		Logger.release();
	}

	@Override
	protected void onPause() {
		super.onPause();
		turnOffFlash();
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadCamera();
	}

}
