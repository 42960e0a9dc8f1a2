/*
 * Drives barcode scanning by passing camera frames between a background DecodeThread and the
 * CaptureActivity. Construction starts the thread and the camera preview, then restartPreview
 * requests the first frame for decoding. Each decode_failed reply requests another frame, so the
 * loop runs while state is PREVIEW. A decode_succeeded reply ends the loop and hands the text and
 * bitmap to the activity, and restart_preview resumes it. quitSynchronously stops the preview and
 * the thread and waits for the thread to end.
 */
package com.talnoria.elevatorguard.google.zxing.decoding;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.google.zxing.activity.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.talnoria.elevatorguard.google.zxing.camera.CameraManager;
import com.talnoria.elevatorguard.google.zxing.camera.ViewfinderResultPointCallback;

import java.util.Vector;

/**
 * This class handles all the messaging which comprises the state machine for
 * capture.
 *
 */
public final class CaptureActivityHandler extends Handler {

    private static final String TAG = CaptureActivityHandler.class
            .getSimpleName();

    private final CaptureActivity activity;
    private final DecodeThread decodeThread;
    /**
     * PREVIEW while frames are being decoded, SUCCESS after a result until restartPreview, DONE
     * after quitSynchronously.
     */
    private State state;

    private enum State {
        PREVIEW, SUCCESS, DONE
    }

    public CaptureActivityHandler(CaptureActivity activity,
                                  Vector<BarcodeFormat> decodeFormats, String characterSet) {
        this.activity = activity;
        decodeThread = new DecodeThread(activity, decodeFormats, characterSet,
                new ViewfinderResultPointCallback(activity.getViewfinderView()));
        decodeThread.start();
        // Set to SUCCESS rather than PREVIEW because restartPreview acts only from SUCCESS; this
        // lets the call below request the first frame.
        state = State.SUCCESS;

        /*
         * Start the preview, but don't try to decode any barcodes.
         */
        CameraManager.get().startPreview();
        restartPreview();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case R.id.decode_succeeded:
                state = State.SUCCESS;

                Bundle bundle = message.getData();
                // If the data holds no barcode_bitmap, the activity still gets the decoded text,
                // with a null bitmap.
                Bitmap barcode = bundle == null ? null : (Bitmap) bundle.getParcelable("barcode_bitmap");
                activity.handleDecode(
                        (String) message.obj, barcode);
                break;
            case R.id.launch_product_query:
                String url = (String) message.obj;
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                activity.startActivity(intent);
                break;
            case R.id.restart_preview:
                restartPreview();
                break;
            case R.id.return_scan_result:
                activity.setResult(Activity.RESULT_OK, (Intent) message.obj);
                activity.finish();
                break;
            case R.id.auto_focus:
                // Auto-focus callbacks request focus again only during PREVIEW, so focusing stops
                // once a code is found or the handler quits.
                if (state == State.PREVIEW) {
                    CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
                }
                break;
            case R.id.decode_failed:
                // We're decoding as fast as possible, so when one decode fails,
                // start another.
                state = State.PREVIEW;
                // Each failure at once requests one more frame, so decoding goes on one frame at a
                // time with no pause.
                CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
                break;
        }
    }

    /**
     * Order matters: state goes to DONE first so late auto_focus messages are ignored, then the
     * preview stops, then the decode thread is told to quit and is joined.
     */
    public void quitSynchronously() {
        state = State.DONE;
        CameraManager.get().stopPreview();
        Message quit = Message.obtain(decodeThread.getHandler(),
                R.id.quit);
        quit.sendToTarget();
        try {
            // Blocks the caller until the decode thread ends; an interrupt only cuts the wait
            // short.
            decodeThread.join();
        } catch (InterruptedException e) {
            // continue
        }

        // Be absolutely sure we don't send any queued up messages
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }

    private void restartPreview() {
        // Does nothing while already previewing or after quitSynchronously, so a stray
        // restart_preview cannot start a second frame-request loop.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
            CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
            activity.drawViewfinder();

        }
    }

}
