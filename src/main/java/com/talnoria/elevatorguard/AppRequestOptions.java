/*
 * Subclasses Glide's RequestOptions so that every chained option call returns AppRequestOptions,
 * and callers keep the app type without casting. The static with factories each start from a fresh
 * instance and apply one option. The transform and no-animation factories instead build one
 * shared, auto-cloned instance on first use and return it from then on. Each instance override
 * calls the RequestOptions method and casts the result back. The cast holds because Glide returns
 * either this object or a clone of it, and cloning keeps the runtime class.
 */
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
import com.bumptech.glide.request.RequestOptions;

/**
 * Request options for this app: static factory methods, lazily created shared instances, and
 * overrides that return this type for chaining.
 */
public final class AppRequestOptions extends RequestOptions implements Cloneable {
    /**
     * Cache fields for the shared instances. Each stays null until its factory first runs, and
     * this class never resets any of them.
     */
    private static AppRequestOptions centerCropOptions;
    private static AppRequestOptions centerInsideOptions;
    private static AppRequestOptions circleCropOptions;
    private static AppRequestOptions fitCenterOptions;
    private static AppRequestOptions noAnimationOptions;
    private static AppRequestOptions noTransformOptions;

    /**
     * Sets a single typed option on a new instance. A later set with the same key replaces this
     * value.
     */
    @NonNull
    @CheckResult
    public static <T> AppRequestOptions withOption(@NonNull Option<T> key, @NonNull T value) {
        return new AppRequestOptions().set(key, value);
    }

    /**
     * Uses one size for both dimensions, so withOverrideSize(200) asks Glide for a 200 by 200
     * target instead of the view's measured size.
     */
    @NonNull
    @CheckResult
    public static AppRequestOptions withOverrideSize(int size) {
        return new AppRequestOptions().override(size);
    }

    /**
     * Width and height are set independently: withOverrideDimensions(300, 150) requests a 300 by
     * 150 target.
     */
    @NonNull
    @CheckResult
    public static AppRequestOptions withOverrideDimensions(int width, int height) {
        return new AppRequestOptions().override(width, height);
    }

    @NonNull
    @CheckResult
    public static AppRequestOptions withPlaceholderDrawable(@Nullable Drawable drawable) {
        return new AppRequestOptions().placeholder(drawable);
    }

    /**
     * Same as the Drawable variant, but the placeholder is given as a drawable resource id and
     * resolved when the load starts.
     */
    @NonNull
    @CheckResult
    public static AppRequestOptions withPlaceholder(@DrawableRes int drawableResId) {
        return new AppRequestOptions().placeholder(drawableResId);
    }

    @NonNull
    @CheckResult
    public static AppRequestOptions withPriority(@NonNull Priority priority) {
        return new AppRequestOptions().priority(priority);
    }

    /**
     * Marks the bitmap transformation as required, so a resource type it cannot handle makes the
     * load fail instead of loading untransformed.
     */
    @NonNull
    @CheckResult
    public static AppRequestOptions withTransformation(@NonNull Transformation<Bitmap> transformation) {
        return new AppRequestOptions().transform(transformation);
    }

    /**
     * Built once and then handed to every caller. All callers hold the same object, so anything
     * that changes it in place is seen by every later caller too.
     * centerInsideTransform, circleCropTransform, fitCenterTransform, noAnimation and
     * noTransformation follow the same pattern.
     */
    @NonNull
    @CheckResult
    public static AppRequestOptions centerCropTransform() {
        if (centerCropOptions == null) {
            // autoClone also locks the instance. In Glide, option calls on a locked, auto-cloned
            // instance produce a modified copy rather than altering the stored one.
            centerCropOptions = new AppRequestOptions().centerCrop().autoClone();
        }
        return centerCropOptions;
    }

    @NonNull
    @CheckResult
    public static AppRequestOptions centerInsideTransform() {
        if (centerInsideOptions == null) {
            centerInsideOptions = new AppRequestOptions().centerInside().autoClone();
        }
        return centerInsideOptions;
    }

    @NonNull
    @CheckResult
    public static AppRequestOptions withSignature(@NonNull Key signature) {
        return new AppRequestOptions().signature(signature);
    }

    @NonNull
    @CheckResult
    public static AppRequestOptions circleCropTransform() {
        if (circleCropOptions == null) {
            circleCropOptions = new AppRequestOptions().circleCrop().autoClone();
        }
        return circleCropOptions;
    }

    /**
     * Scales the target size: 0.5 on a 400 by 400 view loads about 200 by 200. The annotation
     * limits the value to the range 0 to 1.
     */
    @NonNull
    @CheckResult
    public static AppRequestOptions withSizeMultiplier(@FloatRange(from = 0, to = 1) float sizeMultiplier) {
        return new AppRequestOptions().sizeMultiplier(sizeMultiplier);
    }

    /**
     * With true, results bypass the in-memory cache. The disk cache is controlled separately
     * through diskCacheStrategy.
     */
    @NonNull
    @CheckResult
    public static AppRequestOptions withSkipMemoryCache(boolean skipMemoryCache) {
        return new AppRequestOptions().skipMemoryCache(skipMemoryCache);
    }

