/*
 * Acts as an UnderlineSpan whose drawing turns underlining off and leaves the other paint settings
 * unchanged.
 */
package com.talnoria.elevatorguard.text;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

import androidx.annotation.NonNull;

/**
 * 隐藏下划线的span
 */
public class NoUnderlineSpan extends UnderlineSpan {

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setUnderlineText(false);
    }
}
