/*
 * Turns one camera preview frame into a ScanResult. It hands the raw YUV bytes to the native
 * recognizer and maps each numeric field type it reports onto a named setter. Card type 0 fills
 * the front-side fields and can also save a cropped card JPEG. Card type 2 fills authority and
 * valid date. Any other type, an error flag, or a rejected detector code gives null.
 */
package com.pelrofen.idcardscan.sdk.key;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.pelrofen.idcardscan.sdk.ScanResult;
import com.pelrofen.nativelib.IDCardScan;

import java.io.File;

public class CardPreviewScanner extends IdCardScanBase {
	/**
	 * Callers must handle null. The crop is attempted only when bGetBitmap is true and photoFolder
	 * is non-empty. Corners are copied only when nAutoDetect is 1.
	 */
	public ScanResult recognizeCardPreview(byte[] yuvDataPreview, int width, int height, boolean bGetBitmap, String photoFolder, int nAutoDetect) {
		IDCardScan.Result card = new IDCardScan.Result();
		int nDetResult = IDCardScan.RecognizeCardPreview(yuvDataPreview,
				width, height, card, nAutoDetect);
		// Positive codes and -7 both continue, so 3 or -7 goes on, while 0 or -1 returns null.
		if (nDetResult <= 0 && nDetResult != -7) {
			return null;
		}
		if (card.hasError()) {
			return null;
		}
		ScanResult result = new ScanResult();
		if (card.getCardType() == 0) {
			if (nAutoDetect == 1) {
				result.setCorners(card.getCorners());
			}
			result.setFront(true);
			// The front loop stops at fieldCount, not at the array length.
			for (int i = 0; i < card.fieldCount; i++) {
				String value = card.fieldValues[i];
				switch (card.fieldTypes[i]) {
				case 0:
					result.setName(value);
					// The image work is tied to field type 0, so it runs only when that field is
					// present, once for each such field.
					if (bGetBitmap) {
						// 裁切
						Bitmap bmpSource = processPreviewBitmap(
								yuvDataPreview, width, height, card);
						if (bmpSource != null
								&& !TextUtils.isEmpty(photoFolder)) {
							Bitmap bmpCrop = cropCard(bmpSource, card);
							String strPhotoFileName = String.valueOf(getPhotoName());
							// The path is built from the same folder and name that saveBitmap
							// receives, so the recorded path points at the written file.
							String strFullPath = new File(photoFolder,
									strPhotoFileName + ".jpg")
									.getAbsolutePath();
							saveBitmap(photoFolder, strPhotoFileName + ".jpg",
									bmpCrop);
							result.setCardImagePath(strFullPath);
							// Both bitmaps are recycled after saving to free pixel memory; the
							// crop is null-checked, while bmpSource is non-null by the guard
							// above.
							if (bmpCrop != null) {
								bmpCrop.recycle();
							}
							bmpSource.recycle();
						}
					}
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
		} else if (card.getCardType() == 2) {
			result.setFront(false);
			// This loop reads every slot of fieldTypes rather than fieldCount, so fieldValues must
			// be at least as long.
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
		} else {
			return null;
		}
		return result;
	}
}