    /**
     * Chooses the resource class to decode into, such as Bitmap or a drawable type, before any
     * transcoding.
     */
    @NonNull
    @CheckResult
    public static AppRequestOptions withResourceClass(@NonNull Class<?> resourceClass) {
        return new AppRequestOptions().decode(resourceClass);
    }

    /**
     * Timeout in milliseconds used by Glide's network fetchers. The annotation marks negative
     * values as invalid.
     */
    @NonNull
    @CheckResult
    public static AppRequestOptions withTimeout(@IntRange(from = 0) int value) {
        return new AppRequestOptions().timeout(value);
    }

    @NonNull
    @CheckResult
    public static AppRequestOptions withDiskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return new AppRequestOptions().diskCacheStrategy(diskCacheStrategy);
    }

    @NonNull
    @CheckResult
    public static AppRequestOptions withDownsampleStrategy(@NonNull DownsampleStrategy strategy) {
        return new AppRequestOptions().downsample(strategy);
    }

    @NonNull
    @CheckResult
    public static AppRequestOptions withCompressFormat(@NonNull Bitmap.CompressFormat format) {
        return new AppRequestOptions().encodeFormat(format);
    }

    /**
     * Format and quality apply when Glide writes transformed bitmaps to its disk cache. Quality
     * runs from 0 to 100, and lossless formats such as PNG ignore it.
     */
    @NonNull
    @CheckResult
    public static AppRequestOptions withCompressionQuality(@IntRange(from = 0, to = 100) int value) {
        return new AppRequestOptions().encodeQuality(value);
    }

    /**
     * The error drawable is shown when the load fails. If no fallback is set, Glide also shows it
     * for a null model.
     */
    @NonNull
    @CheckResult
    public static AppRequestOptions withErrorDrawable(@Nullable Drawable errorDrawable) {
        return new AppRequestOptions().error(errorDrawable);
    }

    @NonNull
    @CheckResult
    public static AppRequestOptions withError(@DrawableRes int errorDrawableRes) {
        return new AppRequestOptions().error(errorDrawableRes);
    }

    @NonNull
    @CheckResult
    public static AppRequestOptions fitCenterTransform() {
        if (fitCenterOptions == null) {
            fitCenterOptions = new AppRequestOptions().fitCenter().autoClone();
        }
        return fitCenterOptions;
    }

    /**
     * DecodeFormat is only a preference: PREFER_RGB_565 can still give ARGB_8888 when the image
     * needs alpha.
     */
    @NonNull
    @CheckResult
    public static AppRequestOptions withFormat(@NonNull DecodeFormat format) {
        return new AppRequestOptions().format(format);
    }

    /**
     * Frame time in microseconds for video sources, so withFrameOption(2000000) asks for the frame
     * at two seconds.
     */
    @NonNull
    @CheckResult
    public static AppRequestOptions withFrameOption(@IntRange(from = 0) long value) {
        return new AppRequestOptions().frame(value);
    }

    @NonNull
    @CheckResult
    public static AppRequestOptions noAnimation() {
        if (noAnimationOptions == null) {
            noAnimationOptions = new AppRequestOptions().dontAnimate().autoClone();
        }
        return noAnimationOptions;
    }

    @NonNull
    @CheckResult
    public static AppRequestOptions noTransformation() {
        if (noTransformOptions == null) {
            // dontTransform clears every transformation, including the one Glide would otherwise
            // add for an ImageView's scale type.
            noTransformOptions = new AppRequestOptions().dontTransform().autoClone();
        }
        return noTransformOptions;
    }

    /**
     * These optional variants add the transformation without marking it required. Resource types
     * it does not support then load untransformed instead of failing.
     */
    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions optionalCenterCrop() {
        return (AppRequestOptions) super.optionalCenterCrop();
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions optionalCenterInside() {
        return (AppRequestOptions) super.optionalCenterInside();
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions optionalCircleCrop() {
        return (AppRequestOptions) super.optionalCircleCrop();
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions optionalFitCenter() {
        return (AppRequestOptions) super.optionalFitCenter();
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        return (AppRequestOptions) super.optionalTransform(transformation);
    }

    @NonNull
    @Override
    @CheckResult
    public <Y> AppRequestOptions optionalTransform(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        return (AppRequestOptions) super.optionalTransform(resourceClass, transformation);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions override(int overrideWidth) {
        return (AppRequestOptions) super.override(overrideWidth);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions override(int width, int height) {
        return (AppRequestOptions) super.override(width, height);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions placeholder(@DrawableRes int placeholderResId) {
        return (AppRequestOptions) super.placeholder(placeholderResId);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions placeholder(@Nullable Drawable placeholderDrawable) {
        return (AppRequestOptions) super.placeholder(placeholderDrawable);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions priority(@NonNull Priority priority) {
        return (AppRequestOptions) super.priority(priority);
    }

    /**
     * As with every override here, keep the returned object. On an auto-cloned instance it is a
     * new copy, and the receiver stays unchanged.
     */
    @NonNull
    @Override
    @CheckResult
    public <Y> AppRequestOptions set(@NonNull Option<Y> option, @NonNull Y value) {
        return (AppRequestOptions) super.set(option, value);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions signature(@NonNull Key signature) {
        return (AppRequestOptions) super.signature(signature);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (AppRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions skipMemoryCache(boolean skipMemoryCache) {
        return (AppRequestOptions) super.skipMemoryCache(skipMemoryCache);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions theme(@Nullable Resources.Theme theme) {
        return (AppRequestOptions) super.theme(theme);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions timeout(@IntRange(from = 0) int value) {
        return (AppRequestOptions) super.timeout(value);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (AppRequestOptions) super.transform(transformation);
    }

    @NonNull
    @Override
    @CheckResult
    public <Y> AppRequestOptions transform(@NonNull Class<Y> resourceClass, @NonNull Transformation<Y> transformation) {
        return (AppRequestOptions) super.transform(resourceClass, transformation);
    }

    @NonNull
    @Override
    @SafeVarargs
    @CheckResult
    public final AppRequestOptions transform(@NonNull Transformation<Bitmap>... transformation) {
        return (AppRequestOptions) super.transform(transformation);
    }

    @NonNull
    @Override
    @Deprecated
    @SafeVarargs
    @CheckResult
    public final AppRequestOptions transforms(@NonNull Transformation<Bitmap>... transformation) {
        // Kept final for the same @SafeVarargs reason as transform, and delegates in the same way.
        return (AppRequestOptions) super.transforms(transformation);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions useAnimationPool(boolean isTransformationAllowed) {
        return (AppRequestOptions) super.useAnimationPool(isTransformationAllowed);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions useUnlimitedSourceGeneratorsPool(boolean isTransformationRequired) {
        return (AppRequestOptions) super.useUnlimitedSourceGeneratorsPool(isTransformationRequired);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions apply(@NonNull BaseRequestOptions<?> o) {
        // Options set on o overwrite the matching values here, so when several are applied in
        // turn, the last one wins on any conflict.
        return (AppRequestOptions) super.apply(o);
    }

    @NonNull
    @Override
    public AppRequestOptions autoClone() {
        return (AppRequestOptions) super.autoClone();
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions centerCrop() {
        return (AppRequestOptions) super.centerCrop();
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions centerInside() {
        return (AppRequestOptions) super.centerInside();
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions circleCrop() {
        return (AppRequestOptions) super.circleCrop();
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions decode(@NonNull Class<?> resourceClass) {
        return (AppRequestOptions) super.decode(resourceClass);
    }

    /**
     * Keeps decoded bitmaps out of the hardware config, so their pixels stay readable in software.
     */
    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions disallowHardwareConfig() {
        return (AppRequestOptions) super.disallowHardwareConfig();
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        return (AppRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions dontAnimate() {
        return (AppRequestOptions) super.dontAnimate();
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions dontTransform() {
        return (AppRequestOptions) super.dontTransform();
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (AppRequestOptions) super.downsample(strategy);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions encodeFormat(@NonNull Bitmap.CompressFormat format) {
        return (AppRequestOptions) super.encodeFormat(format);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions encodeQuality(@IntRange(from = 0, to = 100) int value) {
        return (AppRequestOptions) super.encodeQuality(value);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions error(@DrawableRes int errorResId) {
        return (AppRequestOptions) super.error(errorResId);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions error(@Nullable Drawable errorDrawable) {
        return (AppRequestOptions) super.error(errorDrawable);
    }

    /**
     * The fallback is shown only when the model is null, and takes priority over the error
     * drawable in that case.
     */
    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions fallback(@DrawableRes int fallbackId) {
        return (AppRequestOptions) super.fallback(fallbackId);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions fallback(@Nullable Drawable fallbackDrawable) {
        return (AppRequestOptions) super.fallback(fallbackDrawable);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions fitCenter() {
        return (AppRequestOptions) super.fitCenter();
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions format(@NonNull DecodeFormat format) {
        return (AppRequestOptions) super.format(format);
    }

    @NonNull
    @Override
    @CheckResult
    public AppRequestOptions frame(@IntRange(from = 0) long frameTimeMicros) {
        return (AppRequestOptions) super.frame(frameTimeMicros);
    }

    @Override
    @NonNull
    public AppRequestOptions lock() {
        // After lock, any change to this instance throws IllegalStateException unless auto-cloning
        // is on.
        return (AppRequestOptions) super.lock();
    }

    @Override
    @NonNull
    @CheckResult
    public AppRequestOptions onlyRetrieveFromCache(boolean isLocked) {
        // With true, the load is served only from the memory and disk caches, and fails rather
        // than fetching from the source.
        return (AppRequestOptions) super.onlyRetrieveFromCache(isLocked);
    }

    @Override
    @CheckResult
    public AppRequestOptions clone() {
        // The copy is neither locked nor auto-cloned, so it can be changed freely even when this
        // instance is one of the shared ones.
        return (AppRequestOptions) super.clone();
    }
}
