package com.talnoria.elevatorguard;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.talnoria.elevatorguard.RequestOptions;

/**
 * Request options for this app: static factory methods, lazily created shared instances, and
 * overrides that return this type for chaining.
 */
public final class AppRequestOptions extends RequestOptions implements Cloneable {
    /**
     * Shared instances for the argument-free factories below; each stays null until its factory is
     * first called, and is then reused for as long as the class is loaded.
     */
    private static AppRequestOptions centerCropOptions;
    private static AppRequestOptions fitCenterOptions;
    private static AppRequestOptions centerInsideOptions;
    private static AppRequestOptions noAnimationOptions;
    private static AppRequestOptions skipCacheOptions;
    private static AppRequestOptions noTransformOptions;

    /**
     * Parameterised factories build a fresh instance on every call, so the result belongs to the
     * caller alone.
     */
    @NonNull
    @CheckResult
    public static <T> AppRequestOptions withOption(@NonNull Option<T> key, @NonNull T value) {
        // The value's type is tied to the option's type parameter, so a mismatched option and
        // value fail to compile.
        return new AppRequestOptions().T0(key, value);
    }

    @NonNull
    @CheckResult
    public static AppRequestOptions withOverrideSize(int size) {
        return new AppRequestOptions().I0(size);
    }

    @NonNull
    @CheckResult
    public static AppRequestOptions withOverrideDimensions(int width, int height) {
        return new AppRequestOptions().J0(width, height);
    }

    @NonNull
    @CheckResult
    public static AppRequestOptions withPlaceholderDrawable(@Nullable Drawable drawable) {
        return new AppRequestOptions().L0(drawable);
    }

    @NonNull
    @CheckResult
    public static AppRequestOptions withPlaceholder(@DrawableRes int drawableResId) {
        return new AppRequestOptions().K0(drawableResId);
    }

    @NonNull
    @CheckResult
    public static AppRequestOptions withPriority(@NonNull Priority priority) {
        return new AppRequestOptions().N0(priority);
    }

    @NonNull
    @CheckResult
    public static AppRequestOptions withTransformation(@NonNull Transformation<Bitmap> transformation) {
        return new AppRequestOptions().Z0(transformation);
    }

    /**
     * Built once and then handed to every caller. All callers hold the same object, so anything
     * that changes it in place is seen by every later caller too. fitCenter, centerInside,
     * noAnimation, skipCache and noTransform follow the same pattern.
     */
    @NonNull
    @CheckResult
    public static AppRequestOptions centerCrop() {
        if (centerCropOptions == null) {
            centerCropOptions = new AppRequestOptions().l().k();
        }
        return centerCropOptions;
    }

    @NonNull
    @CheckResult
    public static AppRequestOptions fitCenter() {
        if (fitCenterOptions == null) {
            fitCenterOptions = new AppRequestOptions().m().k();
        }
        return fitCenterOptions;
    }

    @NonNull
    @CheckResult
    public static AppRequestOptions withSignature(@NonNull Key signature) {
        return new AppRequestOptions().U0(signature);
    }

    @NonNull
    @CheckResult
    public static AppRequestOptions centerInside() {
        if (centerInsideOptions == null) {
            centerInsideOptions = new AppRequestOptions().n().k();
        }
        return centerInsideOptions;
    }

