package com.talnoria.elevatorguard;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.h_2;
import com.bumptech.glide.module.AppGlideModule;
import com.talnoria.elevatorguard.RequestOptions;

import marker.ModuleMarker;

@ModuleMarker
public class MyAppGlideModule extends AppGlideModule {

    @Override
    public void a(Context context, GlideBuilder builder) {
        // 314572800 is 300 × 1024 × 1024 bytes, i.e. 300 MiB.
        int memoryCacheSizeByte = 314572800;
        builder.j(new h_2(context, "GlideImgCache", memoryCacheSizeByte));
        builder.h(RequestOptions.z1(DecodeFormat.PREFER_ARGB_8888));
    }

    @Override
    public boolean c() {
        return false;
    }
}
