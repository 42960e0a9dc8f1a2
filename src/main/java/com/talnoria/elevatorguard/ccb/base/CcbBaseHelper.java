package com.talnoria.elevatorguard.ccb.base;

import android.content.Context;

import com.brivono.ocrlib.impl.OcrLibManager;
import com.brivono.ocrlib.impl.OcrScanner;

/**
 * Gives the bank pages their card scanner (the OCR library's shared scanner).
 */
public final class CcbBaseHelper {

    private CcbBaseHelper() {
    }

    public static OcrScanner createOcrScanner(Context context) {
        return OcrLibManager.getInstance(context);
    }
}
