/*
 * A ConstraintLayout whose touch handling can be switched off through setChildClickable. While it
 * is disabled, dispatchTouchEvent returns false before reaching the children, so neither the
 * layout nor any child sees the gesture. Because the down event goes unconsumed, the parent sends
 * none of that gesture's later events here. When enabled, it behaves as a plain ConstraintLayout.
 */
package com.talnoria.elevatorguard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

import callback.ChildClickableControl;

public class ClickableConstraintLayout extends ConstraintLayout implements ChildClickableControl {

  public ClickableConstraintLayout(Context context) {
    this(context, null);
  }

  public ClickableConstraintLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ClickableConstraintLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Starts true, so touches pass through until the layout is disabled.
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
