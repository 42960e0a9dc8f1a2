/*
 * Supplies the liveness library's UI text in Chinese or English from a fixed table and loads asset
 * images into a shared cache. Lang picks a column by mode. Images loads each asset once through
 * FaceUtils' application context and keeps the result, null included, until FaceUtils.release()
 * clears it.
 */
package com.brivono.facelib.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 活体库的文字（中文 / 英文）和 assets 图片
 */
public class ResUtils {

    public static class Lang {

        /**
         * 0 中文，1 英文
         */
        private static int mode = 0;

        private static final String[][] TEXTS = {
                // key, 中文, English
                {"blink", "眨眼", "Blink"},
                {"mouth", "张嘴", "Open mouth"},
                {"nod", "点头", "Nod"},
                {"yaw", "摇头", "Shake head"},
                {"time_out_dialog_msg", "动作超时，请重新检测", "Time out, please try again"},
                {"cancel", "取消", "Cancel"},
                {"restart_preview", "重新检测", "Retry"},
                {"track_out_bound", "请将人脸移入框内", "Move your face into the frame"},
                {"track_too_close", "请离远一点", "Too close"},
                {"track_too_far", "请靠近一点", "Too far"},
        };

        public static void setMode(int m) {
            // Any value other than 1 selects Chinese; for example setMode(2) gives mode 0.
            mode = m == 1 ? 1 : 0;
        }

        /**
         * @return 当前语言的文字，未知的 key 原样返回
         */
        public static String getString(String key) {
            for (String[] t : TEXTS) {
                if (t[0].equals(key)) {
                    // Column 1 is Chinese and column 2 English, so in mode 1 the key "cancel"
                    // returns "Cancel".
                    return t[1 + mode];
                }
            }
            return key;
        }
    }

    public static class Images {

        private static final Map<String, Drawable> cache = new HashMap<>();

        /**
         * @return assets 中的图片，不存在时为 null
         */
        public static synchronized Drawable get(String assetName) {
            // containsKey is used instead of a null check, so a cached null also counts as a hit
            // and a missing asset is not retried until clear().
            if (cache.containsKey(assetName)) {
                return cache.get(assetName);
            }
            Context context = FaceUtils.getAppContext();
            Drawable drawable = null;
            // Without a context nothing is loaded, and that null result is cached too.
            if (context != null) {
                try (InputStream in = context.getAssets().open(assetName)) {
                    drawable = Drawable.createFromResourceStream(context.getResources(), null, in, assetName);
                } catch (IOException e) {
                    drawable = null;
                }
            }
            cache.put(assetName, drawable);
            return drawable;
        }

        static synchronized void clear() {
            cache.clear();
        }
    }
}
