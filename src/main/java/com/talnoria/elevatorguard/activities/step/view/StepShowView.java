/*
 * Draws a seven-point step line chart with today's total, a dashed 10,000-step reference line,
 * date labels and a gradient fill under the curve. setData copies dates and counts from StepCount
 * entries into labels and stepNums, then redraws. onDraw computes every position from the view's
 * size and padding, saves each point's coordinates in points, and passes them to the linked
 * StepTextView. dispatchTouchEvent consumes all events. A release that has not moved more than 30
 * px from the press calls showValueAt on the text view and selectNearestPoint, which whitens the
 * nearest label on the next draw.
 */
package com.talnoria.elevatorguard.activities.step.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.talnoria.elevatorguard.R;
import com.talnoria.elevatorguard.bean.StepCount;
import com.talnoria.elevatorguard.common.utils.Logger;
import com.talnoria.elevatorguard.common.utils.UiUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 步数折线图
 */

public class StepShowView extends View {
    public static final String TAG = StepShowView.class.getSimpleName();
    private Context context;
    private Paint paint;
    /**
     * Sample values that are shown until setData runs. Index 6 is drawn as today's count.
     */
    public int[] stepNums = new int[]{4180, 0, 11205, 15000, 10035, 4585, 5232};
    private List<StepCount> stepCounts;
    /**
     * One x and y pair per step value, written in onDraw. Before the first draw every x is 0, so a
     * tap selects index 0.
     */
    public float[][] points;
    public String[] labels = new String[]{"12月1", "2", "3", "4", "5", "6", "7"};
    private StepTextView stepTextView;

    private float chartTop;
    public int maxScale = 50000;

    private int initialIndex = -1;
    private float[] tempPoints;

    /**
     * -1 means no selection. selectNearestPoint sets it, and onDraw reads it to pick each label's
     * color.
     */
    private int selectedIndex = -1;
    private Paint linePaint;
    private Path dashPath;
    private DashPathEffect dashEffect;
    private Rect textBounds;
    private Path linePath;
    private Path fillPath;
    private int startColor;
    private int endColor;
    private LinearGradient fillGradient;
    private int padding;


    public StepShowView(Context context) {
        this(context, null);
    }

