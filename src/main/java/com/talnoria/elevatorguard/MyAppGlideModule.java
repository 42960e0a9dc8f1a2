/*
 * Configures Glide at startup. It sets a disk cache in the app's internal cache directory, makes
 * ARGB_8888 the default decode format, and turns off manifest module scanning.
 */
package com.talnoria.elevatorguard;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.annotation.GlideModule;

@GlideModule
public class MyAppGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 314572800 is 300 × 1024 × 1024 bytes, a 300 MiB cap on the GlideImgCache folder.
        int diskCacheSizeBytes = 314572800;
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, "GlideImgCache", diskCacheSizeBytes));
        builder.setDefaultRequestOptions(RequestOptions.formatOf(DecodeFormat.PREFER_ARGB_8888));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false stops Glide from reading GlideModule entries from the manifest.
        return false;
    }
}
