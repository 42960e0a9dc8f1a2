// Stand-in for the lcw ImagePicker library (JitPack only, not on Maven Central); only the members the app calls.
package com.lcw.library.imagepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.lcw.library.imagepicker.ImagePicker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The picker screen: lets the system gallery pick one image, copies it into the cache directory
 * and returns its path in the list extra "selectItems". Cancelling returns RESULT_CANCELED with no
 * data. Needs a manifest entry.
 */
public class ImagePickerActivity extends Activity {

    private static final int REQUEST_GALLERY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pick.setType("image/*");
            try {
                startActivityForResult(pick, REQUEST_GALLERY);
            } catch (RuntimeException e) {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = null;
        if (requestCode == REQUEST_GALLERY && resultCode == RESULT_OK && data != null && data.getData() != null) {
            path = copyToCache(data.getData());
        }
        if (path == null) {
            setResult(RESULT_CANCELED);
        } else {
            ArrayList<String> paths = new ArrayList<>();
            paths.add(path);
            Intent result = new Intent();
            result.putStringArrayListExtra(ImagePicker.EXTRA_SELECT_IMAGES, paths);
            setResult(RESULT_OK, result);
        }
        finish();
    }

    private String copyToCache(Uri uri) {
        File out = new File(getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
            return out.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            return null;
        }
    }
}
