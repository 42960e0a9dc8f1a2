/*
 * Builds one ViewPager page per motion type code on demand: a looping frame animation made from
 * cached asset images above the localized motion name. Type codes index the PICS and NAMES tables
 * in parallel, so a row in one must match the same row in the other. Pages are created in
 * instantiateItem and removed in destroyItem, and the page view itself is the key object that
 * ViewPager tracks.
 */
package com.brivono.livenesslibrary.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.brivono.facelib.util.DisplayUtils;
import com.brivono.facelib.util.ResUtils;

/**
 * 每个动作一页：动作示意动画（assets 中的 linkface_* 图片）和动作名称。
 * 动作类型：0 眨眼，1 张嘴，2 摇头，3 点头。
 */
public class MotionPagerAdapter extends PagerAdapter {

    /**
     * Frame file names per motion, with the row index equal to the type code; rows hold two or
     * five frames.
     */
    private static final String[][] PICS = {
            {"linkface_blink1.png", "linkface_blink2.png"},
            {"linkface_mouth1.png", "linkface_mouth2.png"},
            {"linkface_yaw1.png", "linkface_yaw2.png", "linkface_yaw3.png", "linkface_yaw4.png", "linkface_yaw5.png"},
            {"linkface_nod1.png", "linkface_nod2.png", "linkface_nod3.png", "linkface_nod4.png", "linkface_nod5.png"}};
    private static final String[] NAMES = {"blink", "mouth", "yaw", "nod"};

    private final int[] motionTypes;

    public MotionPagerAdapter(int[] motionTypes) {
        // A null array is replaced by an empty one, so getCount() returns 0 instead of throwing.
        this.motionTypes = motionTypes == null ? new int[0] : motionTypes;
    }

    @Override
    public int getCount() {
        return motionTypes.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so an identity comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Context context = container.getContext();
        int type = motionTypes[position];
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER_HORIZONTAL);

        ImageView image = new ImageView(context);
        // An out-of-range code gets an empty image and an empty name instead of an exception.
        if (type >= 0 && type < PICS.length) {
            AnimationDrawable animation = new AnimationDrawable();
            for (String pic : PICS[type]) {
                Drawable frame = ResUtils.Images.get(pic);
                if (frame != null) {
                    // Each frame shows for 300 ms, so blink and mouth loop every 600 ms and yaw
                    // and nod every 1500 ms; assets that fail to load are skipped.
                    animation.addFrame(frame, 300);
                }
            }
            // When no frame loaded, the ImageView stays empty.
            if (animation.getNumberOfFrames() > 0) {
                animation.setOneShot(false);
                image.setImageDrawable(animation);
                animation.start();
            }
        }
        // The image area is 166 dp square, for example 457 px at density 2.75 after rounding.
        page.addView(image, new LinearLayout.LayoutParams(DisplayUtils.dip2px(context, 166), DisplayUtils.dip2px(context, 166)));

        TextView name = new TextView(context);
        name.setText(type >= 0 && type < NAMES.length ? ResUtils.Lang.getString(NAMES[type]) : "");
        name.setTextColor(Color.WHITE);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        name.setGravity(Gravity.CENTER);
        page.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
