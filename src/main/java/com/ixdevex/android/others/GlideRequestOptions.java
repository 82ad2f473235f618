/*
 * Final subclass of Glide's RequestOptions whose overrides call the base method and cast the
 * result back, so chained option calls stay typed as GlideRequestOptions.
 * GlideRequestManager.setRequestOptions wraps any plain RequestOptions into a new instance through
 * apply before storing it. Each cast holds only while the base method returns this object or a
 * copy of it.
 */
package com.ixdevex.android.others;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Used instead of Glide's RequestOptions class; its overrides return this type so calls can be chained
 */
final public class GlideRequestOptions extends RequestOptions implements Cloneable {

    @Override
    public <Y> GlideRequestOptions set(Option<Y> option, Y value) {
        // Y links the value's type to the option's declared type, so mismatches are rejected at
        // compile time.
        return (GlideRequestOptions) super.set(option, value);
    }

    @Override
    public GlideRequestOptions signature(Key signature) {
        return (GlideRequestOptions) super.signature(signature);
    }

    @Override
    public GlideRequestOptions sizeMultiplier(float sizeMultiplier) {
        return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    public GlideRequestOptions skipMemoryCache(boolean skip) {
        // Setting skip true keeps the loaded image out of the memory cache and skips looking it up
        // there.
        return (GlideRequestOptions) super.skipMemoryCache(skip);
    }

    @Override
    public GlideRequestOptions transform(Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    @Override
    public GlideRequestOptions onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        return (GlideRequestOptions) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    @Override
    public GlideRequestOptions apply(BaseRequestOptions<?> o) {
        // Copies the options set in o onto this object; this is how GlideRequestManager converts a
        // plain RequestOptions into this type.
        return (GlideRequestOptions) super.apply(o);
    }

    @Override
    public GlideRequestOptions optionalCenterCrop() {
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    @Override
    public GlideRequestOptions clone() {
        // The clone is a separate GlideRequestOptions, so changing it leaves this object's
        // settings intact.
        return (GlideRequestOptions) super.clone();
    }

    @Override
    public GlideRequestOptions decode(Class<?> c) {
        // The class names the resource type to decode into, for example Bitmap.class.
        return (GlideRequestOptions) super.decode(c);
    }

    @Override
    public GlideRequestOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public GlideRequestOptions downsample(DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    @Override
    public GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.centerInside();
    }

    @Override
    public GlideRequestOptions circleCrop() {
        return (GlideRequestOptions) super.circleCrop();
    }

    @Override
    public GlideRequestOptions fitCenter() {
        return (GlideRequestOptions) super.fitCenter();
    }

    @Override
    public GlideRequestOptions dontTransform() {
        return (GlideRequestOptions) super.dontTransform();
    }

    @Override
    public GlideRequestOptions override(int width, int height) {
        // Sizes are in pixels; for example, override(64, 64) loads a 64 by 64 image regardless of
        // the target's size.
        return (GlideRequestOptions) super.override(width, height);
    }

    @Override
    public GlideRequestOptions placeholder(Drawable placeholderDrawable) {
        return (GlideRequestOptions) super.placeholder(placeholderDrawable);
    }

    @Override
    public GlideRequestOptions priority(Priority priority) {
        // Priority orders this load against others queued at the same time.
        return (GlideRequestOptions) super.priority(priority);
    }
}
