/*
 * Scanner screen that opens the camera only once the preview surface exists and CAMERA permission
 * is granted. That can happen from onResume, surfaceCreated or the permission result, and each of
 * them goes through initCamera. initCamera opens the CameraManager singleton set up in onCreate
 * and creates the CaptureActivityHandler; DecodeHandler sends its results to that handler, which
 * ends in handleDecode. onPause stops the handler and releases the camera, so every resume opens
 * it again. hasSurface carries the surface's lifetime across pause and resume. The screen finishes
 * with RESULT_SCAN for non-empty text, or finishes with no result after a camera error or a denied
 * permission.
 */
package com.talnoria.elevatorguard.google.zxing.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.BarcodeFormat;
import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.common.utils.Logger;
import com.talnoria.elevatorguard.google.zxing.camera.CameraManager;
import com.talnoria.elevatorguard.google.zxing.decoding.CaptureActivityHandler;
import com.talnoria.elevatorguard.google.zxing.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

/**
 * QR scanner. Shows the camera preview under a viewfinder and decodes frames until a code is
 * read, then returns its text as the extra "qr_scan_result" with result code {@link #RESULT_SCAN}.
 */
public class CaptureActivity extends AppCompatActivity implements SurfaceHolder.Callback {

    /** Result code of a successful scan (the callers also accept RESULT_OK). */
    public static final int RESULT_SCAN = 161;
    /**
     * Bundle key under which handleDecode puts the scanned text.
     */
    public static final String EXTRA_SCAN_RESULT = "qr_scan_result";
    /**
     * Matched in onRequestPermissionsResult to pick out this screen's camera request.
     */
    private static final int REQUEST_CAMERA = 1;

    /**
     * Null whenever the camera is not running; DecodeHandler drops its result when getHandler
     * returns null.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * True from surfaceCreated until surfaceDestroyed; onResume uses it to decide between opening
     * the camera now and waiting for the surface callback.
     */
    private boolean hasSurface;
    /**
     * decodeFormats and characterSet are never assigned in this class, so they are passed on as
     * null.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        // init only creates the manager on its first call, so later activities reuse the same
        // instance.
        CameraManager.init(getApplication() != null ? getApplication() : this);
        viewfinderView = findViewById(R.id.viewfinder_view);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.screens_scan_title);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        hasSurface = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // If the surface survived the pause, the camera can be opened right away; otherwise
        // surfaceCreated opens it once the surface exists.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) {
            // The handler is stopped and cleared before the camera is released, and getHandler
            // then returns null to the decode side.
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        // Without permission, this asks for it and returns; onRequestPermissionsResult calls
        // initCamera again once it is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
            return;
        }
        try {
            // openDriver does nothing when the camera is already open, so a repeated call keeps
            // the same camera.
            CameraManager.get().openDriver(surfaceHolder);
        } catch (IOException | RuntimeException e) {
            Logger.exception(this, "open camera failed", e);
            Toast.makeText(this, R.string.screens_camera_error, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // An existing handler is kept, so a second call does not start another decode pipeline.
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA) {
            return;
        }
        // An empty grantResults, as when the request is cancelled, counts as a denial: the screen
        // shows an error and closes.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // If the surface does not exist yet, surfaceCreated opens the camera later, once
            // permission has been granted.
            if (hasSurface) {
                SurfaceView surfaceView = findViewById(R.id.preview_view);
                initCamera(surfaceView.getHolder());
            }
        } else {
            Toast.makeText(this, R.string.screens_camera_error, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        // Only the first creation opens the camera; hasSurface is reset in surfaceDestroyed.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        // After this, the next onResume registers the callback again and waits for a new surface.
        hasSurface = false;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    /** Called with the decoded text (and a thumbnail of the frame, which may be null). */
    public void handleDecode(String resultString, Bitmap barcode) {
        // Empty text does not close the screen: the user is asked to scan again and the handler is
        // told to restart the preview.
        if (TextUtils.isEmpty(resultString)) {
            Toast.makeText(this, R.string.screens_scan_hint, Toast.LENGTH_SHORT).show();
            if (handler != null) {
                handler.sendEmptyMessage(R.id.restart_preview);
            }
            return;
        }
        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_SCAN_RESULT, resultString);
        resultIntent.putExtras(bundle);
        // Only the text is returned; the barcode thumbnail is not used here.
        setResult(RESULT_SCAN, resultIntent);
        finish();
    }
}
