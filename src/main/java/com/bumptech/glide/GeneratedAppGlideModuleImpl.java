/*
 * Forwards every configuration hook Glide calls to one LineWebtoonAppGlideModule created with this
 * object, so options, component registrations and the manifest-parsing choice all come from that
 * module. No manifest-declared module is excluded, and request managers are built by
 * GeneratedRequestManagerFactory.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.naver.linewebtoon.common.glide.LineWebtoonAppGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor generates for the app's module (no processor runs in this
 * build): Glide finds this class by name and applies LineWebtoonAppGlideModule through it.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    private final LineWebtoonAppGlideModule appGlideModule;

    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new LineWebtoonAppGlideModule();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // When the app module returns false, Glide skips modules declared in the manifest, and the
        // empty exclusion set below has nothing to act on.
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // A new factory on each call; it holds no state, so instances are interchangeable.
        return new GeneratedRequestManagerFactory();
    }
}
