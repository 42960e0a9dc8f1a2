/*
 * Builds a fuller ScanResult than the preview path. It times the native recognition call, copies
 * corners and confidence for both sides, and writes several JPEGs into photoFolder. For the front
 * it saves the decoded frame, an inset crop recorded as the seal image, a card crop and the whole
 * processed frame. For the back it saves the decoded frame and the processed frame. File names
 * come from base-class name getters, each bitmap is recycled right after it is saved, and the
 * rejection rules match the preview scanner.
 */
package com.pelrofen.idcardscan.sdk.key;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.pelrofen.idcardscan.sdk.ScanResult;
import com.pelrofen.nativelib.IDCardScan;

import java.io.File;

public class DetailedCardScanner extends IdCardScanBase {
	/**
	 * get detailed card info from camera preview stream on android device
	 */
	protected ScanResult recognizeCardDetailed(byte[] yuvDataPreview, int width, int height, String photoFolder, int nAutoDetect) {
		IDCardScan.Result card = new IDCardScan.Result();
		// The timing brackets only the native call; with begin 1000 and end 1042 the stored time
		// is "42".
		long begin = System.currentTimeMillis();
		int nDetResult = IDCardScan.RecognizeCardPreview(yuvDataPreview,
				width, height, card, nAutoDetect);
		long end = System.currentTimeMillis();
		// Positive detector codes and -7 are accepted; anything else returns null.
		if (nDetResult <= 0 && nDetResult != -7) {
			return null;
		}
		if (card.hasError()) {
			return null;
		}
		ScanResult result = new ScanResult();
		result.setRecognizeTime(String.valueOf(end - begin));
		if (card.getCardType() == 0) {
			result.setCorners(card.getCorners());
			result.setConfidence(card.getConfidence());
			result.setFront(true);
			for (int i = 0; i < card.fieldCount; i++) {
				String value = card.fieldValues[i];
				switch (card.fieldTypes[i]) {
				case 0:
					result.setName(value);
					break;
				case 3:
					result.setSex(value);
					break;
				case 1:
					result.setIdNumber(value);
					break;
				case 2:
					result.setNation(value);
					break;
				case 4:
					result.setAddress(value);
					break;
				case 5:
					result.setLegalAdvice(value);
					break;
				default:
					break;
				}
			}
			// Two separate bitmaps come from the same frame: this decoded one is saved as the
			// photo, and the processed one below feeds the crops.
			Bitmap bmpSource = decodeYuvPreview(yuvDataPreview, width, height,
					card);
			if (bmpSource != null && !TextUtils.isEmpty(photoFolder)) {
				// The native head image path is copied only inside this branch, so it stays unset
				// when decoding fails or photoFolder is empty.
				result.setHeadImagePath(card.headImagePath);
				String strPhotoFileName = String.valueOf(getPhotoName());
				String strFullPath = new File(photoFolder, strPhotoFileName
						+ ".jpg").getAbsolutePath();
				saveBitmap(photoFolder, strPhotoFileName + ".jpg", bmpSource);
				result.setPhotoPath(strFullPath);
				bmpSource.recycle();
			}
			// Without a usable processed bitmap or folder, no seal, card or whole image path is
			// set.
			Bitmap wholeBitmap = processPreviewBitmap(yuvDataPreview, width,
					height, card);
			if (wholeBitmap != null && !TextUtils.isEmpty(photoFolder)) {
				// Both crops are taken before wholeBitmap is saved and recycled at the end;
				// recycling earlier would leave the crops nothing to read.
				Bitmap sealBitmap = cropCardInset(wholeBitmap, card);
				// Each crop can be null independently, and a null crop just leaves its path unset.
				if (sealBitmap != null) {
					String strWholeFileName = String.valueOf(getSealName());
					String strFullPath = new File(photoFolder, strWholeFileName
							+ ".jpg").getAbsolutePath();
					saveBitmap(photoFolder, strWholeFileName + ".jpg",
							sealBitmap);
					result.setSealImagePath(strFullPath);
					sealBitmap.recycle();
				}
				Bitmap cardBmp = cropCard(wholeBitmap, card);
				if (cardBmp != null) {
					String strWholeFileName = String.valueOf(getFrontName());
					String strFullPath = new File(photoFolder, strWholeFileName
							+ ".jpg").getAbsolutePath();
					saveBitmap(photoFolder, strWholeFileName + ".jpg", cardBmp);
					result.setCardImagePath(strFullPath);
					cardBmp.recycle();
				}
				String strWholeFileName = String.valueOf(getWholeName());
				String strFullPath = new File(photoFolder, strWholeFileName
						+ ".jpg").getAbsolutePath();
				saveBitmap(photoFolder, strWholeFileName + ".jpg", wholeBitmap);
				result.setWholeImagePath(strFullPath);
				wholeBitmap.recycle();
			}
		} else if (card.getCardType() == 2) {
			result.setCorners(card.getCorners());
			result.setConfidence(card.getConfidence());
			result.setFront(false);
			// The back loop covers the full fieldTypes array, not fieldCount.
			int index = card.fieldTypes.length;
			for (int i = 0; i < index; i++) {
				String value = card.fieldValues[i];
				switch (card.fieldTypes[i]) {
				case 14:
					result.setAuthority(value);
					break;
				case 7:
					result.setValidDate(value);
					break;
				default:
					break;
				}
			}
			Bitmap bmpSource = decodeYuvPreview(yuvDataPreview, width, height,
					card);
			if (bmpSource != null && !TextUtils.isEmpty(photoFolder)) {
				result.setHeadImagePath(card.headImagePath);
				// On the back side the decoded frame is saved under getWholeName, while the
				// processed frame goes under getBackName.
				String strPhotoFileName = String.valueOf(getWholeName());
				String strFullPath = new File(photoFolder, strPhotoFileName
						+ ".jpg").getAbsolutePath();
				saveBitmap(photoFolder, strPhotoFileName + ".jpg", bmpSource);
				result.setPhotoPath(strFullPath);
				bmpSource.recycle();
			}
			Bitmap wholeBitmap = processPreviewBitmap(yuvDataPreview, width,
					height, card);
			if (wholeBitmap != null && !TextUtils.isEmpty(photoFolder)) {
				String strWholeFileName = String.valueOf(getBackName());
				String strFullPath = new File(photoFolder, strWholeFileName
						+ ".jpg").getAbsolutePath();
				saveBitmap(photoFolder, strWholeFileName + ".jpg", wholeBitmap);
				result.setWholeImagePath(strFullPath);
				wholeBitmap.recycle();
			}
		} else {
			return null;
		}
		return result;
	}
}
