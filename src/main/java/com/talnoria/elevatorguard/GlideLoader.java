/*
 * Supplies the image picker library's ImageLoader through Glide, starting each request from the
 * target view's context and the given path. loadImage and loadPreImage differ only in which
 * prebuilt options field they apply. clearMemoryCache reaches Glide through YaoShiBao's
 * application context instead of a view.
 */
package com.talnoria.elevatorguard;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.lcw.library.imagepicker.R;
import com.lcw.library.imagepicker.utils.ImageLoader;
import com.mercury.sdk.s20;

public class GlideLoader implements ImageLoader {
    /**
     * Built once per loader and reused by every loadImage call.
     */
    private s20 mOptions = new s20().c().g()
            .k(DecodeFormat.PREFER_RGB_565)
            .U(R.mipmap.icon_image_default)
            .i(2131689627);
    private s20 mPreOptions = new s20().e0(true).i(2131689627);

    @Override
    public void loadImage(ImageView imageView, String imagePath) {
        Glide.t(imageView.getContext())
                .l(imagePath)
                .a(mOptions)
                .v0(imageView);
    }

    @Override
    public void loadPreImage(ImageView imageView, String imagePath) {
        Glide.t(imageView.getContext())
                .l(imagePath)
                .a(mPreOptions)
                .v0(imageView);
    }

    @Override
    public void clearMemoryCache() {
        Glide.c(YaoShiBao.getAppContext()).b();
    }
}
