package com.talnoria.elevatorguard.common.utils;

import android.util.Base64;

/**
 * Turns request bytes into transport text and back: Base64 without line breaks.
 * decode throws IllegalArgumentException on text that is not Base64.
 */
public class StringCodec {
    private StringCodec() {
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
