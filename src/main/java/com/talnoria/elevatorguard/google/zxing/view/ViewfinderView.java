/*
 * Draws the scanner overlay on each onDraw, laid out on CameraManager's framing rectangle. Around
 * that square it dims four strips, then draws eight corner bars and a scan line that moves down a
 * few pixels per frame and wraps at the bottom. It also draws the points collected since the last
 * frame. The decode thread adds those points through addPossibleResultPoint, and onDraw clears
 * them once drawn; both sides lock the shared list. Each draw schedules the next one 30 ms later,
 * limited to the frame area.
 */
package com.talnoria.elevatorguard.google.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.google.zxing.ResultPoint;
import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.google.zxing.camera.CameraManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the scanner's frame over the camera preview: the outside darkened, the frame's corners,
 * a moving scan line and the points zxing reports while it looks for a code.
 */
public final class ViewfinderView extends View {

    private static final long ANIMATION_DELAY_MS = 30L;
    /**
     * At most this many points are kept between two draws; addPossibleResultPoint drops any
     * further ones.
     */
    private static final int MAX_RESULT_POINTS = 20;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int maskColor;
    private final int frameColor;
    private final int resultPointColor;
    private final List<ResultPoint> possibleResultPoints = new ArrayList<>();
    /**
     * Starts at -1, below any frame top, so the first draw moves the line to the top of the frame.
     */
    private int scanLineTop = -1;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskColor = ContextCompat.getColor(context, R.color.screens_viewfinder_mask);
        frameColor = ContextCompat.getColor(context, R.color.screens_viewfinder_frame);
        resultPointColor = ContextCompat.getColor(context, R.color.screens_possible_result_points);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        CameraManager manager = CameraManager.get();
        // Without a manager nothing is drawn and no redraw is scheduled, so the animation only
        // starts after a later invalidate.
        if (manager == null) {
            return;
        }
        Rect frame = manager.getFramingRect();
        int width = getWidth();
        int height = getHeight();

        paint.setColor(maskColor);
        // The four strips cover the areas above, left of, right of and below the frame, leaving
        // the frame itself undimmed.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setColor(frameColor);
        // On a 1080 by 1920 screen the frame side is 675, so each corner bar is 67 long and max(4,
        // 11) = 11 thick.
        int corner = frame.width() / 10;
        int thick = Math.max(4, corner / 6);
        canvas.drawRect(frame.left, frame.top, frame.left + corner, frame.top + thick, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + corner, paint);
        canvas.drawRect(frame.right - corner, frame.top, frame.right, frame.top + thick, paint);
        canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + corner, paint);
        canvas.drawRect(frame.left, frame.bottom - thick, frame.left + corner, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - corner, frame.left + thick, frame.bottom, paint);
        canvas.drawRect(frame.right - corner, frame.bottom - thick, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - thick, frame.bottom - corner, frame.right, frame.bottom, paint);

        // Outside the frame, or too low to fit the line, the line restarts at the top; this also
        // covers a changed frame.
        if (scanLineTop < frame.top || scanLineTop > frame.bottom - thick) {
            scanLineTop = frame.top;
        }
        canvas.drawRect(frame.left + thick, scanLineTop, frame.right - thick, scanLineTop + thick / 2f, paint);
        // With a 675-pixel frame the line moves 6 pixels every 30 ms, taking about 111 frames to
        // reach the bottom and wrap.
        scanLineTop += Math.max(2, frame.height() / 100);

        paint.setColor(resultPointColor);
        synchronized (possibleResultPoints) {
            for (ResultPoint point : possibleResultPoints) {
                // The point's coordinates are scaled by the ratio of the frame size to the view
                // size and offset by the frame's origin; Math.max(1, …) avoids dividing by zero
                // before layout.
                canvas.drawCircle(frame.left + point.getX() * frame.width() / Math.max(1, width),
                        frame.top + point.getY() * frame.height() / Math.max(1, height), 6f, paint);
            }
            // Clearing after drawing means each batch of points is shown for a single frame.
            possibleResultPoints.clear();
        }
        // Only the frame area is redrawn on the timer; the dimmed strips and corners outside it
        // stay as drawn.
        postInvalidateDelayed(ANIMATION_DELAY_MS, frame.left, frame.top, frame.right, frame.bottom);
    }

    /** Redraws the frame (called when a new round of decoding starts). */
    public void drawViewfinder() {
        invalidate();
    }

    public void addPossibleResultPoint(ResultPoint point) {
        synchronized (possibleResultPoints) {
            // Called from the decode thread, hence the lock on the same list that onDraw reads and
            // clears.
            if (possibleResultPoints.size() < MAX_RESULT_POINTS) {
                possibleResultPoints.add(point);
            }
        }
    }
}
