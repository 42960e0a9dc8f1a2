/*
 * A custom View that reads its styled attributes for colors, stroke width, text size, maximum and
 * text visibility into fields. The one- and two-argument constructors both lead to the
 * three-argument one, which does the reading. onDraw only calls View.onDraw.
 */
package com.talnoria.elevatorguard.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.talnoria.elevatorguard.res.StyleableAttrs;

public class RoundProgressBar extends View {
    /**
     * Style constants, STROKE and FILL.
     */
    public static final int STROKE = 0;
    public static final int FILL = 1;
    private int firstColor;

    private int secondColor;
    private float strokeWidth;
    private float textSize;
    private int max;
    private Paint paint = new Paint();
    private int progress;
    private boolean textVisible;

    /**
     * Chains to the two-argument constructor with null attributes, so all the defaults below
     * apply.
     */
    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The fixed indexes refer to positions in StyleableAttrs.RoundProgressBar; the defaults
        // are red, green, 5, 15, 100 and true, and the dimensions come back in pixels.
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs,
            StyleableAttrs.RoundProgressBar);
        // attribute indices within the RoundProgressBar styleable
        firstColor = styledAttrs.getColor(1, 0xffff0000);
        secondColor = styledAttrs.getColor(2, 0xff00ff00);
        strokeWidth = styledAttrs.getDimension(3, 5);
        textSize = styledAttrs.getDimension(5, 15);
        max = styledAttrs.getInteger(0, 100);
        textVisible = styledAttrs.getBoolean(4, true);
        // The TypedArray is recycled once all values have been copied into fields, and it is not
        // used after that.
        styledAttrs.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
