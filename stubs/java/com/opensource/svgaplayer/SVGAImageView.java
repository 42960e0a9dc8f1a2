// Stand-in for SVGAPlayer (com.github.yyued:SVGAPlayer-Android), which no Maven registry serves.
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view whose start and stop only touch an Animatable drawable; unlike SVGAPlayer,
 * SVGADrawable frames never play.
 */
public class SVGAImageView extends ImageView {
    private boolean animating;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnimation() {
        animating = true;
        Drawable d = getDrawable();
        if (d instanceof Animatable) ((Animatable) d).start();
    }

    public void stopAnimation() {
        animating = false;
        Drawable d = getDrawable();
        if (d instanceof Animatable) ((Animatable) d).stop();
    }

    public boolean isAnimating() {
        return animating;
    }
}
