/*
 * A RelativeLayout with the same on/off touch switch. setChildClickable(false) makes
 * dispatchTouchEvent return false at once, so this layout and every child ignore touches, and an
 * ignored down event means the rest of that gesture is not delivered here. getIsClickable reports
 * the current setting, and RelativeLayout's own touch handling returns once the layout is
 * re-enabled.
 */
package com.talnoria.elevatorguard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import callback.ChildClickableControl;

public class ClickableRelativeLayout extends RelativeLayout implements ChildClickableControl {

  public ClickableRelativeLayout(Context context) {
    this(context, null);
  }

  public ClickableRelativeLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ClickableRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Defaults to true, so touches work until the layout is disabled.
   */
  private boolean clickable = true;

  @Override
  public void setChildClickable(boolean childClickable) {
    this.clickable = childClickable;
  }

  @Override
  public boolean getIsClickable() {
    return clickable;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    if (clickable) {
      return super.dispatchTouchEvent(ev);
    } else {
      return false;
    }
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    if (clickable) {
      return super.onInterceptTouchEvent(ev);
    } else {
      return false;
    }
  }
}
