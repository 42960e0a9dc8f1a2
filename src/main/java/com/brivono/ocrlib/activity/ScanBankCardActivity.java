/*
 * Adds a close button and a torch toggle on top of the bank card scanning screen it inherits from
 * com.sensetime.bankcard.b_2. On each onResume, loadCamera uses reflection to read the Camera from
 * field m of d_2 on the object that d() returns. The flash methods then change that Camera's flash
 * mode, and onPause switches the flash off. The flashOn field holds the toggle state and decides
 * which icon is shown.
 */
package com.brivono.ocrlib.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sensetime.card.d_2;
import com.brivono.ocrlib.util.AssetUtils.DrawableUtils;
import com.brivono.ocrlib.util.DensityUtils;
import com.brivono.ocrlib.util.Logger;

import java.lang.reflect.Field;

/**
 * SenseID Overlay
 */
public class ScanBankCardActivity extends com.sensetime.bankcard.b_2 {

	private String tag = "ScanBankCardActivity";
	private Context activityContext;
	private ImageView closeButton;
	private ImageView flashButton;
	private Camera camera = null;
	/**
	 * The flash button's click listener reads this toggle state. The flash methods set it and the
	 * icon before they touch the camera, so both change even when camera is null.
	 */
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
			// This runs on every onResume, so camera is read from the scanner again each time the
			// screen comes back.
			camera = (Camera) field.get(d());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.log(4, tag, "onCreate");
		super.onCreate(savedInstanceState);
		activityContext = this;

		// The window decor view is cast to FrameLayout so both buttons are drawn over whatever
		// content the inherited scanner screen sets up.
		FrameLayout frameLayout = (FrameLayout) getWindow().getDecorView();

		// add back button
		closeButton = new ImageView(activityContext);
		closeButton.setImageDrawable(DrawableUtils.getDrawable("scan_back.png"));
		// The close button is 50dp square with 20dp padding on the top and left only, so its image
		// is drawn in the remaining 30dp area toward the bottom right.
		int size = DensityUtils.dpToPx(getApplicationContext(), 50.0F);
		int padding = DensityUtils.dpToPx(getApplicationContext(), 20.0F);
		closeButton.setPadding(padding,padding,0,0);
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
		// The 40dp size is reused as the bottom margin, so the button sits one button height above
		// the bottom edge, centred horizontally.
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
		// Turning the torch off on pause keeps it from staying lit while the screen is hidden, and
		// resets flashOn and the icon for the next resume.
		turnOffFlash();
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadCamera();
	}

	private void turnOnFlash() {
		flashOn = true;
		flashButton.setImageDrawable(DrawableUtils.getDrawable("flashlight_on.png"));
		if (camera != null) {
			Camera.Parameters parameters = camera.getParameters();
			parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			camera.setParameters(parameters);
		}
	}

	private void turnOffFlash() {
		flashOn = false;
		flashButton.setImageDrawable(DrawableUtils.getDrawable("flashlight_off.png"));
		try {
			// A null camera makes getParameters throw inside this try, so the catch also covers
			// the case where loadCamera found nothing.
			Camera.Parameters params = camera.getParameters();
			params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
