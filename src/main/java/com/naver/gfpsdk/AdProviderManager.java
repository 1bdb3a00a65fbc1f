/*
 * Collects the ad-provider configurations named in AvailableProviderConfiguration and sorts their
 * adapter classes into banner, video, native and combined sets for the mediators to read.
 * initialize sets everything up in a fixed order. It copies the options, creates the
 * configurations by reflection, and then fills each adapter set by iterating those configurations,
 * so the configurations must exist before any adapter set is filled. Provider SDK start-up does
 * not happen there: a listener registered with AdManager calls initializeProvider once the ad ID
 * is reported ready. A single shared instance is created on the first getInstance call.
 */
package com.naver.gfpsdk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;

import com.naver.gfpsdk.provider.GfpAdAdapter;
import com.naver.gfpsdk.provider.GfpCombinedAdAdapter;
import com.naver.gfpsdk.provider.GfpNativeAdAdapter;
import com.naver.gfpsdk.provider.GfpProviderOptions;
import com.naver.gfpsdk.provider.GfpVideoAdAdapter;
import com.naver.gfpsdk.provider.Provider;
import com.naver.gfpsdk.provider.ProviderConfiguration;
import com.naver.gfpsdk.provider.ProviderType;

import java.util.EnumMap;
import java.util.HashSet;
import java.util.Set;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class AdProviderManager {

    private static final String LOG_TAG = AdProviderManager.class.getSimpleName();

    /**
     * Shared instance, created on the first getInstance call and visible to tests.
     */
    @VisibleForTesting
    static AdProviderManager instance;

    /**
     * Options per provider type, replaced as a whole by setProviderOptionsMap; a type with no
     * entry yields null from findProviderOptionsByProviderType.
     */
    @VisibleForTesting
    final EnumMap<ProviderType, GfpProviderOptions> providerOptionsMap;
    /**
     * Holds one object per listed class name that could be loaded and created, so it may have
     * fewer entries than AvailableProviderConfiguration has constants.
     */
    @VisibleForTesting
    final Set<ProviderConfiguration> providerConfigurations;

    /**
     * The four adapter sets only receive classes carrying the Provider annotation, and nothing in
     * this class clears them, so a second initialize adds to them; the same class is stored once.
     */
    @VisibleForTesting
    final Set<Class<? extends GfpAdAdapter>> bannerAdapterClasses;
    @VisibleForTesting
    final Set<Class<? extends GfpVideoAdAdapter>> videoAdapterClasses;
    @VisibleForTesting
    final Set<Class<? extends GfpNativeAdAdapter>> nativeAdapterClasses;
    @VisibleForTesting
    final Set<Class<? extends GfpCombinedAdAdapter>> combinedAdapterClasses;

    @VisibleForTesting
    AdProviderManager() {
        providerOptionsMap = new EnumMap<>(ProviderType.class);
        providerConfigurations = new HashSet<>();

        bannerAdapterClasses = new HashSet<>();
        videoAdapterClasses = new HashSet<>();
        nativeAdapterClasses = new HashSet<>();
        combinedAdapterClasses = new HashSet<>();
    }

    /**
     * Runs through the listener registered in initialize, so provider configurations are
     * initialized only after AdManager reports the ad ID ready.
     */
    private void onAdIdInitialized(Context context) {
        initializeProvider(context);
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static AdProviderManager getInstance() {
        if (instance == null) {
            instance = new AdProviderManager();
        }
        return instance;
    }

    @Nullable
    public final GfpProviderOptions findProviderOptionsByProviderType(@NonNull ProviderType providerType) {
        return providerOptionsMap.get(providerType);
    }

    /**
     * Returns the live field rather than a copy, so the caller sees later additions.
     */
    Set<Class<? extends GfpAdAdapter>> getBannerAdAdapters() {
        return bannerAdapterClasses;
    }

    /**
     * Builds a new set on each call, merging the banner, native and combined adapter classes while
     * leaving video adapters out; a class present in more than one source set appears once.
     */
    Set<Class<? extends GfpAdAdapter>> getBannerNativeAdAdapters() {
        Set<Class<? extends GfpAdAdapter>> bannerNativeAdapters = new HashSet<>();
        bannerNativeAdapters.addAll(bannerAdapterClasses);
        bannerNativeAdapters.addAll(nativeAdapterClasses);
        bannerNativeAdapters.addAll(combinedAdapterClasses);
        return bannerNativeAdapters;
    }

    Set<Class<? extends GfpNativeAdAdapter>> getNativeAdAdapters() {
        return nativeAdapterClasses;
    }

    Set<Class<? extends GfpVideoAdAdapter>> getVideoAdAdapters() {
        return videoAdapterClasses;
    }

    /**
     * Order matters: setProviderConfigurations must run before the four adapter setters, because
     * they iterate providerConfigurations. The context is captured by the listener lambda and used
     * later, when the ad ID becomes ready.
     */
    void initialize(@NonNull Context context, @NonNull EnumMap<ProviderType, GfpProviderOptions> providerOptionsEnumMap) {
        setProviderOptionsMap(providerOptionsEnumMap);
        setProviderConfigurations();
        setBannerAdAdapters();
        setVideoAdAdapters();
        setNativeAdAdapters();
        setCombinedAdAdapters();
        AdManager.getInstance().setAdIdInitializedListener(() -> onAdIdInitialized(context));
    }

    @VisibleForTesting
    void initializeProvider(@NonNull Context context) {
        // Initializes every configuration with the context captured in initialize; an empty set
        // makes this a no-op.
        for (ProviderConfiguration configuration : providerConfigurations) {
            configuration.initialize(context);
        }
    }

    /**
     * For each configuration, a null banner class is skipped, and a class without the Provider
     * annotation is logged and skipped. IncompatibleClassChangeError or AssertionError raised
     * while reading the class is logged rather than thrown, so one broken adapter does not stop
     * the loop.
     */
    @VisibleForTesting
    void setBannerAdAdapters() {
        for (ProviderConfiguration providerConfiguration : providerConfigurations) {
            Class<? extends GfpAdAdapter> bannerAdapterClass = providerConfiguration.getBannerAdAdapter();

            if (bannerAdapterClass == null) {
                continue;
            }

            try {
                Provider adProvider = bannerAdapterClass.getAnnotation(Provider.class);
                if (adProvider == null) {
                    GfpLogger.w(LOG_TAG, bannerAdapterClass.getSimpleName() + "(Banner adapter) has no provider annotation.");
                    continue;
                }

                bannerAdapterClasses.add(bannerAdapterClass);
            } catch (IncompatibleClassChangeError | AssertionError e) {
                GfpLogger.w(LOG_TAG, e.getMessage());
            }
        }
    }

    /**
     * Same filtering as setBannerAdAdapters, applied to combined adapters.
     */
    @VisibleForTesting
    void setCombinedAdAdapters() {
        for (ProviderConfiguration providerConfiguration : providerConfigurations) {
            Class<? extends GfpCombinedAdAdapter> combinedAdapterClass = providerConfiguration.getCombinedAdAdapter();

            if (combinedAdapterClass == null) {
                continue;
            }

            try {
                Provider adProvider = combinedAdapterClass.getAnnotation(Provider.class);
                if (adProvider == null) {
                    GfpLogger.w(LOG_TAG, combinedAdapterClass.getSimpleName() + "(CombinedAdapter) has no provider annotation.");
                    continue;
                }

                combinedAdapterClasses.add(combinedAdapterClass);
            } catch (IncompatibleClassChangeError | AssertionError e) {
                GfpLogger.w(LOG_TAG, e.getMessage());
            }
        }
    }

    /**
     * Same filtering as setBannerAdAdapters, applied to native adapters.
     */
    @VisibleForTesting
    void setNativeAdAdapters() {
        for (ProviderConfiguration providerConfiguration : providerConfigurations) {
            Class<? extends GfpNativeAdAdapter> nativeAdapter = providerConfiguration.getNativeAdAdapter();

            if (nativeAdapter == null) {
                continue;
            }

            try {
                Provider adProvider = nativeAdapter.getAnnotation(Provider.class);
                if (adProvider == null) {
                    GfpLogger.w(LOG_TAG, nativeAdapter.getSimpleName() + "(NativeAdapter) has no provider annotation.");
                    continue;
                }

                nativeAdapterClasses.add(nativeAdapter);
            } catch (IncompatibleClassChangeError | AssertionError e) {
                GfpLogger.w(LOG_TAG, e.getMessage());
            }
        }
    }

    /**
     * Clears the set, then loads each listed class name with Class.forName and creates it through
     * its no-argument constructor. Any exception is logged and only that name is skipped. This
     * covers a class that is not present, a class that cannot be created, and a class that is not
     * a ProviderConfiguration when cast.
     */
    @VisibleForTesting
    void setProviderConfigurations() {
        providerConfigurations.clear();

        for (String providerConfigurationName : AvailableProviderConfiguration.getClassNamesSet()) {
            try {
                Class<?> providerConfigurationClass = Class.forName(providerConfigurationName);
                ProviderConfiguration providerConfiguration = (ProviderConfiguration) providerConfigurationClass.newInstance();
                providerConfigurations.add(providerConfiguration);
            } catch (Exception e) {
                GfpLogger.w(LOG_TAG, "Failed to instantiate a ProviderConfiguration.");
            }
        }
    }

    /**
     * Copies the entries into the existing map instead of keeping the caller's map, so later
     * changes to the argument do not change lookups.
     */
    @VisibleForTesting
    void setProviderOptionsMap(@NonNull EnumMap<ProviderType, GfpProviderOptions> providerOptionsEnumMap) {
        providerOptionsMap.clear();
        providerOptionsMap.putAll(providerOptionsEnumMap);
    }

    /**
     * Same filtering as setBannerAdAdapters, applied to video adapters.
     */
    @VisibleForTesting
    void setVideoAdAdapters() {
        for (ProviderConfiguration providerConfiguration : providerConfigurations) {
            Class<? extends GfpVideoAdAdapter> videoAdapterClass = providerConfiguration.getVideoAdAdapter();

            if (videoAdapterClass == null) {
                continue;
            }

            try {
                Provider adProvider = videoAdapterClass.getAnnotation(Provider.class);
                if (adProvider == null) {
                    GfpLogger.w(LOG_TAG, videoAdapterClass.getSimpleName() + "(VideoAdapter) has no provider annotation.");
                    continue;
                }

                videoAdapterClasses.add(providerConfiguration.getVideoAdAdapter());
            } catch (IncompatibleClassChangeError | AssertionError e) {
                GfpLogger.w(LOG_TAG, e.getMessage());
            }
        }
    }
}
