/*
 * Implements the scanner facade. startIdCardScan and startBankCardScan write scan options into a
 * caller's Intent, and onIdCardResult and onBankCardResult turn the Intent returned by the scan
 * screens into extras under the OcrScanner keys. For failure codes they show a toast instead.
 * scanSide and jpegQuality are static so that ScanIDCardActivity can read what the last
 * startIdCardScan stored. That call must run before the scan screen reports a result, or the
 * screen keeps scanSide 0 and accepts neither side.
 */
package com.brivono.ocrlib.impl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.sensetime.idcard.IDCardRecognizer;
import com.brivono.ocrlib.util.Logger;
import com.brivono.ocrlib.util.ScanConfig;

import java.io.ByteArrayOutputStream;

/**
 * 类名称：OcrScannerImpl
 */
public class OcrScannerImpl implements OcrScanner {

	private static OcrScannerImpl instance;
	/**
	 * 上下文
	 */
	public static Context appContext = null;
	private String tag = "OcrLib";
	/**
	 * 身份证扫描参数
	 */
	public static int scanSide;
	public static int jpegQuality;

	/*
	 * we use this object to initialize the service.
	 */
	public static void initService(Context context) {
		com.sensetime.service.a_2 lm = com.sensetime.service.a_2.h(context);
		String license = "";
		lm.e(license, "");
	}

	/*
	 * try to get the OcrScannerImpl instance, creating it on the first call
	 */
	public static OcrScannerImpl create(Context context) {
		// appContext is replaced on every create call, even when the instance already exists, so
		// toasts use the context passed in most recently.
		appContext = context;
		if (instance == null) {
			instance = new OcrScannerImpl(context);
		}
		return instance;
	}

	/*
	 * constructor.
	 */
	private OcrScannerImpl(Context context) {
	}

	@Override
	public void setDebugEnabled(boolean debugEnabled) {
		ScanConfig.debugEnabled = debugEnabled;
	}

	@Override
	public void setLicense(String dialogEnabled, String userId) {
		// This looks up the service object for appContext, which stays null until create has run.
		com.sensetime.service.a_2.h(appContext).e(dialogEnabled, userId);
	}


	@Override
	public void startIdCardScan(Intent idCardActivity, int scanSide, int jpegQuality) {
		Logger.log(4, tag, "startScanIDCardActivity start");
		// These are assigned through this, but the fields are static, so ScanIDCardActivity reads
		// the same values.
		this.scanSide = scanSide;
		this.jpegQuality = jpegQuality;
		// 扫描提示语
		if (this.scanSide == 1) {        //扫面正面
			idCardActivity.putExtra("com.sensetime.card.scanTips", "请将身份证正面与扫描边缘对齐\n并保持稳定和图像清晰");
		} else if (this.scanSide == 2) {    //扫面反面
			idCardActivity.putExtra("com.sensetime.card.scanTips", "请将身份证反面与扫描边缘对齐\n并保持稳定和图像清晰");
		}
		// 设置方向
		idCardActivity.putExtra("com.sensetime.card.orientation", 1);
		//设置识别过程中识别的模式
		idCardActivity.putExtra("com.sensetime.idcard.recognizeMode", IDCardRecognizer.b_2.SMART);
		// 设置跟人脸相关参数
		idCardActivity.putExtra("com.sensetime.idcard.face", true);
		//获取原图，根据情况选择是否传值
		idCardActivity.putExtra("com.sensetime.card.image", true);
		//获取截图，根据情况选择是否传值
		idCardActivity.putExtra("com.sensetime.card.rectifiedImage", true);

		Logger.log(4, tag, "startScanIDCardActivity stop");
	}