    public StepShowView(final Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepShowView(final Context context, @Nullable AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint = new Paint();
        textBounds = new Rect();
        linePath = new Path();
        dashPath = new Path();
        // Dashes 3 dp long with 2 dp gaps.
        dashEffect = new DashPathEffect(new float[]{UiUtils.dpToPixels(3), UiUtils.dpToPixels(2)}, 0);
        // Sized from the seven initial values. setData writes into these same fixed arrays.
        points = new float[stepNums.length][2];
        fillPath = new Path();
        clickRunnable = new Runnable() {
            @Override
            public void run() {
                if (pressCount > 0 && canceled) {
                    performClick();
                }
            }
        };
        setFocusable(true);
        setClickable(true);
        padding = UiUtils.dpToPixel(3);
    }

    private float scratch;

    private void selectNearestPoint(float touchX) {
        Logger.debug(TAG, "点击的x坐标为：" + touchX);
        Logger.debug(TAG, "Left:"+getLeft());
        Logger.debug(TAG, "right:"+getRight());
        if (startColor == 0) {
            startColor = 0x11FFFFFF;
            endColor = 0x66FFFFFF;
        }
        // A linear scan for the smallest x distance. For taps at x 0, 100 and 200 against a press
        // at 130, the distances are 130, 30 and 70, so index 1 wins. Ties keep the earlier index
        // because the test is a strict less-than, and a tap more than 10000 px from every point
        // leaves -1.
        selectedIndex = -1;
        float pre = 10000f;
        for (int i = 0; i < points.length; i++) {
            float j = Math.abs(touchX - points[i][0]);
            if (j < pre) {
                pre = j;
                selectedIndex = i;
            }
        }

        // postInvalidate can be called from any thread; the redraw recolors the labels.
        postInvalidate();
    }

    private Runnable pendingRunnable;
    private Runnable clickRunnable;
    private float pathLength;
    private PathMeasure pathMeasure;
    /**
     * 点击次数
     */
    private int pressCount;
    /**
     * 按下的位置
     */
    private int downX, downY;
    /**
     * Measured in raw pixels, not dp.
     */
    private static final int TOUCH_SLOP = 30;
    private boolean canceled;
    private boolean moved;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The int casts truncate the coordinates, and only the slop check uses them.
        int eventX = (int) event.getX();
        int eventY = (int) event.getY();
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = eventX;
                downY = eventY;
                // Counts presses over the view's whole life and is never reset.
                pressCount++;
                canceled = false;
                moved = false;
                setPressed(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // After the slop is exceeded, further moves are ignored until the next press.
                if (moved) {
                    break;
                }
                // Either axis beyond 30 px cancels the tap. A press at (100, 50) that moves to
                // (131, 50) differs by 31 on x and is cancelled.
                if (Math.abs(downX - eventX) > TOUCH_SLOP || Math.abs(downY - eventY) > TOUCH_SLOP) {
                    moved = true;
                    canceled = true;
                    setPressed(false);
                    break;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                Logger.debug("ACTION_OUTSIDE", "ACTION_OUTSIDE");
                canceled = true;
                this.setPressed(false);
                break;
            case MotionEvent.ACTION_UP:
                Logger.debug("ACTION_UP", "ACTION_UP");
                canceled = true;
                this.setPressed(false);
                if (moved) {
                    break;
                }
                // Uses the exact float x, not the truncated eventX.
                float x = event.getX();
                stepTextView.showValueAt(x);

                selectNearestPoint(x);
                break;
        }

        // Returning true without calling super consumes the whole gesture, so onTouchEvent and any
        // OnClickListener never run.
        return true;

    }


    @Override
    protected void onDraw(Canvas canvas) {

        // Width and height come from the layout bounds, while left, top, right1 and bottom1 below
        // are padding amounts.
        int bottom = getBottom() - getTop();
        int right = getRight() - getLeft();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right1 = getPaddingRight();
        int bottom1 = getPaddingBottom();
        paint.setAntiAlias(true);                                 // 设置抗锯齿
        paint.setDither(true);                                    // 设置抖动
        int sp = UiUtils.spToPx(18f);
        paint.setTextSize(sp);                             // 设置字体大小
        paint.setColor(context.getResources().getColor(R.color.white)); // 设置字体颜色

        // Reads index 6, so the chart expects exactly seven values.
        String str = "今日步数：" + stepNums[6];              // 文本
        float measureText = paint.measureText(str);
        paint.getTextBounds(str, 0, str.length(), textBounds);
        float textHeight = paint.getFontMetrics().descent + textBounds.height();
        // Right-aligned inside the right padding, with its baseline at top padding plus padding
        // plus the text height.
        canvas.drawText(str, right - right1 - measureText, top + padding + textBounds.height(), paint);


        paint.setColor(0x55FFFFFF);                     // 设置线段颜色
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(UiUtils.dpToPixels(1));
        int bLeft = padding*2;
        // The chart's top line sits below the title: top padding plus 2×padding plus the title's
        // height including its descent.
        chartTop = (top + bLeft) + textHeight;

        float len = right - left - right1;
        canvas.drawLine(left, chartTop, left + len, chartTop, paint); //最上方线段

        // The space kept under the bottom line for labels: 12 sp plus bottom padding plus the
        // descent, taken while the paint is still at 18 sp, plus 2×padding.
        float chartBottom = UiUtils.spToPx(12f) + bottom1 + this.paint.getFontMetrics().descent + bLeft;


        canvas.drawLine(left, bottom - chartBottom, left + len, bottom - chartBottom, paint);  //底部线段


        int sp2 = UiUtils.spToPx(12f);
        paint.setTextSize(sp2);
        // The x span of the points, which leaves room at the right for the "1W" label.
        float l = len - paint.measureText("1W");  //文本约束下的长度
        for (int i = 0; i < labels.length; i++) {
            float xPosition;
            // The first label starts at the left edge; every other label is centered on its
            // point's x.
            if (i == 0) {
                xPosition = left + i * (l) / (labels.length - 1);
            } else {
                xPosition = left + i * (l) / (labels.length - 1) - paint.measureText(labels[i]) / 2;
            }
            if (selectedIndex == i) {
                paint.setColor(Color.WHITE);
            } else {
                paint.setColor(0x55FFFFFF);
            }
            canvas.drawText(labels[i], xPosition, bottom - bottom1 - padding, paint);
        }
        int max = 0;  //最大步数
        for (int stepNum : stepNums) {
            if (max < stepNum) {
                max = stepNum;
            }
        }
        // A floor of 15,000 keeps small days from filling the full height. For example, a maximum
        // of 4,000 is scaled as 15,000.
        if (max < 15000) max = 15000;  //最小15000 步
        float heightRange = (float) (bottom - chartBottom - chartTop - UiUtils.spToPx(12f) - bLeft);  //竖坐标移动范围
        // The same formula as the points, applied to 10,000 steps. With max 15,000 it gives
        // heightRange minus two thirds of heightRange, so the line sits one third of the way down
        // the range.
        float mY = heightRange - heightRange / (max / 10000f) + chartTop + UiUtils.spToPx(12f) + bLeft;

        paint.setColor(0x55FFFFFF);
        paint.setTextSize(UiUtils.spToPx(10));
        // Half the text size is added to the baseline, which roughly centers "1W" on the dashed
        // line.
        canvas.drawText("1W", left + l + padding, mY + paint.getTextSize() / 2, paint);

        //画过万关键直线
        linePaint.setAntiAlias(true);
        linePaint.setDither(true);

        linePaint.setStrokeWidth(UiUtils.dpToPixels(1));
        linePaint.setPathEffect(dashEffect);
        linePaint.setColor(0xFFCADDCA);
        dashPath.moveTo(left, mY);
        dashPath.lineTo(left + l, mY);
        linePaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(dashPath, linePaint);
        // Both are reset after drawing so the next frame does not add segments to the old path.
        linePaint.reset();
        dashPath.reset();

        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(UiUtils.dpToPixels(2f));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);

        //点

        for (int i = 0; i < stepNums.length; i++) {
            // Uses the same spacing as the labels' unshifted positions, so label i lines up with
            // point i.
            float x = left + i * (l) / (stepNums.length - 1);
            // Zero steps sits at the bottom of the range and max at its top. With max 15,000 and
            // heightRange 300, 5,000 steps lands 300 − 100 = 200 below the range's top.
            float y = chartTop + UiUtils.spToPx(12f) + bLeft + (heightRange - stepNums[i] * heightRange / (float) max);
            points[i][0] = x;
            points[i][1] = y;
            // Today's point, the last one, is drawn with a 2 dp radius, and the others with 1 dp.
            if (i == stepNums.length - 1) {
                canvas.drawCircle(x, y, UiUtils.dpToPixels(2), paint);
            } else {
                canvas.drawCircle(x, y, UiUtils.dpToPixels(1), paint);
            }
            if (i == 0) {
                linePath.moveTo(x, y);
            } else {
                linePath.lineTo(x, y);
            }
        }
        // linePath is reset after drawing so that each frame starts a new line.
        canvas.drawPath(linePath, paint);
        if (fillGradient == null)
            fillGradient = new LinearGradient(0, bottom, 0, 0, new int[]{0x00FFFFFF, Color.WHITE}, null, Shader.TileMode.CLAMP);
        paint.setShader(fillGradient);
        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        linePath.reset();
        fillPath.reset();
        // The fill polygon starts and ends on the bottom line, which closes it under the curve.
        fillPath.moveTo(left, bottom - chartBottom);
        for (int i = 0; i < stepNums.length; i++) {
            float x = left + i * (l) / (stepNums.length - 1);
            float y = chartTop + UiUtils.spToPx(12f) + bLeft + (heightRange - stepNums[i] * heightRange / (float) max);
            fillPath.lineTo(x, y);
        }
        fillPath.lineTo(left + l, bottom - chartBottom);
        canvas.drawPath(fillPath, paint);

        // Clears the shader and fill style before the next frame sets the paint up again.
        paint.reset();
        // Passes the points array itself, so the text view sees every later update made to it.
        stepTextView.setBrokenLineData(points, chartTop, padding, stepNums);

        paint.reset();


        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Logger.debug("StepShowView", "onMeasure");
        Logger.debug("StepShowView", "getBottom():" + getBottom() );
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setData(List<StepCount> stepCounts) {
        this.stepCounts = stepCounts;
        // Writes entries into the seven-slot arrays, so at most seven fit. Any slots not written
        // keep their earlier values.
        for (int i = 0; i < stepCounts.size(); i++) {
            StepCount stepCount = stepCounts.get(i);
            Date today = stepCount.getToday();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(today);
            if (i == 0) {
                // Calendar.MONTH is zero-based, so 1 is added. Only the first label carries the
                // month; the others show the day alone.
                int mouth = calendar.get(Calendar.MONTH) + 1;
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                labels[i] = mouth + "月" + day;
            } else {
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                labels[i] = day + "";
            }

            stepNums[i] = stepCount.getStepNum();
        }
        invalidate();
    }

    public void setStepTextView(StepTextView stepTextView) {
        this.stepTextView = stepTextView;
    }

}
