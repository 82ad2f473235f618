package com.ixdevex.android.others;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * Used instead of Glide's RequestManager class; it hands out GlideRequestBuilder instances
 */
public class GlideRequestManager extends RequestManager {

    public GlideRequestManager(Glide glide, Lifecycle lifecycle,
                               RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * The casts below assume the superclass gets its builders from this
     * method, so every builder it returns is a GlideRequestBuilder.
     */
    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> as(
            Class<ResourceType> resourceClass) {
        return new GlideRequestBuilder<>(glide, this, resourceClass, context);
    }

    @Override
    public GlideRequestBuilder<Bitmap> asBitmap() {
        return (GlideRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    public GlideRequestBuilder<Drawable> asDrawable() {
        return (GlideRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    public GlideRequestBuilder<Drawable> load(String s) {
        return (GlideRequestBuilder<Drawable>) super.load(s);
    }

    /**
     * Options stored here are always GlideRequestOptions, so later chains on them keep the
     * subclass type. A plain RequestOptions argument is copied into a fresh instance and is itself
     * left unchanged.
     */
    @Override
    protected void setRequestOptions(RequestOptions toSet) {
        // Always pass GlideRequestOptions on, wrapping plain RequestOptions when needed.
        super.setRequestOptions(toSet instanceof GlideRequestOptions
                ? toSet : new GlideRequestOptions().apply(toSet));
    }
}
