/*
 * Scans an ID card from live camera frames and returns the first result whose side matches the
 * requested one. onCreate builds the layout in code and registers for surface events. The camera
 * opens in onResume and is released in onPause, and startPreview is called from both resume and
 * the surface callbacks. Each preview frame goes to CardPreviewScanner: a wrong-side result sets
 * hintText and posts a runnable, and a matching one sets done, stores the result and finishes.
 */
package com.pelrofen.idcardscan.sdk.key;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrofen.idcardscan.sdk.ScanResult;

/**
 * 身份证扫描页：相机预览、提示语、关闭、闪光灯、点击对焦（每 2 秒自动对焦）。
 * 额外参数 "scanSide"：1 正面（默认），2 反面。识别成功时 RESULT_OK，结果在 "result"（ScanResult）。
 */
public class IdCardScanActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback
{
    /**
     * Null while closed or after opening failed; each use in this class checks for null first.
     */
    Camera camera;
    AutoFocusHandler autoFocusHandler;
    boolean flashOn = false;
    TextView hintView;
    /**
     * Written by onPreviewFrame just before ResultTextRunnable is posted.
     */
    String hintText = "";

    private final CardPreviewScanner scanner = new CardPreviewScanner();
    private final PreviewHolder holder = new PreviewHolder(this);
    private SurfaceHolder surfaceHolder;
    /**
     * Only 2 selects the back side; any other value, including the default 1, is treated as front.
     */
    private int scanSide = 1;
    /**
     * Set on the first accepted result, so later frames, which keep arriving until onPause, cannot
     * set a result or finish a second time.
     */
    private boolean done = false;

    static final class PreviewHolder
    {
        IdCardScanActivity activity;

        PreviewHolder(IdCardScanActivity activity)
        {
            this.activity = activity;
        }
    }

    /**
     * Any exception from reading or applying the parameters is printed and ignored, leaving the
     * flash mode as it was.
     */
    static void turnOnFlash(Camera camera)
    {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void turnOffFlash(Camera camera)
    {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each button icon is a 48x48 bitmap filled with a single colour.
     */
    private static Bitmap icon(int color)
    {
        Bitmap bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        scanSide = getIntent().getIntExtra("scanSide", 1);
        autoFocusHandler = new AutoFocusHandler(this);
        // Density scales the layout: at density 3 the buttons are 144 px, the close margins 48 px,
        // and the hint sits 192 px from the top.
        float density = getResources().getDisplayMetrics().density;

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        SurfaceView preview = new SurfaceView(this);
        preview.setOnClickListener(new AutoFocusClickListener(this));
        root.addView(preview, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        hintView = new TextView(this);
        hintView.setTextColor(Color.WHITE);
        hintView.setTextSize(16);
        hintView.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams hintParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        hintParams.gravity = Gravity.TOP;
        hintParams.topMargin = (int) (64 * density);
        root.addView(hintView, hintParams);

        int size = (int) (48 * density);
        ImageView close = new ImageView(this);
        close.setImageBitmap(icon(0xFFBDBDBD));
        close.setOnClickListener(new CloseClickListener(this));
        FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(size, size);
        closeParams.gravity = Gravity.TOP | Gravity.LEFT;
        closeParams.setMargins(size / 3, size / 3, 0, 0);
        root.addView(close, closeParams);

        ImageView flash = new ImageView(this);
        Bitmap flashOff = icon(0xFF616161);
        flash.setImageBitmap(flashOff);
        flash.setOnClickListener(new ImageToggleClickListener(this, flash, flashOff, icon(0xFFFFEB3B)));
        FrameLayout.LayoutParams flashParams = new FrameLayout.LayoutParams(size, size);
        flashParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        flashParams.bottomMargin = size;
        root.addView(flash, flashParams);

        setContentView(root);
        surfaceHolder = preview.getHolder();
        surfaceHolder.addCallback(this);
        // Called on the UI thread, so the chosen hint runnable runs immediately.
        runOnUiThread(scanSide == 2 ? new BackHintRunnable(holder) : new FrontHintRunnable(holder));
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        try {
            // Camera.open() returns null when there is no back-facing camera; a camera that is in
            // use or unavailable throws RuntimeException, which is handled the same way.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            new AlertDialog.Builder(this).setMessage("无法打开相机")
                    .setPositiveButton("确定", new FinishDialogClickListener(this))
                    .setCancelable(false).show();
            // Skips the preview and the focus message; onPause later finds a null camera and
            // releases nothing.
            return;
        }
        startPreview();
        autoFocusHandler.sendEmptyMessage(100);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Pending message 100 is removed before the camera is released below.
        autoFocusHandler.removeMessages(100);
        if (camera != null) {
            turnOffFlash(camera);
            flashOn = false;
            // The preview callback is cleared first so that no frame reaches onPreviewFrame for a
            // released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The scanner is released on a new thread, off the main thread.
        new Thread(new ReleaseTask(scanner)).start();
    }

    private void startPreview()
    {
        // Returns early until both an opened camera and a live surface exist; whichever of
        // onResume or the surface callbacks comes second starts the preview.
        if (camera == null || surfaceHolder == null || surfaceHolder.getSurface() == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam)
    {
        if (done || data == null || cam == null) {
            return;
        }
        Camera.Size size = cam.getParameters().getPreviewSize();
        ScanResult result = scanner.recognizeCardPreview(data, size.width, size.height, false, null, 0);
        if (result == null) {
            return;
        }
        // With scanSide 2 a front result gives true != false, so the user is told to turn to the
        // back; with scanSide 1 a back result asks for the front.
        if (result.isFront() != (scanSide != 2)) {
            hintText = result.isFront() ? "请将身份证翻到反面" : "请将身份证翻到正面";
            runOnUiThread(new ResultTextRunnable(holder));
            return;
        }
        done = true;
        Intent data2 = new Intent();
        data2.putExtra("result", result);
        setResult(RESULT_OK, data2);
        finish();
    }
}
