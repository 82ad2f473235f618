/*
 * Glide loads this class by name at startup and uses it as the app module. Options and components
 * are delegated to a single GlideModuleAPIs instance, and no modules are excluded. Every request
 * manager Glide creates is a GlideRequestManager built through its constructor.
 */
package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.ixdevex.android.others.GlideModuleAPIs;
import com.ixdevex.android.others.GlideRequestManager;

import java.util.Collections;
import java.util.Set;

/**
 * Registers the app's Glide module, as Glide's annotation processor would, and makes Glide hand
 * out GlideRequestManager instances.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final GlideModuleAPIs appGlideModule = new GlideModuleAPIs();

    /**
     * The context is not used; Glide calls this constructor reflectively and supplies one.
     */
    GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // The constructor reference requires a GlideRequestManager constructor that matches the
        // parameters of the factory's build method.
        return GlideRequestManager::new;
    }
}
