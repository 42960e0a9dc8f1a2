package com.talnoria.elevatorguard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;
import androidx.annotation.DrawableRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.talnoria.elevatorguard.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * @Description: Glide加载
 */
public class GlideRequests extends RequestManager {
    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                         @NonNull RequestManagerTreeNode requestManagerTreeNode, @NonNull Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

    @Override
    protected void P(@NonNull RequestOptions toSet) {
        // Stored options are always GlideOptions. A GlideOptions instance is passed on as is, and
        // anything else is first applied onto a new, empty GlideOptions. Without this branch,
        // plain RequestOptions would reach the parent.
        if (toSet instanceof GlideOptions) {
            super.P(toSet);
        } else {
            super.P(new GlideOptions().apply(toSet));
        }
    }

    @NonNull
    @Override
    public GlideRequests addDefaultRequestListener(RequestListener<Object> requestListener) {
        return (GlideRequests) super.addDefaultRequestListener(requestListener);
    }

    @NonNull
    @Override
    public synchronized GlideRequests k(@NonNull RequestOptions options) {
        // Kept synchronized. The cast relies on the parent returning this same manager.
        return (GlideRequests) super.k(options);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public <ResourceType> GlideRequest<ResourceType> as(
            @NonNull Class<ResourceType> resourceClass) {
        // The casts in m, n, o, p, s, t and the load overloads hold only while the parent creates
        // its requests through this method. If it built them elsewhere, those casts would throw
        // ClassCastException.
        return new GlideRequest<>(a, this, resourceClass, b);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<Bitmap> m() {
        return (GlideRequest<Bitmap>) super.m();
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<Drawable> n() {
        return (GlideRequest<Drawable>) super.n();
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<File> o() {
        return (GlideRequest<File>) super.o();
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<GifDrawable> p() {
        return (GlideRequest<GifDrawable>) super.p();
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<File> s(@Nullable Object model) {
        return (GlideRequest<File>) super.s(model);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<File> t() {
        return (GlideRequest<File>) super.t();
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable Bitmap bitmap) {
        return (GlideRequest<Drawable>) super.load(bitmap);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable Drawable drawable) {
        return (GlideRequest<Drawable>) super.load(drawable);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable Uri uri) {
        return (GlideRequest<Drawable>) super.load(uri);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable File file) {
        return (GlideRequest<Drawable>) super.load(file);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable @RawRes @DrawableRes Integer resourceId) {
        return (GlideRequest<Drawable>) super.load(resourceId);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<Drawable> g(@Nullable Object model) {
        return (GlideRequest<Drawable>) super.g(model);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable String string) {
        return (GlideRequest<Drawable>) super.load(string);
    }

    @Deprecated
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable URL url) {
        return (GlideRequest<Drawable>) super.load(url);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable byte[] model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    @NonNull
    @Override
    public synchronized GlideRequests N(@NonNull RequestOptions options) {
        // Kept synchronized. The cast relies on the parent returning this same manager.
        return (GlideRequests) super.N(options);
    }
}
