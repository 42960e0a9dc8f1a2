/*
 * Implements the image picker library's loader with Glide. Thumbnails use a cropped, unanimated
 * RGB_565 load with placeholder and error images. Previews skip the memory cache and set only an
 * error image. clearMemoryCache empties Glide's memory cache.
 */
package com.talnoria.elevatorguard;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;
import com.lcw.library.imagepicker.utils.ImageLoader;

/**
 * 使用glide图片加载框架
 *
 */
public class GlideImageLoader implements ImageLoader {

    /**
     * RGB_565 uses 2 bytes per pixel instead of 4, so a 200 by 200 thumbnail takes 80,000 bytes
     * instead of 160,000.
     */
    private RequestOptions imageOptions = new RequestOptions().centerCrop()
            .dontAnimate()
            .format(DecodeFormat.PREFER_RGB_565)
            .placeholder(R.mipmap.icon_image_default)
            .error(R.mipmap.icon_image_error);

    private RequestOptions preImageOptions = new RequestOptions()
            .skipMemoryCache(true)
            .error(R.mipmap.icon_image_error);

    @Override
    public void clearMemoryCache() {
        // Glide requires clearMemory to run on the main thread.
        Glide.get(YaoShiBao.getInstance())
                .clearMemory();
    }

    @Override
    public void loadImage(ImageView imageView, String imgPath) {
        // Requests are keyed to the view's context, so each load follows that screen's lifecycle.
        Glide.with(imageView.getContext())
                .load(imgPath)
                .apply(imageOptions)
                .into(imageView);
    }

    @Override
    public void loadPreImage(ImageView imageView, String imgPath) {
        Glide.with(imageView.getContext())
                .load(imgPath)
                .apply(preImageOptions)
                .into(imageView);
    }

}
