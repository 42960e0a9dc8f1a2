/*
 * Draws a text view with optional left, top and right images whose sizes come from XML attributes
 * rather than from the images themselves. init copies three drawables and six pixel sizes from the
 * styled attributes, each size defaulting to 20dp. onMeasure applies those sizes as bounds to the
 * non-null drawables, and onDraw hands all three to setCompoundDrawables with no bottom image. The
 * setters replace one drawable and call invalidate.
 */
package com.talnoria.elevatorguard.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.talnoria.elevatorguard.common.utils.UiUtils;
import com.talnoria.elevatorguard.res.StyleableAttrs;

import androidx.annotation.Nullable;

public class DrawableTextView extends AppCompatTextView {
//    TextView控件实现图文混排
    private final Context context;
    private Drawable drawableLeft, drawableRight, drawableTop;
    /**
     * Sizes are in pixels and are read for every side, so a drawable set later also has a size.
     */
    private int leftWidth, leftHeight, rightWidth, rightHeight, topWidth, topHeight;

    public DrawableTextView(Context context) {
        this(context, null);
    }

    public DrawableTextView(Context context, @Nullable AttributeSet attrs) {
        // Passing the platform textViewStyle attribute keeps the theme's standard text view
        // styling when the layout gives no explicit style.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public DrawableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The numbers below are positions in StyleableAttrs.TextImageView: 0, 3 and 6 are read as
        // drawables and the rest as sizes, so each index must stay paired with its field in that
        // array's order.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableAttrs.TextImageView);
        drawableLeft = typedArray.getDrawable(0);
        drawableRight = typedArray.getDrawable(3);
        drawableTop = typedArray.getDrawable(6);
        leftWidth = typedArray.getDimensionPixelOffset(2, UiUtils.dpToPixels(20.0F));
        leftHeight = typedArray.getDimensionPixelOffset(1, UiUtils.dpToPixels(20.0F));
        rightWidth = typedArray.getDimensionPixelOffset(5, UiUtils.dpToPixels(20.0F));
        rightHeight = typedArray.getDimensionPixelOffset(4, UiUtils.dpToPixels(20.0F));
        topWidth = typedArray.getDimensionPixelOffset(8, UiUtils.dpToPixels(20.0F));
        topHeight = typedArray.getDimensionPixelOffset(7, UiUtils.dpToPixels(20.0F));
        // Every value is copied into a field before recycling, because the TypedArray must not be
        // read afterwards.
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This runs after super.onDraw, so the superclass draws the drawables passed here from the
        // next pass onward.
        super.onDraw(canvas);
        //设置控件四周的图片
        setCompoundDrawables(drawableLeft, drawableTop, drawableRight, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // setCompoundDrawables uses each drawable's own bounds rather than its intrinsic size, so
        // a drawable left without bounds here would have empty bounds.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (drawableLeft != null) {
            drawableLeft.setBounds(0, 0, leftWidth, leftHeight);
        }
        if (drawableRight != null) {
            drawableRight.setBounds(0, 0, rightWidth, rightHeight);
        }
        if (drawableTop != null) {
            drawableTop.setBounds(0, 0, topWidth, topHeight);
        }
    }

    /**
     * 设置控件上的图片
     *
     * @param drawableLeftRes 图片资源的Id
     */
    public void setDrawableLeft(int drawableLeftRes) {
        // The new drawable gets leftWidth by leftHeight bounds the next time onMeasure runs.
        this.drawableLeft = context.getResources().getDrawable(drawableLeftRes);
        invalidate();
    }

    public void setDrawableLeft(Drawable drawableLeft) {
        this.drawableLeft = drawableLeft;
        invalidate();
    }


    public void setDrawableRight(int drawableRightRes) {
        this.drawableRight = context.getResources().getDrawable(drawableRightRes);
        invalidate();
    }

    public void setDrawableRight(Drawable drawableRight) {
        this.drawableRight = drawableRight;
        invalidate();
    }

    public void setDrawableTop(int drawableTopRes) {
        this.drawableTop = context.getResources().getDrawable(drawableTopRes);
        invalidate();
    }

    public void setDrawableTop(Drawable drawableTop) {
        this.drawableTop = drawableTop;
        invalidate();
    }
}