    @NonNull
    @CheckResult
    public static AppRequestOptions withSizeMultiplier(@FloatRange(from = 0, to = 1) float sizeMultiplier) {
        return new AppRequestOptions().V0(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    public static AppRequestOptions withSkipMemoryCache(boolean skipMemoryCache) {
        return new AppRequestOptions().W0(skipMemoryCache);
    }

    @NonNull
    @CheckResult
    public static AppRequestOptions withResourceClass(@NonNull Class<?> resourceClass) {
        return new AppRequestOptions().p(resourceClass);
    }

    @NonNull
    @CheckResult
    public static AppRequestOptions withTimeout(@IntRange(from = 0) int value) {
        // The value is expected to be 0 or more, per @IntRange.
        return new AppRequestOptions().Y0(value);
    }

    @NonNull
    @CheckResult
    public static AppRequestOptions withDiskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return new AppRequestOptions().r(diskCacheStrategy);
    }

    @NonNull
    @CheckResult
    public static AppRequestOptions withDownsampleStrategy(@NonNull DownsampleStrategy strategy) {
        return new AppRequestOptions().u(strategy);
    }

    @NonNull
    @CheckResult
    public static AppRequestOptions withCompressFormat(@NonNull Bitmap.CompressFormat format) {
        return new AppRequestOptions().v(format);
    }

    @NonNull
    @CheckResult
    public static AppRequestOptions withCompressionQuality(@IntRange(from = 0, to = 100) int value) {
        // Quality is expected between 0 and 100 inclusive.
        return new AppRequestOptions().w(value);
    }

    @NonNull
    @CheckResult
    public static AppRequestOptions withFallbackDrawable(@Nullable Drawable fallbackDrawable) {
        return new AppRequestOptions().y(fallbackDrawable);
    }

    @NonNull
    @CheckResult
    public static AppRequestOptions withFallback(@DrawableRes int fallbackDrawableRes) {
        return new AppRequestOptions().x(fallbackDrawableRes);
    }

    @NonNull
    @CheckResult
    public static AppRequestOptions noAnimation() {
        if (noAnimationOptions == null) {
            noAnimationOptions = new AppRequestOptions().B().k();
        }
        return noAnimationOptions;
    }

    @NonNull
    @CheckResult
    public static AppRequestOptions withFormat(@NonNull DecodeFormat format) {
        return new AppRequestOptions().C(format);
    }

    @NonNull
    @CheckResult
    public static AppRequestOptions withFrameOption(@IntRange(from = 0) long value) {
        // The value is expected to be 0 or more; it is a long, unlike the int timeout above.
        return new AppRequestOptions().D(value);
    }

    @NonNull
    @CheckResult
    public static AppRequestOptions skipCache() {
        if (skipCacheOptions == null) {
            skipCacheOptions = new AppRequestOptions().s().k();
        }
        return skipCacheOptions;
    }

    @NonNull
    @CheckResult
    public static AppRequestOptions noTransform() {
        if (noTransformOptions == null) {
            noTransformOptions = new AppRequestOptions().t().k();
        }
        return noTransformOptions;
    }

    /**
     * The overrides below only narrow the return type, so chained calls keep returning
     * AppRequestOptions. Each cast requires the superclass call to return this object or another
     * AppRequestOptions; a plain RequestOptions would throw ClassCastException.
     */
    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions A0() {
        return (AppRequestOptions) super.A0();
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions B0() {
        return (AppRequestOptions) super.B0();
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions C0() {
        return (AppRequestOptions) super.C0();
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions D0() {
        return (AppRequestOptions) super.D0();
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions F0(@NonNull Transformation<Bitmap> transformation) {
        return (AppRequestOptions) super.F0(transformation);
    }

    /**
     * Y ties the resource class and the transformation to the same type, so a mismatched pair
     * fails to compile.
     */
    @NonNull
    @Override
    @CheckResult
    public <Y> AppRequestOptions H0(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        return (AppRequestOptions) super.H0(resourceClass, transformation);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions I0(int overrideWidth) {
        return (AppRequestOptions) super.I0(overrideWidth);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions J0(int width, int height) {
        return (AppRequestOptions) super.J0(width, height);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions K0(@DrawableRes int placeholderResId) {
        return (AppRequestOptions) super.K0(placeholderResId);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions L0(@Nullable Drawable placeholderDrawable) {
        return (AppRequestOptions) super.L0(placeholderDrawable);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions N0(@NonNull Priority priority) {
        return (AppRequestOptions) super.N0(priority);
    }

    @NonNull
    @Override
    @CheckResult
    public <Y> AppRequestOptions T0(@NonNull Option<Y> option, @NonNull Y value) {
        return (AppRequestOptions) super.T0(option, value);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions U0(@NonNull Key signature) {
        return (AppRequestOptions) super.U0(signature);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions V0(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (AppRequestOptions) super.V0(sizeMultiplier);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions W0(boolean skipMemoryCache) {
        return (AppRequestOptions) super.W0(skipMemoryCache);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions X0(@Nullable Resources.Theme theme) {
        return (AppRequestOptions) super.X0(theme);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions Y0(@IntRange(from = 0) int value) {
        return (AppRequestOptions) super.Y0(value);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions Z0(@NonNull Transformation<Bitmap> transformation) {
        return (AppRequestOptions) super.Z0(transformation);
    }

    @NonNull
    @Override
    @CheckResult
    public <Y> AppRequestOptions c1(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        return (AppRequestOptions) super.c1(resourceClass, transformation);
    }

    @NonNull
    @Override
    @SafeVarargs
    @CheckResult
    public final AppRequestOptions e1(@NonNull Transformation<Bitmap>... transformation) {
        return (AppRequestOptions) super.e1(transformation);
    }

    @NonNull
    @Override
    @Deprecated
    @SafeVarargs
    @CheckResult
    public final AppRequestOptions g1(@NonNull Transformation<Bitmap>... transformation) {
        return (AppRequestOptions) super.g1(transformation);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions h1(boolean isTransformationAllowed) {
        return (AppRequestOptions) super.h1(isTransformationAllowed);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions i1(boolean isTransformationRequired) {
        return (AppRequestOptions) super.i1(isTransformationRequired);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions j(@NonNull BaseRequestOptions<?> o) {
        return (AppRequestOptions) super.j(o);
    }

    @NonNull
    @Override
    public AppRequestOptions k() {
        return (AppRequestOptions) super.k();
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions l() {
        return (AppRequestOptions) super.l();
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions m() {
        return (AppRequestOptions) super.m();
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions n() {
        return (AppRequestOptions) super.n();
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions p(@NonNull Class<?> resourceClass) {
        return (AppRequestOptions) super.p(resourceClass);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions q() {
        return (AppRequestOptions) super.q();
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions r(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (AppRequestOptions) super.r(diskCacheStrategy);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions s() {
        return (AppRequestOptions) super.s();
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions t() {
        return (AppRequestOptions) super.t();
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions u(@NonNull DownsampleStrategy strategy) {
        return (AppRequestOptions) super.u(strategy);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions v(@NonNull Bitmap.CompressFormat format) {
        return (AppRequestOptions) super.v(format);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions w(@IntRange(from = 0, to = 100) int value) {
        return (AppRequestOptions) super.w(value);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions x(@DrawableRes int errorResId) {
        return (AppRequestOptions) super.x(errorResId);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions y(@Nullable Drawable errorDrawable) {
        return (AppRequestOptions) super.y(errorDrawable);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions z(@DrawableRes int fallbackId) {
        return (AppRequestOptions) super.z(fallbackId);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions A(@Nullable Drawable fallbackDrawable) {
        return (AppRequestOptions) super.A(fallbackDrawable);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions B() {
        return (AppRequestOptions) super.B();
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions C(@NonNull DecodeFormat format) {
        return (AppRequestOptions) super.C(format);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions D(@IntRange(from = 0) long frameTimeMicros) {
        return (AppRequestOptions) super.D(frameTimeMicros);
    }

    @Override
    @NonNull
    public AppRequestOptions x0() {
        return (AppRequestOptions) super.x0();
    }

    @Override
    @NonNull
    @CheckResult
    public AppRequestOptions z0(boolean isLocked) {
        return (AppRequestOptions) super.z0(isLocked);
    }

    /**
     * The cast needs super.clone() to yield an AppRequestOptions; a copy made through a
     * constructor of the base type would throw ClassCastException.
     */
    @Override
    @CheckResult
    public AppRequestOptions clone() {
        return (AppRequestOptions) super.clone();
    }
}
