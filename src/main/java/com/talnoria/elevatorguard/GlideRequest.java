/*
 * Subclasses Glide's RequestBuilder so that every chained option call returns
 * GlideRequest<TranscodeType> rather than the parent type, and callers can keep chaining without
 * casts. Each override calls the parent method and casts its result. The cast works because the
 * parent returns this builder or a clone of it, and Object.clone keeps the runtime class.
 * Instances come from GlideRequests.as through the package-private four-argument constructor, or
 * from the copying constructor when getDownloadOnlyRequest switches the result type to File. No
 * state is held here beyond what RequestBuilder holds.
 */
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
     * builder. getDownloadOnlyRequest uses it to turn this request into a File request.
     */
    GlideRequest(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    /**
     * Replaces any listeners set earlier with this one, and a null argument leaves none.
     * addListener keeps the earlier ones instead.
     */
    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> listener(@Nullable RequestListener<TranscodeType> listener) {
        return (GlideRequest<TranscodeType>) super.listener(listener);
    }

    /**
     * Java picks among the load overloads by the argument's static type. A String held in an
     * Object variable goes to load(Object), not to load(String).
     */
    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> load(@Nullable Bitmap bitmap) {
        return (GlideRequest<TranscodeType>) super.load(bitmap);
    }

    /**
     * Each load call sets the single model. A second load on the same builder replaces the first
     * model rather than adding to it.
     */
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

    /**
     * The Integer is a raw or drawable resource id, as the annotations mark. A null Integer still
     * selects this overload when its static type is Integer.
     */
    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> load(@Nullable @RawRes @DrawableRes Integer resourceId) {
        return (GlideRequest<TranscodeType>) super.load(resourceId);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> load(@Nullable Object model) {
        return (GlideRequest<TranscodeType>) super.load(model);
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
        return (GlideRequest<TranscodeType>) super.load(url);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> load(@Nullable byte[] model) {
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    /**
     * With true, a resource missing from the memory and disk caches makes the load fail instead of
     * being fetched from its source.
     */
    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> onlyRetrieveFromCache(boolean flag) {
        return (GlideRequest<TranscodeType>) super.onlyRetrieveFromCache(flag);
    }

    /**
     * The optional* transforms apply only to resource types that have a matching transformation
     * and skip the rest. centerCrop, transform and the other non-optional forms throw for an
     * unknown type.
     */
    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> optionalCenterCrop() {
        return (GlideRequest<TranscodeType>) super.optionalCenterCrop();
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> optionalCenterInside() {
        return (GlideRequest<TranscodeType>) super.optionalCenterInside();
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> optionalCircleCrop() {
        return (GlideRequest<TranscodeType>) super.optionalCircleCrop();
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> optionalFitCenter() {
        return (GlideRequest<TranscodeType>) super.optionalFitCenter();
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.optionalTransform(transformation);
    }

    /**
     * The Class argument picks which decoded resource type the transformation targets, and Y ties
     * the two together at compile time.
     */
    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public <Y> GlideRequest<TranscodeType> optionalTransform(@NonNull Class<Y> clazz, @NonNull Transformation<Y> transformation) {
        return (GlideRequest<TranscodeType>) super.optionalTransform(clazz, transformation);
    }

    /**
     * Sets both dimensions to size: override(200) asks for a 200 by 200 pixel result, the same as
     * override(200, 200).
     */
    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> override(int size) {
        return (GlideRequest<TranscodeType>) super.override(size);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> override(int width, int height) {
        return (GlideRequest<TranscodeType>) super.override(width, height);
    }

    /**
     * Shown in the target while the load runs. The int form takes a drawable resource id.
     */
    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> placeholder(@DrawableRes int resourceId) {
        return (GlideRequest<TranscodeType>) super.placeholder(resourceId);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> placeholder(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.placeholder(drawable);
    }

    /**
     * Sets the relative order among requests waiting to run, so higher-priority requests start
     * first.
     */
    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> priority(@NonNull Priority priority) {
        return (GlideRequest<TranscodeType>) super.priority(priority);
    }

    /**
     * The type parameter Y forces the value's type to match the option's type, so a wrong value
     * type fails to compile.
     */
    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public <Y> GlideRequest<TranscodeType> set(@NonNull Option<Y> option, @NonNull Y value) {
        return (GlideRequest<TranscodeType>) super.set(option, value);
    }

    /**
     * The key is added to the cache key. Changing it makes earlier cached results for the same
     * model miss.
     */
    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> signature(@NonNull Key key) {
        return (GlideRequest<TranscodeType>) super.signature(key);
    }

    /**
     * Scales the target size by value, which the annotation limits to 0 through 1. For example,
     * 0.5 with a 400 by 300 target loads at 200 by 150.
     */
    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> sizeMultiplier(@androidx.annotation.FloatRange(from = 0.0, to = 1.0) float value) {
        return (GlideRequest<TranscodeType>) super.sizeMultiplier(value);
    }

    /**
     * With true, this request bypasses the memory cache. The disk cache is controlled separately
     * by diskCacheStrategy.
     */
    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> skipMemoryCache(boolean skip) {
        return (GlideRequest<TranscodeType>) super.skipMemoryCache(skip);
    }

    /**
     * The theme is used when resolving drawable resource ids for this request, such as placeholder
     * or error drawables.
     */
    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> theme(@Nullable Resources.Theme theme) {
        return (GlideRequest<TranscodeType>) super.theme(theme);
    }

    /**
     * Loads the same model at sizeMultiplier of the full size and shows it until the full request
     * finishes. For example, 0.1 gives a tenth-size preview.
     */
    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> thumbnail(float sizeMultiplier) {
        return (GlideRequest<TranscodeType>) super.thumbnail(sizeMultiplier);
    }

    /**
     * Appends to the listeners already set, whereas listener replaces them.
     */
    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> addListener(@Nullable RequestListener<TranscodeType> listener) {
        return (GlideRequest<TranscodeType>) super.addListener(listener);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType> builder) {
        return (GlideRequest<TranscodeType>) super.thumbnail(builder);
    }

    /**
     * Merges the given options into this builder's own. Any option set in the argument overrides
     * the same option already set here.
     */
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

    /**
     * Scales to fill the target and crops whatever overflows. Like transform, it throws for a
     * resource type with no matching transformation.
     */
    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> centerCrop() {
        return (GlideRequest<TranscodeType>) super.centerCrop();
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    @SafeVarargs
    public final GlideRequest<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType>... builders) {
        return (GlideRequest<TranscodeType>) super.thumbnail(builders);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> centerInside() {
        return (GlideRequest<TranscodeType>) super.centerInside();
    }

    /**
     * Sets the timeout for HTTP loads, in milliseconds. The annotation rejects negative values.
     */
    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> timeout(@IntRange(from = 0L) int value) {
        return (GlideRequest<TranscodeType>) super.timeout(value);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> circleCrop() {
        return (GlideRequest<TranscodeType>) super.circleCrop();
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequest<TranscodeType>) super.transform(transformation);
    }

    /**
     * Object.clone keeps the runtime class, so the parent's clone result is a GlideRequest and
     * this cast succeeds.
     */
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> clone() {
        return (GlideRequest<TranscodeType>) super.clone();
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public <Y> GlideRequest<TranscodeType> transform(@NonNull Class<Y> clazz, @NonNull Transformation<Y> transformation) {
        return (GlideRequest<TranscodeType>) super.transform(clazz, transformation);
    }

    /**
     * Sets the class the resource is decoded to before it is transcoded to TranscodeType.
     */
    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> decode(@NonNull Class<?> clazz) {
        return (GlideRequest<TranscodeType>) super.decode(clazz);
    }

    /**
     * Several transformations are applied one after another in the order given, for example a crop
     * followed by rounded corners.
     */
    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap>... transformations) {
        return (GlideRequest<TranscodeType>) super.transform(transformations);
    }

    /**
     * Keeps bitmaps out of the hardware config, so their pixels can still be read or drawn onto
     * software canvases.
     */
    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> disallowHardwareConfig() {
        return (GlideRequest<TranscodeType>) super.disallowHardwareConfig();
    }

    @Deprecated
    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> transforms(@NonNull Transformation<Bitmap>... transformations) {
        return (GlideRequest<TranscodeType>) super.transforms(transformations);
    }

    /**
     * Chooses what the disk cache keeps for this request, such as nothing, the source data or the
     * decoded result.
     */
    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    /**
     * Accepts options written for any supertype of TranscodeType, so a transition for Drawable
     * also fits a request for a Drawable subclass.
     */
    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> options) {
        return (GlideRequest<TranscodeType>) super.transition(options);
    }

    /**
     * Turns off the transition animation when the resource is shown.
     */
    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> dontAnimate() {
        return (GlideRequest<TranscodeType>) super.dontAnimate();
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> useAnimationPool(boolean flag) {
        return (GlideRequest<TranscodeType>) super.useAnimationPool(flag);
    }

    /**
     * Removes every transformation set so far on this builder.
     */
    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> dontTransform() {
        return (GlideRequest<TranscodeType>) super.dontTransform();
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean flag) {
        return (GlideRequest<TranscodeType>) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    /**
     * Chooses how the decoded image is downsampled relative to the requested size.
     */
    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideRequest<TranscodeType>) super.downsample(strategy);
    }

    /**
     * Sets the format used when a bitmap is encoded for the disk cache. encodeQuality below sets
     * the 0 to 100 quality for lossy formats.
     */
    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> encodeFormat(@NonNull Bitmap.CompressFormat format) {
        return (GlideRequest<TranscodeType>) super.encodeFormat(format);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> encodeQuality(@IntRange(from = 0L, to = 100L) int value) {
        return (GlideRequest<TranscodeType>) super.encodeQuality(value);
    }

    /**
     * Shown when the load fails. The int form takes a drawable resource id.
     */
    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> error(@DrawableRes int resourceId) {
        return (GlideRequest<TranscodeType>) super.error(resourceId);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> error(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.error(drawable);
    }

    /**
     * Starts the given request if this one fails and shows its result in place of the failed one.
     */
    @NonNull
    @Override
    public GlideRequest<TranscodeType> error(@Nullable RequestBuilder<TranscodeType> builder) {
        return (GlideRequest<TranscodeType>) super.error(builder);
    }

    /**
     * Builds an error request for another model, which is loaded if this one fails.
     */
    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> error(Object model) {
        return (GlideRequest<TranscodeType>) super.error(model);
    }

    /**
     * Shown when the model is null, without trying a load. error covers loads that were tried and
     * failed.
     */
    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> fallback(@DrawableRes int resourceId) {
        return (GlideRequest<TranscodeType>) super.fallback(resourceId);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> fallback(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.fallback(drawable);
    }

    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> fitCenter() {
        return (GlideRequest<TranscodeType>) super.fitCenter();
    }

    /**
     * Sets the preferred bitmap pixel format for decoding, such as ARGB_8888 or RGB_565.
     */
    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> format(@NonNull DecodeFormat format) {
        return (GlideRequest<TranscodeType>) super.format(format);
    }

    /**
     * Selects which video frame to decode, given as a time in microseconds. The annotation rejects
     * negative values.
     */
    @NonNull
    @androidx.annotation.CheckResult
    @Override
    public GlideRequest<TranscodeType> frame(@IntRange(from = 0L) long value) {
        return (GlideRequest<TranscodeType>) super.frame(value);
    }

    /**
     * The parent's downloadOnly calls use this method. Building a GlideRequest here keeps their
     * result a GlideRequest.
     */
    @NonNull
    @androidx.annotation.CheckResult
    @Override
    protected GlideRequest<File> getDownloadOnlyRequest() {
        // The result is typed File whatever TranscodeType is. A new GlideRequest is built from
        // this one, and RequestBuilder.DOWNLOAD_ONLY_OPTIONS is then applied to it.
        return new GlideRequest<>(File.class, this).apply(RequestBuilder.DOWNLOAD_ONLY_OPTIONS);
    }

    /**
     * Package-private, so GlideRequests.as in this package can call it while code outside the
     * package cannot.
     */
    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
                 @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }
}
