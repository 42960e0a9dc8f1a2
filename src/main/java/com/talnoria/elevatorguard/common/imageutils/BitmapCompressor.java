package com.talnoria.elevatorguard.common.imageutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.talnoria.elevatorguard.common.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Bitmap helpers: save to a file, fetch from a URL, and compress to the size a WeChat thumbnail
 * may have.
 */
public class BitmapCompressor {

    /** WeChat refuses thumbnails larger than 32 KB. */
    private static final int MAX_THUMB_BYTES = 32 * 1024;
    private static final int TIMEOUT_MS = 10_000;

    /**
     * Compresses the bitmap to JPEG bytes of at most 32 KB, lowering the quality first and then
     * halving the size; null for a null bitmap.
     */
    public byte[] compress(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap current = bitmap;
        while (true) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int quality = 100;
            current.compress(Bitmap.CompressFormat.JPEG, quality, out);
            while (out.size() > MAX_THUMB_BYTES && quality > 10) {
                out.reset();
                quality -= 10;
                current.compress(Bitmap.CompressFormat.JPEG, quality, out);
            }
            if (out.size() <= MAX_THUMB_BYTES || current.getWidth() <= 1 || current.getHeight() <= 1) {
                return out.toByteArray();
            }
            current = Bitmap.createScaledBitmap(current, current.getWidth() / 2, current.getHeight() / 2, true);
        }
    }

    /**
     * Saves the bitmap as a JPEG file in the app's temporary directory (java.io.tmpdir, the cache
     * directory on Android) and returns its path; null when the bitmap is null or writing fails.
     */
    public static String saveBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        OutputStream out = null;
        try {
            File file = File.createTempFile("crop_", ".jpg");
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            Logger.exception(BitmapCompressor.class, "saveBitmap failed", e);
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // nothing left to do
                }
            }
        }
    }

    /** Downloads and decodes the image at url on the calling thread; null on any failure. */
    public static Bitmap getBitmap(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoInput(true);
            connection.connect();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Logger.exception(BitmapCompressor.class, "getBitmap failed: " + url, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** Same as {@link #getBitmap(String)}. */
    public static Bitmap loadBitmap(String url) {
        return getBitmap(url);
    }
}
