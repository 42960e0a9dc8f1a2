/*
 * A FrameLayout with a black background that clips its children to its own bounds.
 */
package com.brivono.livenesslibrary.ui;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

/**
 * 相机预览的容器（黑底，预览之外的部分不绘制）
 */
public class CameraFrameLayout extends FrameLayout {

    public CameraFrameLayout(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        setClipChildren(true);
    }
}
