// Stand-in for the lcw ImagePicker library (JitPack only, not on Maven Central); only what the app's loaders implement.
package com.lcw.library.imagepicker.utils;

import android.widget.ImageView;

/** How the picker loads images: a grid thumbnail, a full preview, and clearing the memory cache. */
public interface ImageLoader {
    void loadImage(ImageView imageView, String imagePath);

    void loadPreImage(ImageView imageView, String imagePath);

    void clearMemoryCache();
}
