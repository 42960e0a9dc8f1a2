/*
 * Draws the step count for one point of a line chart as a small text label. A caller first passes
 * the chart's point coordinates, the top line position, padding and the parallel steps array to
 * setBrokenLineData, then calls showValueAt with a touch x. showValueAt picks the nearest point
 * and then either places the label at once or runs a 200 ms animator. The animator moves the label
 * up from the point while raising its alpha, and each update triggers onDraw. onDraw reads
 * textPoint, valueColor and selectedIndex, which only showValueAt writes.
 */
package com.talnoria.elevatorguard.activities.step.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.talnoria.elevatorguard.common.utils.Logger;
import com.talnoria.elevatorguard.common.utils.UiUtils;

/**
 * 显示步数自定义控件
 */

public class StepTextView extends View {

    private static final String TAG = StepTextView.class.getSimpleName();

    /**
     * Each entry is {x, y} in view pixels. steps must have an entry at every index used here.
     */
    public float[][] linePoints;//折线点的坐标
    private float topLineY;
    private float[] textPoint;
    private PathMeasure pathMeasure;

    private int startColor = 0;
    private int endColor = 0;
    private int textPadding;
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index of the point whose value is drawn; -1 until showValueAt finds one.
     */
    private int selectedIndex = -1;

    public int[] steps;// 需要显示的数据

    /**
     * 用于颜色渐变表现的动画
     */
    private ValueAnimator animator;
    /**
     * Current label color; only the alpha byte changes during the animation.
     */
    private int valueColor;
    /**
     * Full travel distance of the label, which is also the length of the animation path, so offset
     * / maxOffset runs from 0 to 1.
     */
    private float maxOffset;

    public StepTextView(Context context) {
        this(context, null);
    }

    public StepTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /*
     * 显示step值,采取逐渐增长和渐变
     * */
    public void showValueAt(float x) {

        Logger.debug(TAG, "点击的x坐标为：" + x);

        Logger.debug(TAG, "Left:" + getLeft());

        Logger.debug(TAG, "right:" + getRight());

        // A zero startColor marks the gradient colors as not yet set, so they are assigned on the
        // first call only.
        if (startColor == 0) {
            // 初始化渐变的颜色

            startColor = 0x11FFFFFF; // 白色，透明度=17
            endColor = 0x66FFFFFF; // 白色，透明度=102

        }

        // Starts at 10000 px, so a point is only picked if it lies less than that far from x;
        // otherwise selectedIndex stays -1 and the next array access throws. With ties the strict
        // < keeps the lower index.
        float minDiff = 10000; // 最小差值, x轴偏差

        selectedIndex = -1;

        // 找到x坐标左右距离最小的那个点，即选择中的那个点
        for (int i = 0; i < linePoints.length; i++) {
            float diff = Math.abs(x - linePoints[i][0]);

            if (diff < minDiff) {
                selectedIndex = i;

                minDiff = diff;
            }
        }

        // 折线上点击的点
        float lineEnd = linePoints[selectedIndex][1];

        // 数字显示的底部
        float textBottom = topLineY + textPadding + UiUtils.spToPx(12);

        // Stops the previous animation so its listener no longer writes textPoint and valueColor
        // for the old point.
        if (animator != null) {
            animator.cancel();
        }

        textPoint = new float[2];

        // Screen y grows downward, so this is true when the point sits below the label's baseline
        // and the label has room to rise.
        if (lineEnd > textBottom) {
            // 说明存在增长动画
            animator = ValueAnimator.ofFloat(0, maxOffset = (lineEnd - textBottom));
            Path path = new Path();

            path.moveTo(linePoints[selectedIndex][0], lineEnd);

            path.lineTo(linePoints[selectedIndex][0], textBottom);

            pathMeasure = new PathMeasure(path, false);

            animator.setDuration(200);

            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {

                    // 1、 更新颜色和位置偏差
                    float offset = (float) animation.getAnimatedValue();

                    // (0x66FFFFFF - 0x11FFFFFF) >> 24 = 0x55 = 85, the alpha range to cover.
                    int offsetDiff = (endColor - startColor) >> 24;
                    int currentOffset = (int) ((offset/maxOffset) * offsetDiff);

                    // Example: halfway, offset / maxOffset = 0.5 gives 42, so alpha = 17 + 42 =
                    // 59.
                    valueColor = startColor + ((currentOffset) << 24);// 透明度从17逐渐变到102

                    // The path is a vertical segment from the point up to textBottom, so distance
                    // offset along it gives the label position directly.
                    pathMeasure.getPosTan(offset, textPoint, null);

                    // 发送重绘
                    postInvalidate();
                }
            });

            animator.setDuration(200);

            animator.start();

        } else {

            // No room to rise: the label is drawn at the point itself with full alpha.
            valueColor = endColor;

            this.textPoint = new float[]{linePoints[selectedIndex][0],
                    linePoints[selectedIndex][1]};
            postInvalidate();
        }

    }

    /*
    * 设置折线点数据
    * */
    public void setBrokenLineData(float[][] brokenlinePointsXY, float fold, int textPadding, int[] steps) {
        this.linePoints = brokenlinePointsXY;
        this.topLineY = fold;
        this.textPadding = textPadding;

        /* 显示的步数*/
        this.steps = steps;

    }

    @Override
    protected void onDraw(Canvas canvas) {

        // textPoint is null until the first showValueAt, and then "0" is drawn at the origin with
        // the default paint.
        if (textPoint != null) {
            String text = String.valueOf(steps[selectedIndex]);

            textPaint.setColor(valueColor);
            textPaint.setTextSize(UiUtils.spToPx(12));

            // 最左边要特殊处理
            if(selectedIndex == 0) {

                text = String.valueOf(text);

                // The first point is drawn left-aligned at its x instead of centered, so the text
                // starts at that point rather than half its width to the left.
                canvas.drawText(text, textPoint[0], textPoint[1], textPaint);

            } else {

                // 左右居中显示
                canvas.drawText(text,  textPoint[0] - textPaint.measureText(text) / 2, textPoint[1], textPaint);

            }

        } else {
            // 设置默认的坐标值
            canvas.drawText("0", 0, 0, textPaint);
        }

        // reset also clears anti-aliasing, so it is turned back on; color and size are set again
        // on every draw.
        textPaint.reset();
        textPaint.setAntiAlias(true);

        super.onDraw(canvas);
    }

}
