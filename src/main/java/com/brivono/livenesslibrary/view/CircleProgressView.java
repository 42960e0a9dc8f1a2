/*
 * Draws a filled disc with a clockwise arc on top that starts at twelve o'clock and sweeps
 * progress/max of a full turn; TimeoutController drives it through setProgress. The colour and
 * stroke fields reach the paints only when applyStyle() runs.
 */
package com.brivono.livenesslibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * 圆形倒计时：底色圆 fillColor，进度弧 progressColor（宽 strokeWidth）。
 * 设置字段后调用 applyStyle() 生效；进度为 0..max，每次前进 step。
 */
public class CircleProgressView extends View {

    public int strokeWidth = 4;
    public int progressColor = Color.WHITE;
    public int max = 100;
    public int step = 10;
    public int fillColor = 0xaa000000;

    private int progress = 0;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircleProgressView(Context context) {
        super(context);
        applyStyle();
    }

    public void applyStyle() {
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setColor(progressColor);
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int value) {
        // Clamps to 0..max: with max 100, a value of 150 becomes 100 and -5 becomes 0.
        progress = Math.max(0, Math.min(max, value));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = strokeWidth / 2f;
        // The oval is inset by half the stroke width so the arc's stroke stays inside the view
        // bounds.
        oval.set(half, half, getWidth() - half, getHeight() - half);
        canvas.drawOval(oval, fillPaint);
        if (max > 0) {
            // Progress 30 of max 100 sweeps 108 degrees; with max 0 only the disc is drawn, so
            // nothing divides by zero.
            canvas.drawArc(oval, -90, 360f * progress / max, false, arcPaint);
        }
    }
}
