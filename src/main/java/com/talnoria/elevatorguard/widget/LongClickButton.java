/*
 * Each down event posts longPressRunnable and each release posts clickRunnable. pressCounter links
 * the two, so only the latest press can long-click and a click follows only a press released in
 * time. Every event is consumed, so the whole gesture comes to this view.
 */
package com.talnoria.elevatorguard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talnoria.elevatorguard.common.utils.Logger;

/**
 * 自行处理触摸事件的按钮：按住2.5秒且未松开、未移动时触发长按，松开时若长按尚未触发则触发点击
 */
public class LongClickButton extends View {

  String TAG = LongClickButton.class.getSimpleName();

  public LongClickButton(Context context) {
    this(context, null);
  }

  public LongClickButton(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public LongClickButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * 计数器，按下时加1，长按判定后减1
   */
  private int pressCounter;
  /**
   * 表明是否已松开
   */
  private boolean released;
  /**
   * 表明是否已移动超出抖动范围
   */
  private boolean moved;
  /**
   * 触发移动的触屏抖动范围
   */
  private static final int TOUCH_SLOP = 30;
  /**
   * 按下的位置x
   */
  private int downX;
  /**
   * 按下的位置y
   */
  private int downY;


  /**
   * Runs 2500 ms after each down event. Two quick presses leave pressCounter at 2. The first
   * press's run lowers it to 1 and does nothing, and only the second press's run reaches 0 and may
   * long-click, so an earlier tap cannot cut a later hold short.
   */
  private Runnable longPressRunnable = new Runnable() {
    public void run() {
      Logger.debug(TAG, "thread");
      Logger.debug(TAG, "mCounter--->>>" + pressCounter);
      Logger.debug(TAG, "isReleased--->>>" + released);
      Logger.debug(TAG, "isMoved--->>>" + moved);
      pressCounter -= 1;
      //当按下大于2500毫秒并且没有松开将触发长按事件
      if (pressCounter <= 0 && !released && !moved) {
        performLongClick();
      }
    }
  };
  //松开后触发点击
  private Runnable clickRunnable = new Runnable() {
    // A pressCounter above 0 means this press's long-press runnable has not run yet, so the
    // release came within 2.5 s. For a press held 3 s, the counter is already 0 and no click
    // follows the long click.
    public void run() {
      if (pressCounter > 0 && released) {
        performClick();
      }
    }
  };

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    /**读取当前按下手势点的x, y值*/
    int curX = (int) event.getX();
    int curY = (int) event.getY();
    switch (event.getAction()) {
      case MotionEvent.ACTION_CANCEL:
        Logger.debug("ACTION_OUTSIDE", "ACTION_OUTSIDE");

        released = true;
        setPressed(false);
        break;
      case MotionEvent.ACTION_DOWN:
        downX = curX;
        downY = curY;
        pressCounter += 1;
        released = false;
        moved = false;
        postDelayed(longPressRunnable, 2500);
        setPressed(true);
        break;
      case MotionEvent.ACTION_UP:
        Logger.debug("ACTION_UP", "ACTION_UP");
        released = true;
        // Posted rather than called, so the check runs after this dispatch returns.
        postDelayed(clickRunnable, 0);
        setPressed(false);
        break;
      case MotionEvent.ACTION_MOVE:
        /**判断移动的距离是否隶属于抖动范围*/
        if (!moved && (Math.abs(downX - curX) > TOUCH_SLOP || Math.abs(downY - curY) > TOUCH_SLOP)) {
          moved = true;
          released = true;
          setPressed(false);
        }
        break;
    }
    return true;
  }

}
