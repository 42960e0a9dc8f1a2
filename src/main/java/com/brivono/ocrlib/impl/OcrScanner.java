package com.brivono.ocrlib.impl;

import android.content.Intent;

/**
 * 类名称：OcrScanner
 */
public interface OcrScanner {

	// Scan result
	int RESULT_SUCCESS = 1;               // 识别成功
	/**
	 * ScanIDCardActivity returns 1 through setResult on success. The result handlers also treat 0
	 * as cancelled and 3 as recognizer init failure, by literal value without constants.
	 */
	int RESULT_CAMERA_ERROR = 2;          // 摄像头不可用、用户未授权
	/**
	 * Side of the ID card
	 */
	String EXTRA_SIDE = "com.brivono.ocrlib.side";
	/**
	 * Front of the ID card
	 */
	String EXTRA_SIDE_FRONT = "com.brivono.ocrlib.front";
	/**
	 * Back of the ID card
	 */
	String EXTRA_SIDE_BACK = "com.brivono.ocrlib.back";
	/**
	 * Extracted picture of ID card image
	 */
	String EXTRA_PICTURE = "com.brivono.ocrlib.picture";
	/**
	 * Name on ID card image
	 */
	String EXTRA_NAME = "com.brivono.ocrlib.name";
	/**
	 * Gender on ID card image
	 */
	String EXTRA_SEX = "com.brivono.ocrlib.sex";
	/**
	 * Avatar of ID card image
	 */
	String EXTRA_AVATAR = "com.brivono.ocrlib.avatar";
	/**
	 * Nation on ID card image
	 */
	String EXTRA_NATION = "com.brivono.ocrlib.nation";
	/**
	 * Birthday on ID card image
	 */
	String EXTRA_DATE = "com.brivono.ocrlib.date";
	/**
	 * Address on ID card image
	 */
	String EXTRA_ADDRESS = "com.brivono.ocrlib.address";
	/**
	 * ID on ID card image
	 */
	String EXTRA_ID = "com.brivono.ocrlib.id";
	/**
	 * 签发机关
	 */
	String EXTRA_AUTHORITY = "com.brivono.ocrlib.authority";
	/**
	 * 身份证有效期
	 */
	String EXTRA_VALIDITY = "com.brivono.ocrlib.validity";

	/**
	 * Picture extracted from bank card image
	 */
	String EXTRA_BITMAP = "com.brivono.ocrlib.bitmap";
	/**
	 * Number on bank card image
	 */
	String EXTRA_NUMBER = "com.brivono.ocrlib.number";
	/**
	 * Bank name on bank card image
	 */
	String EXTRA_BANK_NAME = "com.brivono.ocrlib.bankname";
	/**
	 * Bank identification number
	 */
	String EXTRA_BANK_ID_NUMBER = "com.brivono.ocrlib.bankidentificationnumber";
	/**
	 * Name of the bank card
	 */
	String EXTRA_CARD_NAME = "com.brivono.ocrlib.cardname";
	/**
	 * Bank cards type
	 */
	String EXTRA_CARD_TYPE = "com.brivono.ocrlib.cardtype";

	/**
	 * Passing 2 as scanSide selects the back and 1 the front. This matches the checks in
	 * ScanIDCardActivity.l and the tips chosen in startIdCardScan.
	 */
	int BACK_SIDE_FLAG = 2;
	int BACK_SIDE_VALUE = 2;

	/**
	 * 设置是否开启debug模式
	 */
	void setDebugEnabled(boolean debugEnabled);

	/**
	 * 设置授权信息
	 */
	void setLicense(String dialogEnabled, String userId);

	/**
	 * 该方法是身份证扫描结果回调处理；
	 * 根据resultCode对身份证正反面数据取值进行不同的操作
	 */
	void onIdCardResult(int resultCode, Intent data);

	/**
	 * 设置银行卡扫描参数
	 */
	void startBankCardScan(Intent bankCardActivity);

	/**
	 * 设置身份证扫描参数
	 */
	void startIdCardScan(Intent idCardActivity, int scanSide, int jpegQuality);

	/**
	 * 该方法是银行卡扫描结果的回调方法；
	 * 扫描结果有银行卡数字、以及银行卡的详细信息，截图等；
	 * resultCode == 1 表示扫描结果OK
	 */
	void onBankCardResult(int resultCode, Intent data);

}
