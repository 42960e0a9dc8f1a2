package com.talnoria.elevatorguard.res;

import com.talnoria.elevatorguard.R;

/**
 * Attribute arrays of the app's own custom views. The views read them by index, so each array keeps
 * the order of its declare-styleable in res/values/widgets.xml.
 */
public final class StyleableAttrs {
    /** 0 max, 1 firstColor, 2 secondColor, 3 strokeWidth, 4 textVisible, 5 textSize. */
    public static final int[] RoundProgressBar = R.styleable.RoundProgressBar;
    /** 0 drawableLeft, 1 leftH, 2 leftW, 3 drawableRight, 4 rightH, 5 rightW, 6 drawableTop, 7 topH, 8 topW. */
    public static final int[] TextImageView = R.styleable.TextImageView;

    private StyleableAttrs() {
    }
}
