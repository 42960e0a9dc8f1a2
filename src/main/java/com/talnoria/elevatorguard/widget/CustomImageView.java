/*
 * An AppCompatImageView with the three standard view constructors, so it works both from code and
 * from XML inflation. Its onDraw reads the current drawable and then leaves all drawing to the
 * superclass.
 */
package com.talnoria.elevatorguard.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import androidx.annotation.Nullable;

public class CustomImageView extends AppCompatImageView {
    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        getDrawable();

        super.onDraw(canvas);
    }
}
