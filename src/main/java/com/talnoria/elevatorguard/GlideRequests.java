package com.talnoria.elevatorguard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import c.m0_2;
import c.o0_2;
import c.s0_2;
import c.u_2;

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
    public GlideRequests(@m0_2 Glide glide, @m0_2 Lifecycle lifecycle,
                         @m0_2 RequestManagerTreeNode requestManagerTreeNode, @m0_2 Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

    @Override
    protected void P(@m0_2 RequestOptions toSet) {
        // Stored options are always GlideOptions. A GlideOptions instance is passed on as is, and
        // anything else is first applied onto a new, empty GlideOptions. Without this branch,
        // plain RequestOptions would reach the parent.
        if (toSet instanceof GlideOptions) {
            super.P(toSet);
        } else {
            super.P(new GlideOptions().apply(toSet));
        }
    }

    @m0_2
    @Override
    public GlideRequests addDefaultRequestListener(RequestListener<Object> requestListener) {
        return (GlideRequests) super.addDefaultRequestListener(requestListener);
    }

    @m0_2
    @Override
    public synchronized GlideRequests k(@m0_2 RequestOptions options) {
        // Kept synchronized. The cast relies on the parent returning this same manager.
        return (GlideRequests) super.k(options);
    }

    @m0_2
    @c.j_2
    @Override
    public <ResourceType> GlideRequest<ResourceType> as(
            @m0_2 Class<ResourceType> resourceClass) {
        // The casts in m, n, o, p, s, t and the load overloads hold only while the parent creates
        // its requests through this method. If it built them elsewhere, those casts would throw
        // ClassCastException.
        return new GlideRequest<>(a, this, resourceClass, b);
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<Bitmap> m() {
        return (GlideRequest<Bitmap>) super.m();
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<Drawable> n() {
        return (GlideRequest<Drawable>) super.n();
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<File> o() {
        return (GlideRequest<File>) super.o();
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<GifDrawable> p() {
        return (GlideRequest<GifDrawable>) super.p();
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<File> s(@o0_2 Object model) {
        return (GlideRequest<File>) super.s(model);
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<File> t() {
        return (GlideRequest<File>) super.t();
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<Drawable> load(@o0_2 Bitmap bitmap) {
        return (GlideRequest<Drawable>) super.load(bitmap);
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<Drawable> load(@o0_2 Drawable drawable) {
        return (GlideRequest<Drawable>) super.load(drawable);
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<Drawable> load(@o0_2 Uri uri) {
        return (GlideRequest<Drawable>) super.load(uri);
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<Drawable> load(@o0_2 File file) {
        return (GlideRequest<Drawable>) super.load(file);
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<Drawable> load(@o0_2 @s0_2 @u_2 Integer resourceId) {
        return (GlideRequest<Drawable>) super.load(resourceId);
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<Drawable> g(@o0_2 Object model) {
        return (GlideRequest<Drawable>) super.g(model);
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<Drawable> load(@o0_2 String string) {
        return (GlideRequest<Drawable>) super.load(string);
    }

    @Deprecated
    @c.j_2
    @Override
    public GlideRequest<Drawable> load(@o0_2 URL url) {
        return (GlideRequest<Drawable>) super.load(url);
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<Drawable> load(@o0_2 byte[] model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    @m0_2
    @Override
    public synchronized GlideRequests N(@m0_2 RequestOptions options) {
        // Kept synchronized. The cast relies on the parent returning this same manager.
        return (GlideRequests) super.N(options);
    }
}
