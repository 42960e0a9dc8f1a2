package com.talnoria.elevatorguard.common.utils2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talnoria.elevatorguard.common.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * JPEG helpers for the ID card pictures: shrink to a size limit, save in the app's files, delete.
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * Re-encodes the JPEG at lower quality until it is at most maxKb kilobytes (quality stops at
     * 10); an image already small enough, or one that cannot be decoded, is returned as given.
     */
    public static byte[] compressImage(byte[] jpeg, int maxKb) {
        if (jpeg == null || jpeg.length <= maxKb * 1024) {
            return jpeg;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (bitmap == null) {
            return jpeg;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxKb * 1024 && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }

    /** Saves the JPEG as name + ".jpg" in the app's files directory; returns the path, or "" on failure. */
    public static String saveImage(Context context, byte[] jpeg, String name) {
        File file = new File(context.getFilesDir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg);
            return file.getAbsolutePath();
        } catch (IOException e) {
            Logger.exception(ImageUtils.class, "saveImage failed", e);
            return "";
        }
    }

    /** Deletes the file at path; false when there is none or it cannot be deleted. */
    public static boolean deleteFile(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.delete();
    }
}
