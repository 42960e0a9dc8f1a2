package com.talnoria.elevatorguard;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.talnoria.elevatorguard.RequestOptions;
import com.lcw.library.imagepicker.utils.ImageLoader;

/**
 * 使用glide图片加载框架
 *
 */
public class GlideImageLoader implements ImageLoader {

    /**
     * RGB_565 takes 2 bytes per pixel against 4 for ARGB_8888, so a 1000×1000 image needs about 2
     * MB instead of 4 MB, at the cost of any alpha channel.
     */
    private RequestOptions imageOptions = new RequestOptions().l()
            .s()
            .C(DecodeFormat.PREFER_RGB_565)
            .K0(R.mipmap.icon_image_default)
            .x(R.mipmap.icon_image_error);

    private RequestOptions preImageOptions = new RequestOptions()
            .W0(true)
            .x(R.mipmap.icon_image_error);

    @Override
    public void clearMemoryCache() {
        // Uses the application instance rather than a view's context.
        Glide.e(YaoShiBao.getInstance())
                .c();
    }

    @Override
    public void loadImage(ImageView imageView, String imgPath) {
        Glide.E(imageView.getContext())
                .i(imgPath)
                .j(imageOptions)
                .F1(imageView);
    }

    @Override
    public void loadPreImage(ImageView imageView, String imgPath) {
        Glide.E(imageView.getContext())
                .i(imgPath)
                .j(preImageOptions)
                .F1(imageView);
    }

}
