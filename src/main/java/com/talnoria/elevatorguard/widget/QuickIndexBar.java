/*
 * Draws 27 index entries stacked in equal cells and turns vertical touch positions into entries
 * for a listener. onDraw and onTouchEvent both use cellHeight, so the letter under the finger is
 * always the one drawn there. touchedIndex, which both methods share, marks the highlighted
 * letter. A change is reported only when the finger enters a different cell. Release or cancel
 * clears the highlight and sends onLetterReleased.
 */
package com.talnoria.elevatorguard.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical A-Z strip (plus "#") beside a list. Touching or sliding over it reports the letter
 * under the finger (once per change); lifting the finger reports the release.
 */
public class QuickIndexBar extends View {

    /**
     * Both callbacks are made from onTouchEvent. onLetterChanged receives one of the LETTERS
     * strings.
     */
    public interface OnLetterChangedListener {
        void onLetterChanged(String letter);

        void onLetterReleased();
    }

    private static final String[] LETTERS = {
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    private OnLetterChangedListener onLetterChangedListener;
    /**
     * -1 means no letter is touched; any other value is an index into LETTERS and is drawn in
     * black.
     */
    private int touchedIndex = -1;

    public QuickIndexBar(Context context) {
        this(context, null);
    }

    public QuickIndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickIndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.GRAY);
        // 12 sp converted to pixels using the font scale.
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnLetterChangedListener(OnLetterChangedListener listener) {
        this.onLetterChangedListener = listener;
    }

    private float cellHeight() {
        // The padded height is split into 27 equal cells: 540 px with no padding gives 20 px per
        // letter.
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = cellHeight();
        float x = getWidth() / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.getTextBounds(LETTERS[i], 0, 1, textBounds);
            // Placing the baseline at the cell centre plus half the glyph height centres the
            // letter. With a cell of 20, a glyph height of 9 and i = 0, the baseline is at 14.5.
            float y = getPaddingTop() + cell * i + cell / 2f + textBounds.height() / 2f;
            // The colour is set for every letter, so the grey set in the constructor is only a
            // starting value.
            paint.setColor(i == touchedIndex ? Color.BLACK : Color.GRAY);
            canvas.drawText(LETTERS[i], x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float cell = cellHeight();
                // Before layout the height is 0; the touch is consumed without a report.
                if (cell <= 0) {
                    return true;
                }
                // A y of 95 with a 20 px cell gives index 4, "E". The clamp turns touches above or
                // below the strip into "A" or "#".
                int index = (int) ((event.getY() - getPaddingTop()) / cell);
                index = Math.max(0, Math.min(index, LETTERS.length - 1));
                // Reports only when the finger enters a new cell, not on every move event.
                if (index != touchedIndex) {
                    touchedIndex = index;
                    invalidate();
                    if (onLetterChangedListener != null) {
                        onLetterChangedListener.onLetterChanged(LETTERS[index]);
                    }
                }
                // Returning true for ACTION_DOWN makes the view receive the rest of the gesture.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting to -1 lets the next touch report a letter even when it is the same one
                // as before.
                touchedIndex = -1;
                invalidate();
                if (onLetterChangedListener != null) {
                    onLetterChangedListener.onLetterReleased();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