	/**
	 * 该方法是身份证扫描结果回调处理；
	 * 根据resultCode对身份证正反面数据取值进行不同的操作
	 */
	@Override
	public void onIdCardResult(int resultCode, Intent data) {
		Logger.log(4, tag, "ScanIDCardActivityResult start");
		// 扫描结果处理
		if (resultCode == 1) {
			// 获取检测到的数据
			com.sensetime.idcard.a_2 idCardResult = (com.sensetime.idcard.a_2) data.getParcelableExtra("com.sensetime.card.scanResult");
			// These bytes are present when the scan screen was launched with the rectifiedImage
			// flag. They are also copied unchanged to EXTRA_PICTURE.
			byte[] array = data.getByteArrayExtra("com.sensetime.card.rectifiedImage");
			Bitmap rectifiedBitmap = null;
			if (array != null) {
				// The bytes are decoded here only to size the avatar crop in the front branch.
				rectifiedBitmap = BitmapFactory.decodeByteArray(array, 0, array.length);
				data.putExtra(EXTRA_PICTURE, array);
			}
			if (idCardResult == null) {
				Toast.makeText(appContext, "身份证识别结果出现异常", Toast.LENGTH_SHORT).show();
			} else {
				// 检测到身份证正面信息
				if (idCardResult.f() == com.sensetime.idcard.a_2.b_2.FRONT) {
					// 正面数据处理，取出
					data.putExtra(EXTRA_SIDE, EXTRA_SIDE_FRONT);
					data.putExtra(EXTRA_NAME, idCardResult.m());
					data.putExtra(EXTRA_SEX, idCardResult.o());
					// Crops a fixed region of the rectified image, dividing before multiplying.
					// For an 800x500 image, x = 800/8*5 = 500, y = 500/7 = 71, width = 800/3 = 266
					// and height = 500/5*3 = 300. The crop therefore spans x 500 to 766 and y 71
					// to 371, and it is encoded at the same jpegQuality as the scan screen uses.
					int h = rectifiedBitmap.getHeight();
					int w = rectifiedBitmap.getWidth();
					Bitmap avatar = Bitmap.createBitmap(rectifiedBitmap, w / 8 * 5, h / 7, w / 3, h / 5 * 3);
					ByteArrayOutputStream outStream = new ByteArrayOutputStream();
					avatar.compress(Bitmap.CompressFormat.JPEG, this.jpegQuality, outStream);
					data.putExtra(EXTRA_AVATAR, outStream.toByteArray());
					data.putExtra(EXTRA_NATION, idCardResult.n());
					data.putExtra(EXTRA_DATE, idCardResult.i());
					data.putExtra(EXTRA_ADDRESS, idCardResult.g());
					data.putExtra(EXTRA_ID, idCardResult.k());
				} else if (idCardResult.f() == com.sensetime.idcard.a_2.b_2.BACK) {// 检测到身份证反面信息
					// Back side results carry only the authority and the validity period. The
					// picture bytes were already copied above for both sides.
					data.putExtra(EXTRA_SIDE, EXTRA_SIDE_BACK);
					data.putExtra(EXTRA_AUTHORITY, idCardResult.h());
					data.putExtra(EXTRA_VALIDITY, idCardResult.p());
				} else {
					// 身份证识别结果出现异常；
					Toast.makeText(appContext, "身份证识别结果出现异常", Toast.LENGTH_SHORT).show();
				}
			}
		} else if (resultCode == 2) {
			// 摄像头不可用，或用户未授权使用
			Toast.makeText(appContext, "摄像头不可用，或用户拒绝授权使用", Toast.LENGTH_SHORT).show();
		} else if (resultCode == 3) {
			// Recognizer无法初始化
			Toast.makeText(appContext, "Recognizer无法初始化", Toast.LENGTH_SHORT).show();
		} else if (resultCode == 0) {
			// 取消
			Toast.makeText(appContext, "扫描被取消", Toast.LENGTH_SHORT).show();
		} else {
			// 未知结果
			Toast.makeText(appContext, "未知结果", Toast.LENGTH_SHORT).show();
		}
		Logger.log(4, tag, "ScanIDCardActivityResult stop");
	}

