/*
 * Holds a shared Gson instance and converts JSON text into objects of a plain class or of a
 * generic type given by a TypeToken, catching and printing any parsing exception instead of
 * throwing it.
 */
package com.talnoria.elevatorguard.common.utils.gson;

import android.widget.Toast;

import androidx.annotation.NonNull;

import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Gson Utils
 */
public class GsonUtils {
    private static Gson gson = new Gson();

    /**
     * Use this for generic targets such as lists, since the TypeToken keeps the full type. On any
     * parsing failure the result is null.
     */
    public static <T> T fromJson2(String json, TypeToken<T> typeToken) {
        T t = null;
        try {
            t = getGson().fromJson(json, typeToken.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    @NonNull
    public static <T> T fromJson(String json, Class<T> classOfT) {
        T t = null;
        try {
            t = getGson().fromJson(json, classOfT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    public static Gson getGson() {
        // Recreates the instance if the field is ever null, so this getter never returns null.
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    private static void showError(Exception e) {
        UiUtils.showToastOnUiThreadWithDuration(e.toString(), Toast.LENGTH_LONG);
    }

}
