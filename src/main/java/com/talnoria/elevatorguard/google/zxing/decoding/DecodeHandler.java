/*
 * Decodes preview frames on the decode thread and reports each result to the activity. A decode
 * message carries one frame, which is read in full as luminance, binarized, and passed to a
 * MultiFormatReader built with the thread's hints. The outcome goes to the activity's current
 * handler as decode_succeeded, with the text and a thumbnail under "barcode_bitmap", or as
 * decode_failed. A quit message stops the looper, which ends the thread.
 */
package com.talnoria.elevatorguard.google.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.google.zxing.activity.CaptureActivity;
import com.talnoria.elevatorguard.google.zxing.camera.CameraManager;

import java.util.Map;

/**
 * Runs on the decode thread: decodes each preview frame it is sent and reports the text (with a
 * thumbnail of the frame) or the failure to the activity's handler.
 */
final class DecodeHandler extends Handler {

    private final CaptureActivity activity;
    private final MultiFormatReader multiFormatReader;

    DecodeHandler(CaptureActivity activity, Map<DecodeHintType, Object> hints) {
        // Binds to the looper of the constructing thread, so it must be built on a thread that has
        // called Looper.prepare, as DecodeThread.run does.
        super(Looper.myLooper());
        this.activity = activity;
        multiFormatReader = new MultiFormatReader();
        // Hints are set once here; each decodeWithState call reuses them.
        multiFormatReader.setHints(hints);
    }

    @Override
    public void handleMessage(Message message) {
        // The frame bytes arrive in obj, the width in arg1 and the height in arg2, the order in
        // which CameraManager's preview callback packs them.
        if (message.what == R.id.decode) {
            decode((byte[]) message.obj, message.arg1, message.arg2);
        } else if (message.what == R.id.quit) {
            Looper looper = Looper.myLooper();
            if (looper != null) {
                looper.quit();
            }
        }
    }

    private void decode(byte[] data, int width, int height) {
        Result rawResult = null;
        PlanarYUVLuminanceSource source = null;
        // Missing data or a zero size skips decoding, leaving rawResult null, so decode_failed is
        // reported.
        if (data != null && width > 0 && height > 0) {
            source = CameraManager.get().buildLuminanceSource(data, width, height);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            try {
                rawResult = multiFormatReader.decodeWithState(bitmap);
            } catch (ReaderException re) {
                // no code in this frame
            } finally {
                // Runs whether or not a code was found, so no state from one frame carries over to
                // the next.
                multiFormatReader.reset();
            }
        }
        // The handler is null once the activity has paused, and the result of this frame is then
        // dropped.
        Handler target = activity.getHandler();
        if (target == null) {
            return;
        }
        if (rawResult != null) {
            Message message = Message.obtain(target, R.id.decode_succeeded, rawResult.getText());
            Bundle bundle = new Bundle();
            bundle.putParcelable("barcode_bitmap", renderThumbnail(source));
            message.setData(bundle);
            message.sendToTarget();
        } else {
            Message.obtain(target, R.id.decode_failed).sendToTarget();
        }
    }

    private static Bitmap renderThumbnail(PlanarYUVLuminanceSource source) {
        // The thumbnail pixels are packed one row after another, so the stride passed to
        // createBitmap equals the thumbnail width.
        int[] pixels = source.renderThumbnail();
        int width = source.getThumbnailWidth();
        int height = source.getThumbnailHeight();
        return Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
    }
}