	/**
	 * 该方法中完成对银行卡扫描的设置;
	 * 在Intent中设置了扫描方向、扫描提示语和截图选项
	 */
	@Override
	public void startBankCardScan(Intent bankCardActivity) {
		Logger.log(4, tag, "startScanBankCardActivity start");
		// 设置方向
		bankCardActivity.putExtra("com.sensetime.card.orientation", 1);
		// 扫描过程的提示语
		bankCardActivity.putExtra("com.sensetime.card.scanTips", "请将银行卡正面与扫描边缘对齐，并保持设备稳定");
		// 获取截图，根据情况选择是否传值
		bankCardActivity.putExtra("com.sensetime.card.rectifiedImage", true);
		Logger.log(4, tag, "startScanBankCardActivity stop");
	}


	/**
	 * 该方法是银行卡扫描结果的回调方法；
	 * 扫描结果有银行卡数字、以及银行卡的详细信息，截图等；
	 * resultCode == 1 表示扫描结果OK
	 */
	@Override
	public void onBankCardResult(int resultCode, Intent data) {
		Logger.log(4, tag, "ScanBankCardActivityResult start");
		// 扫描结果处理，resultCode == 1 表示扫描结果ok
		if (resultCode == 1) {
			// The same scanResult key is used as in the ID card flow. The rectified bytes are
			// copied to EXTRA_BITMAP whether or not the result parsed.
			com.sensetime.bankcard.a_2 bankCardResult = (com.sensetime.bankcard.a_2) data.getParcelableExtra("com.sensetime.card.scanResult");
			byte[] array = data.getByteArrayExtra("com.sensetime.card.rectifiedImage");
			if (array != null) {
				data.putExtra(EXTRA_BITMAP, array);
			}
			if (bankCardResult != null) {
				// 卡号按每四位一组分隔显示
				StringBuffer rightCardNumber = new StringBuffer();
				// Counts four-character groups, rounded up. A 19-digit number gives 19/4+1 = 5
				// groups and a 16-digit one gives 4. An empty number gives 0 groups and leaves the
				// text empty.
				int length = bankCardResult.h().length() % 4 == 0 ?
						bankCardResult.h().length() / 4 :
						bankCardResult.h().length() / 4 + 1;
				for (int i = 0; i < length; i++) {
					// 最后一组数字
					if (i == length - 1) {
						// The last group takes whatever remains, 1 to 4 characters; for 19 digits
						// it is substring(16, 19).
						rightCardNumber.append(bankCardResult.h().substring(i * 4, bankCardResult.h().length()));
					} else {
						rightCardNumber.append(bankCardResult.h().substring(i * 4, i * 4 + 4));
					}
					// A space follows every group, including the last, so 16 digits become four
					// groups of four with a trailing space.
					rightCardNumber.append(" ");
				}
				data.putExtra(EXTRA_NUMBER, rightCardNumber.toString());
				// 银行名称
				data.putExtra(EXTRA_BANK_NAME, bankCardResult.b());
				// 发卡机构代码
				data.putExtra(EXTRA_BANK_ID_NUMBER, bankCardResult.a());
				// 银行卡名称
				data.putExtra(EXTRA_CARD_NAME, bankCardResult.c());
				// 银行卡类型
				data.putExtra(EXTRA_CARD_TYPE, bankCardResult.d());
			} else {
				// The bank card path shows its toasts with LENGTH_LONG, while the ID card path
				// uses LENGTH_SHORT.
				Toast.makeText(appContext, "银行卡识别结果出现异常", Toast.LENGTH_LONG).show();
			}
		} else if (resultCode == 2) {
			// 摄像头不可用，或用户未授权使用
			Toast.makeText(appContext, "摄像头不可用，或用户拒绝授权使用", Toast.LENGTH_LONG).show();
		} else if (resultCode == 3) {
			// Recognizer无法初始化
			Toast.makeText(appContext, "Recognizer无法初始化" + appContext.getPackageName(), Toast.LENGTH_LONG).show();
		} else if (resultCode == 0) {
			// 取消
			Toast.makeText(appContext, "扫描被取消", Toast.LENGTH_LONG).show();
		} else {
			// 未知结果
			Toast.makeText(appContext, "未知结果", Toast.LENGTH_LONG).show();
		}
		Logger.log(4, tag, "ScanBankCardActivityResult stop");
	}


}
