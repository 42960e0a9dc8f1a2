package com.talnoria.elevatorguard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;
import androidx.annotation.DrawableRes;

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
    GlideRequest(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> H1(@Nullable RequestListener<TranscodeType> listener) {
        // Every override here only narrows the return type, so chained calls keep GlideRequest.
        // The cast succeeds only while the parent returns a GlideRequest at runtime. If it
        // returned a plain RequestBuilder, the call would throw ClassCastException.
        return (GlideRequest<TranscodeType>) super.H1(listener);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> load(@Nullable Bitmap bitmap) {
        return (GlideRequest<TranscodeType>) super.load(bitmap);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> load(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.load(drawable);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> load(@Nullable Uri uri) {
        return (GlideRequest<TranscodeType>) super.load(uri);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> load(@Nullable File file) {
        return (GlideRequest<TranscodeType>) super.load(file);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> load(@Nullable @RawRes @DrawableRes Integer resourceId) {
        return (GlideRequest<TranscodeType>) super.load(resourceId);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> g(@Nullable Object model) {
        return (GlideRequest<TranscodeType>) super.g(model);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> load(@Nullable String string) {
        return (GlideRequest<TranscodeType>) super.load(string);
    }

    @Deprecated
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> load(@Nullable URL url) {
        // This stays deprecated to match the parent method it overrides.
        return (GlideRequest<TranscodeType>) super.load(url);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> load(@Nullable byte[] model) {
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> z0(boolean flag) {
        return (GlideRequest<TranscodeType>) super.z0(flag);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> A0() {
        return (GlideRequest<TranscodeType>) super.A0();
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> B0() {
        return (GlideRequest<TranscodeType>) super.B0();
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> C0() {
        return (GlideRequest<TranscodeType>) super.C0();
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> D0() {
        return (GlideRequest<TranscodeType>) super.D0();
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> F0(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.F0(transformation);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public <Y> GlideRequest<TranscodeType> H0(@NonNull Class<Y> clazz, @NonNull Transformation<Y> transformation) {
        return (GlideRequest<TranscodeType>) super.H0(clazz, transformation);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> I0(int size) {
        return (GlideRequest<TranscodeType>) super.I0(size);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> override(int width, int height) {
        return (GlideRequest<TranscodeType>) super.override(width, height);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> K0(@DrawableRes int resourceId) {
        return (GlideRequest<TranscodeType>) super.K0(resourceId);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> L0(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.L0(drawable);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> priority(@NonNull Priority priority) {
        return (GlideRequest<TranscodeType>) super.priority(priority);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public <Y> GlideRequest<TranscodeType> set(@NonNull Option<Y> option, @NonNull Y value) {
        return (GlideRequest<TranscodeType>) super.set(option, value);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> signature(@NonNull Key key) {
        return (GlideRequest<TranscodeType>) super.signature(key);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> V0(@androidx.annotation.FloatRange(from = 0.0, to = 1.0) float value) {
        // value is annotated to lie between 0.0 and 1.0 inclusive.
        return (GlideRequest<TranscodeType>) super.V0(value);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> W0(boolean skip) {
        return (GlideRequest<TranscodeType>) super.W0(skip);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> theme(@Nullable Resources.Theme theme) {
        return (GlideRequest<TranscodeType>) super.theme(theme);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> X1(float sizeMultiplier) {
        return (GlideRequest<TranscodeType>) super.X1(sizeMultiplier);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> j1(@Nullable RequestListener<TranscodeType> listener) {
        return (GlideRequest<TranscodeType>) super.j1(listener);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> Y1(@Nullable RequestBuilder<TranscodeType> builder) {
        return (GlideRequest<TranscodeType>) super.Y1(builder);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> apply(@NonNull BaseRequestOptions<?> options) {
        return (GlideRequest<TranscodeType>) super.apply(options);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> thumbnail(@Nullable List<RequestBuilder<TranscodeType>> builders) {
        return (GlideRequest<TranscodeType>) super.thumbnail(builders);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> l() {
        return (GlideRequest<TranscodeType>) super.l();
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    @SafeVarargs
    public final GlideRequest<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType>... builders) {
        // @SafeVarargs is allowed only on final, static or private methods, so this method must
        // stay final.
        return (GlideRequest<TranscodeType>) super.thumbnail(builders);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> m() {
        return (GlideRequest<TranscodeType>) super.m();
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> Y0(@IntRange(from = 0L) int value) {
        // value is annotated to start at 0, so negative values fall outside the declared range.
        return (GlideRequest<TranscodeType>) super.Y0(value);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> n() {
        return (GlideRequest<TranscodeType>) super.n();
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> Z0(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.Z0(transformation);
    }

    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> clone() {
        // The cast relies on clone keeping the runtime class, so a clone of a GlideRequest is
        // again a GlideRequest.
        return (GlideRequest<TranscodeType>) super.clone();
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public <Y> GlideRequest<TranscodeType> c1(@NonNull Class<Y> clazz, @NonNull Transformation<Y> transformation) {
        return (GlideRequest<TranscodeType>) super.c1(clazz, transformation);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> decode(@NonNull Class<?> clazz) {
        return (GlideRequest<TranscodeType>) super.decode(clazz);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> e1(@NonNull Transformation<Bitmap>... transformations) {
        // The argument is a generic varargs array. This method is not final, unlike the thumbnail
        // overload, so it cannot carry @SafeVarargs.
        return (GlideRequest<TranscodeType>) super.e1(transformations);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> q() {
        return (GlideRequest<TranscodeType>) super.q();
    }

    @Deprecated
    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> g1(@NonNull Transformation<Bitmap>... transformations) {
        return (GlideRequest<TranscodeType>) super.g1(transformations);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> options) {
        return (GlideRequest<TranscodeType>) super.transition(options);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> s() {
        return (GlideRequest<TranscodeType>) super.s();
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> h1(boolean flag) {
        return (GlideRequest<TranscodeType>) super.h1(flag);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> t() {
        return (GlideRequest<TranscodeType>) super.t();
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> i1(boolean flag) {
        return (GlideRequest<TranscodeType>) super.i1(flag);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.downsample(strategy);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> encodeFormat(@NonNull Bitmap.CompressFormat format) {
        return (GlideRequest<TranscodeType>) super.encodeFormat(format);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> w(@IntRange(from = 0L, to = 100L) int value) {
        // value is annotated to range from 0 to 100 inclusive.
        return (GlideRequest<TranscodeType>) super.w(value);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> x(@DrawableRes int resourceId) {
        return (GlideRequest<TranscodeType>) super.x(resourceId);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> y(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.y(drawable);
    }

    @NonNull
    @Override
    public GlideRequest<TranscodeType> w1(@Nullable RequestBuilder<TranscodeType> builder) {
        return (GlideRequest<TranscodeType>) super.w1(builder);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> x1(Object model) {
        return (GlideRequest<TranscodeType>) super.x1(model);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> z(@DrawableRes int resourceId) {
        return (GlideRequest<TranscodeType>) super.z(resourceId);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> A(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.A(drawable);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> B() {
        return (GlideRequest<TranscodeType>) super.B();
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> format(@NonNull DecodeFormat format) {
        return (GlideRequest<TranscodeType>) super.format(format);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> frame(@IntRange(from = 0L) long value) {
        // value is annotated to start at 0.
        return (GlideRequest<TranscodeType>) super.frame(value);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    protected GlideRequest<File> y1() {
        // The result is typed File whatever TranscodeType is. A new GlideRequest is built from
        // this one, and RequestBuilder.E0 is then applied to it.
        return new GlideRequest<>(File.class, this).apply(RequestBuilder.E0);
    }

    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
                 @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        // GlideRequests.as uses this for fresh requests. It starts from the manager, while the
        // other constructor starts from another builder.
        super(glide, requestManager, transcodeClass, context);
    }
}
