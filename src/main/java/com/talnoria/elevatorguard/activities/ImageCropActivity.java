/*
 * Lets the user crop an image chosen by a calling activity and hands back the saved result.
 * startCrop passes the image path in the intent, onCreate loads it into the crop view, and the
 * crop button clips the image, saves it through BitmapCompressor and returns the saved path as
 * localPath.
 */
package com.talnoria.elevatorguard.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import androidx.annotation.NonNull;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.common.imageutils.BitmapCompressor;
import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.common.utils.Logger;
import com.github.cropbitmap.LikeQQCropView;

public class ImageCropActivity extends AppCompatActivity {

    /**
     * The caller receives the outcome in its onActivityResult under requestCode.
     */
    public static void startCrop(Activity imagePickerActivity, String imagePath, int requestCode) {
        Intent intent = new Intent(imagePickerActivity, ImageCropActivity.class);
        intent.putExtra("imagePath", imagePath);
        imagePickerActivity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@NonNull Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiUtils.setStatusBarStyle(getWindow(), false, false);
        UiUtils.setTransparentStatusBar(this);
        setContentView(R.layout.activity_image_crop);
        String path = getIntent().getStringExtra("imagePath");
        LikeQQCropView clipView = findViewById(R.id.cropView);
        // The path from startCrop is passed with a target width of 1080.
        clipView.setBitmapForWidth(path, 1080);

        UiUtils.initTitleBar(findViewById(R.id.title), "裁剪头像", true, false, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, null);
        findViewById(R.id.tv_restore).setOnClickListener(v -> resetCrop(clipView, v));
        findViewById(R.id.tv_crop).setOnClickListener(v -> saveCrop(clipView, v));
    }

    private static void resetCrop(LikeQQCropView clipView, View v) {
        clipView.reset();
    }


    private void saveCrop(LikeQQCropView clipView, View v) {
        Bitmap bitmap = clipView.clip();
        String path = BitmapCompressor.saveBitmap(bitmap);
        Logger.debug("clip path:", path);
        Intent intent = new Intent();
        intent.putExtra("localPath", path);
        // Result code 1 is Activity.RESULT_FIRST_USER, not RESULT_OK, so callers must test for 1;
        // leaving through the title bar skips setResult and reports RESULT_CANCELED.
        setResult(1, intent);
        finish();
    }
}
