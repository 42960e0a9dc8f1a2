/*
 * Gives decoding its own looper thread. The constructor builds the hint map before the thread
 * starts: the allowed formats, an optional character set and the result point callback. run
 * prepares the looper, creates the DecodeHandler with those hints, opens the latch and then loops
 * until a quit message stops the looper. Other threads call getHandler, which blocks until run has
 * created the handler.
 */
package com.talnoria.elevatorguard.google.zxing.decoding;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;
import com.talnoria.elevatorguard.google.zxing.activity.CaptureActivity;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * The thread that decodes preview frames, so that decoding never blocks the UI thread. Its
 * handler exists once the thread runs; {@link #getHandler()} waits for it.
 */
final class DecodeThread extends Thread {

    private final CaptureActivity activity;
    private final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
    /**
     * Count of one, opened only after handler is assigned, so waiters in getHandler see the
     * assigned handler.
     */
    private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
    private Handler handler;

    DecodeThread(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet,
                 ResultPointCallback resultPointCallback) {
        this.activity = activity;
        // Without a given list every QR and common bar code format is tried.
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE,
                    BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
                    BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.DATA_MATRIX));
        } else {
            // A given non-empty list replaces the default set with exactly those formats.
            hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.copyOf(decodeFormats));
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
    }

    Handler getHandler() {
        try {
            // If the wait is interrupted, the handler is returned anyway and may still be null.
            handlerInitLatch.await();
        } catch (InterruptedException ie) {
            // continue
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new DecodeHandler(activity, hints);
        // Counted down only after the handler exists, so getHandler cannot return before the
        // assignment.
        handlerInitLatch.countDown();
        // Blocks here, handling messages, until DecodeHandler quits this looper on R.id.quit.
        Looper.loop();
    }
}
