package com.talnoria.elevatorguard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import c.e0_2;
import c.m0_2;
import c.o0_2;
import c.s0_2;
import c.u_2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;
import java.util.List;

/**
 * Request builder that keeps GlideRequest as the result type of chained calls.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * This is the copying constructor: it builds a request of transcodeClass from an existing
     * builder. y1 uses it to turn this request into a File request.
     */
    GlideRequest(@m0_2 Class<TranscodeType> transcodeClass, @m0_2 RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<TranscodeType> H1(@o0_2 RequestListener<TranscodeType> listener) {
        // Every override here only narrows the return type, so chained calls keep GlideRequest.
        // The cast succeeds only while the parent returns a GlideRequest at runtime. If it
        // returned a plain RequestBuilder, the call would throw ClassCastException.
        return (GlideRequest<TranscodeType>) super.H1(listener);
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<TranscodeType> load(@o0_2 Bitmap bitmap) {
        return (GlideRequest<TranscodeType>) super.load(bitmap);
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<TranscodeType> load(@o0_2 Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.load(drawable);
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<TranscodeType> load(@o0_2 Uri uri) {
        return (GlideRequest<TranscodeType>) super.load(uri);
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<TranscodeType> load(@o0_2 File file) {
        return (GlideRequest<TranscodeType>) super.load(file);
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<TranscodeType> load(@o0_2 @s0_2 @u_2 Integer resourceId) {
        return (GlideRequest<TranscodeType>) super.load(resourceId);
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<TranscodeType> g(@o0_2 Object model) {
        return (GlideRequest<TranscodeType>) super.g(model);
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<TranscodeType> load(@o0_2 String string) {
        return (GlideRequest<TranscodeType>) super.load(string);
    }

    @Deprecated
    @c.j_2
    @Override
    public GlideRequest<TranscodeType> load(@o0_2 URL url) {
        // This stays deprecated to match the parent method it overrides.
        return (GlideRequest<TranscodeType>) super.load(url);
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<TranscodeType> load(@o0_2 byte[] model) {
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<TranscodeType> z0(boolean flag) {
        return (GlideRequest<TranscodeType>) super.z0(flag);
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<TranscodeType> A0() {
        return (GlideRequest<TranscodeType>) super.A0();
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<TranscodeType> B0() {
        return (GlideRequest<TranscodeType>) super.B0();
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<TranscodeType> C0() {
        return (GlideRequest<TranscodeType>) super.C0();
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<TranscodeType> D0() {
        return (GlideRequest<TranscodeType>) super.D0();
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<TranscodeType> F0(@m0_2 Transformation<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.F0(transformation);
    }

    @m0_2
    @c.j_2
    @Override
    public <Y> GlideRequest<TranscodeType> H0(@m0_2 Class<Y> clazz, @m0_2 Transformation<Y> transformation) {
        return (GlideRequest<TranscodeType>) super.H0(clazz, transformation);
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<TranscodeType> I0(int size) {
        return (GlideRequest<TranscodeType>) super.I0(size);
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<TranscodeType> override(int width, int height) {
        return (GlideRequest<TranscodeType>) super.override(width, height);
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<TranscodeType> K0(@u_2 int resourceId) {
        return (GlideRequest<TranscodeType>) super.K0(resourceId);
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<TranscodeType> L0(@o0_2 Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.L0(drawable);
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<TranscodeType> priority(@m0_2 Priority priority) {
        return (GlideRequest<TranscodeType>) super.priority(priority);
    }

    @m0_2
    @c.j_2
    @Override
    public <Y> GlideRequest<TranscodeType> set(@m0_2 Option<Y> option, @m0_2 Y value) {
        return (GlideRequest<TranscodeType>) super.set(option, value);
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<TranscodeType> signature(@m0_2 Key key) {
        return (GlideRequest<TranscodeType>) super.signature(key);
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<TranscodeType> V0(@c.v_2(from = 0.0, to = 1.0) float value) {
        // value is annotated to lie between 0.0 and 1.0 inclusive.
        return (GlideRequest<TranscodeType>) super.V0(value);
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<TranscodeType> W0(boolean skip) {
        return (GlideRequest<TranscodeType>) super.W0(skip);
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<TranscodeType> theme(@o0_2 Resources.Theme theme) {
        return (GlideRequest<TranscodeType>) super.theme(theme);
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<TranscodeType> X1(float sizeMultiplier) {
        return (GlideRequest<TranscodeType>) super.X1(sizeMultiplier);
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<TranscodeType> j1(@o0_2 RequestListener<TranscodeType> listener) {
        return (GlideRequest<TranscodeType>) super.j1(listener);
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<TranscodeType> Y1(@o0_2 RequestBuilder<TranscodeType> builder) {
        return (GlideRequest<TranscodeType>) super.Y1(builder);
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<TranscodeType> apply(@m0_2 BaseRequestOptions<?> options) {
        return (GlideRequest<TranscodeType>) super.apply(options);
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<TranscodeType> thumbnail(@o0_2 List<RequestBuilder<TranscodeType>> builders) {
        return (GlideRequest<TranscodeType>) super.thumbnail(builders);
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<TranscodeType> l() {
        return (GlideRequest<TranscodeType>) super.l();
    }

    @m0_2
    @c.j_2
    @Override
    @SafeVarargs
    public final GlideRequest<TranscodeType> thumbnail(@o0_2 RequestBuilder<TranscodeType>... builders) {
        // @SafeVarargs is allowed only on final, static or private methods, so this method must
        // stay final.
        return (GlideRequest<TranscodeType>) super.thumbnail(builders);
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<TranscodeType> m() {
        return (GlideRequest<TranscodeType>) super.m();
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<TranscodeType> Y0(@e0_2(from = 0L) int value) {
        // value is annotated to start at 0, so negative values fall outside the declared range.
        return (GlideRequest<TranscodeType>) super.Y0(value);
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<TranscodeType> n() {
        return (GlideRequest<TranscodeType>) super.n();
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<TranscodeType> Z0(@m0_2 Transformation<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.Z0(transformation);
    }

    @c.j_2
    @Override
    public GlideRequest<TranscodeType> clone() {
        // The cast relies on clone keeping the runtime class, so a clone of a GlideRequest is
        // again a GlideRequest.
        return (GlideRequest<TranscodeType>) super.clone();
    }

    @m0_2
    @c.j_2
    @Override
    public <Y> GlideRequest<TranscodeType> c1(@m0_2 Class<Y> clazz, @m0_2 Transformation<Y> transformation) {
        return (GlideRequest<TranscodeType>) super.c1(clazz, transformation);
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<TranscodeType> decode(@m0_2 Class<?> clazz) {
        return (GlideRequest<TranscodeType>) super.decode(clazz);
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<TranscodeType> e1(@m0_2 Transformation<Bitmap>... transformations) {
        // The argument is a generic varargs array. This method is not final, unlike the thumbnail
        // overload, so it cannot carry @SafeVarargs.
        return (GlideRequest<TranscodeType>) super.e1(transformations);
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<TranscodeType> q() {
        return (GlideRequest<TranscodeType>) super.q();
    }

    @Deprecated
    @m0_2
    @c.j_2
    @Override
    public GlideRequest<TranscodeType> g1(@m0_2 Transformation<Bitmap>... transformations) {
        return (GlideRequest<TranscodeType>) super.g1(transformations);
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<TranscodeType> diskCacheStrategy(@m0_2 DiskCacheStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<TranscodeType> transition(@m0_2 TransitionOptions<?, ? super TranscodeType> options) {
        return (GlideRequest<TranscodeType>) super.transition(options);
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<TranscodeType> s() {
        return (GlideRequest<TranscodeType>) super.s();
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<TranscodeType> h1(boolean flag) {
        return (GlideRequest<TranscodeType>) super.h1(flag);
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<TranscodeType> t() {
        return (GlideRequest<TranscodeType>) super.t();
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<TranscodeType> i1(boolean flag) {
        return (GlideRequest<TranscodeType>) super.i1(flag);
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<TranscodeType> downsample(@m0_2 DownsampleStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.downsample(strategy);
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<TranscodeType> encodeFormat(@m0_2 Bitmap.CompressFormat format) {
        return (GlideRequest<TranscodeType>) super.encodeFormat(format);
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<TranscodeType> w(@e0_2(from = 0L, to = 100L) int value) {
        // value is annotated to range from 0 to 100 inclusive.
        return (GlideRequest<TranscodeType>) super.w(value);
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<TranscodeType> x(@u_2 int resourceId) {
        return (GlideRequest<TranscodeType>) super.x(resourceId);
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<TranscodeType> y(@o0_2 Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.y(drawable);
    }

    @m0_2
    @Override
    public GlideRequest<TranscodeType> w1(@o0_2 RequestBuilder<TranscodeType> builder) {
        return (GlideRequest<TranscodeType>) super.w1(builder);
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<TranscodeType> x1(Object model) {
        return (GlideRequest<TranscodeType>) super.x1(model);
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<TranscodeType> z(@u_2 int resourceId) {
        return (GlideRequest<TranscodeType>) super.z(resourceId);
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<TranscodeType> A(@o0_2 Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.A(drawable);
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<TranscodeType> B() {
        return (GlideRequest<TranscodeType>) super.B();
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<TranscodeType> format(@m0_2 DecodeFormat format) {
        return (GlideRequest<TranscodeType>) super.format(format);
    }

    @m0_2
    @c.j_2
    @Override
    public GlideRequest<TranscodeType> frame(@e0_2(from = 0L) long value) {
        // value is annotated to start at 0.
        return (GlideRequest<TranscodeType>) super.frame(value);
    }

    @m0_2
    @c.j_2
    @Override
    protected GlideRequest<File> y1() {
        // The result is typed File whatever TranscodeType is. A new GlideRequest is built from
        // this one, and RequestBuilder.E0 is then applied to it.
        return new GlideRequest<>(File.class, this).apply(RequestBuilder.E0);
    }

    GlideRequest(@m0_2 Glide glide, @m0_2 RequestManager requestManager,
                 @m0_2 Class<TranscodeType> transcodeClass, @m0_2 Context context) {
        // GlideRequests.as uses this for fresh requests. It starts from the manager, while the
        // other constructor starts from another builder.
        super(glide, requestManager, transcodeClass, context);
    }
}
