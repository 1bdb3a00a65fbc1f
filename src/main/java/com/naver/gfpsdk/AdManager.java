/*
 * Keeps one process-wide ad configuration plus app and device details that are read once, at init,
 * for building ad requests. init replaces the static instance, and getInstance throws
 * GfpInitializationException until init has run. The constructor copies timeouts, browser agent
 * and log level from the configuration, reads app name, version, locale, location and user agent,
 * then starts a background thread that fetches the advertising ID. Listeners registered through
 * setAdIdInitializedListener wait on this object's monitor until that fetch ends, then run once.
 */
package com.naver.gfpsdk;

import android.app.Application;
import android.location.Location;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.naver.gfpsdk.model.type.GfpBrowserAgent;
import com.naver.gfpsdk.util.CommonUtils;
import com.naver.gfpsdk.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AdManager {

    private static final String LOG_TAG = "AdManager";

    @VisibleForTesting
    static AdManager manager;

    @VisibleForTesting
    final Map<String, String> cookies;

    @VisibleForTesting
    final String appVersion;
    @VisibleForTesting
    final String appName;
    @VisibleForTesting
    final Locale locale;
    @VisibleForTesting
    final Location location;

    @VisibleForTesting
    final String userAgent;
    @VisibleForTesting
    GfpBrowserAgent browserAgent;
    @VisibleForTesting
    String browserAgentScheme;

    @VisibleForTesting
    long bannerAdRequestTimeout;
    @VisibleForTesting
    long videoAdRequestTimeout;
    @VisibleForTesting
    long nativeAdRequestTimeout;

    /**
     * Stays null until the background fetch succeeds, and stays null for good if it fails; getAdId
     * and isLimitAdTrackingEnabled fall back on null.
     */
    @VisibleForTesting
    AdvertisingIdClient.Info advertisingClientInfo;

    /**
     * Guarded by this object's monitor together with isAdIdInitialized and
     * adIdInitializedListeners.
     */
    @VisibleForTesting
    boolean isAdIdInitializing;
    @VisibleForTesting
    boolean isAdIdInitialized;
    /**
     * Listeners queued while the fetch is running; the list is drained exactly once, when the
     * fetch ends.
     */
    @VisibleForTesting
    List<AdIdInitializedListener> adIdInitializedListeners = new ArrayList<>();

    @VisibleForTesting
    boolean isDebugMode;

    @VisibleForTesting
    AdManager(@NonNull final Application application, @NonNull GfpSdkConfiguration configuration) {
        // Sets the global logger level first, so the warnings and errors logged during
        // construction already use it.
        GfpLogger.logLevel = configuration.getLogLevel();
        this.bannerAdRequestTimeout = configuration.getBannerAdRequestTimeout();
        this.videoAdRequestTimeout = configuration.getVideoAdRequestTimeout();
        this.nativeAdRequestTimeout = configuration.getNativeAdRequestTimeout();
        this.browserAgent = configuration.getBrowserAgent();
        this.browserAgentScheme = configuration.getBrowserAgentScheme();
        this.cookies = new HashMap<>();
        this.appVersion = CommonUtils.getAppVersion(application);
        this.appName = application.getApplicationInfo().loadLabel(application.getPackageManager()).toString();
        this.locale = CommonUtils.getLocale(application);
        this.location = CommonUtils.getLocation(application);
        this.userAgent = createUserAgent(application);
        // The flags are set before the thread starts, so a listener registered right after
        // construction is queued rather than skipped.
        isAdIdInitializing = true;
        isAdIdInitialized = false;
        // Runs off the calling thread because AdvertisingIdClient.getAdvertisingIdInfo blocks and
        // throws IllegalStateException on the main thread.
        Thread adIdInitializeThread = new Thread(() -> initializeAdId(application));
        adIdInitializeThread.start();
    }

    private void initializeAdId(Application application) {
        try {
            advertisingClientInfo = AdvertisingIdClient.getAdvertisingIdInfo(application);
        } catch (IllegalStateException | GooglePlayServicesRepairableException | IOException | GooglePlayServicesNotAvailableException e) {
            GfpLogger.e(LOG_TAG, "initialize ad id failed", e);
        } finally {
            // Runs in finally, so listeners fire after failure too; they must tolerate getAdId
            // returning null.
            List<AdIdInitializedListener> listeners;
            synchronized (this) {
                isAdIdInitializing = false;
                isAdIdInitialized = true;
                // Snapshot and clear under the lock, then call outside it, so arbitrary listener
                // code never runs while the monitor is held; later registrations see
                // isAdIdInitializing false and run at once.
                listeners = new ArrayList<>(adIdInitializedListeners);
                adIdInitializedListeners.clear();
            }
            for (AdIdInitializedListener listener : listeners) {
                listener.onInitialized();
            }
        }
    }

    public static AdManager getInstance() {
        if (manager != null) {
            return manager;
        }
        throw new GfpInitializationException();
    }

    /**
     * A second call builds a fresh manager and starts another ad ID fetch. The manager is assigned
     * before providers initialise, so getInstance already works inside them.
     */
    public static void init(@NonNull Application application, @NonNull GfpSdkConfiguration configuration) {
        manager = new AdManager(application, configuration);
        AdProviderManager.getInstance().initialize(application, configuration.getProviderOptionsMap());
    }
    
    public void addCookie(@NonNull String key, @NonNull String value) {
        // A blank key or value is dropped without any error.
        if (StringUtils.isNotBlank(key) && StringUtils.isNotBlank(value)) {
            cookies.put(key, value);
        }
    }

    public void clearCookie() {
        cookies.clear();
    }

    /**
     * Uses the WebSettings API to return the default User-Agent,
     * falls back to the System property
     *
     * @return User agent or empty if not available
     */
    @VisibleForTesting
    String createUserAgent(@NonNull final Application application) {

        // Fallback chain: WebSettings default on API 17 and up, a throwaway WebView below that,
        // the "http.agent" system property if either throws. A null at the end becomes "", so
        // userAgent is never null.
        String ua = null;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                ua = WebSettings.getDefaultUserAgent(application);
            } else {
                final WebView wv = new WebView(application);
                ua = wv.getSettings().getUserAgentString();
            }
        } catch (final Exception e) {
            GfpLogger.w(LOG_TAG, "Unable to get user agent.");

            try {
                ua = System.getProperty("http.agent", "");
            } catch (final Exception e2) {
                GfpLogger.w(LOG_TAG, "Unable to get System user agent.");
            }
        }

        return ua != null ? ua : "";
    }

    public String getAdId() {
        // Null both before the background fetch completes and after it failed.
        if (advertisingClientInfo == null) {
            GfpLogger.e(LOG_TAG, "advertisingClientInfo is null");
            return null;
        }

        return advertisingClientInfo.getId();
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public long getBannerAdRequestTimeout() {
        return bannerAdRequestTimeout;
    }

    public GfpBrowserAgent getBrowserAgent() {
        return browserAgent;
    }

    public String getBrowserAgentScheme() {
        return browserAgentScheme;
    }

    public Map<String, String> getCookies() {
        return cookies;
    }

    public String getCountry() {
        // Null when CommonUtils supplied no locale; getLanguage follows the same rule.
        if (locale == null) {
            return null;
        }
        return locale.getCountry();
    }

    public String getLanguage() {
        if (locale == null) {
            return null;
        }
        return locale.getLanguage();
    }

    public Location getLocation() {
        return location;
    }

    public long getNativeAdRequestTimeout() {
        return nativeAdRequestTimeout;
    }

    public String getSdkVersion() {
        return "2.1.3";
    }

    public String getUserAgent() {
        return userAgent;
    }

    public long getVideoAdRequestTimeout() {
        return videoAdRequestTimeout;
    }

    public boolean isDebugMode() {
        return isDebugMode;
    }

    public boolean isLimitAdTrackingEnabled() {
        // Reports false when info is missing, so AdParam then sends optOut 0.
        if (advertisingClientInfo == null) {
            GfpLogger.e(LOG_TAG, "advertisingClientInfo is null");
            return false;
        }

        return advertisingClientInfo.isLimitAdTrackingEnabled();
    }

    /**
     * Three outcomes: queued while fetching, run immediately on the caller's thread once fetched,
     * ignored if neither flag is set.
     */
    synchronized void setAdIdInitializedListener(AdIdInitializedListener listener) {
        if (isAdIdInitializing) {
            adIdInitializedListeners.add(listener);
        } else if (isAdIdInitialized){
            listener.onInitialized();
        }
    }

    public void setBannerAdRequestTimeout(@IntRange(from = 0) long bannerAdRequestTimeout) {
        // Negative input falls back to 60 * 1000L = 60000; 0 is stored as given. The native and
        // video setters follow the same rule.
        if (bannerAdRequestTimeout < 0) {
            this.bannerAdRequestTimeout = 60 * 1000L;
            return;
        }

        this.bannerAdRequestTimeout = bannerAdRequestTimeout;
    }

    /**
     * Replaces the whole map; unlike addCookie, putAll applies no blank check to the new entries.
     */
    public void setCookies(@NonNull Map<String, String> cookies) {
        clearCookie();
        this.cookies.putAll(cookies);
    }

    public void setNativeAdRequestTimeout(@IntRange(from = 0) long nativeAdRequestTimeout) {
        if (nativeAdRequestTimeout < 0) {
            this.nativeAdRequestTimeout = 60 * 1000L;
            return;
        }

        this.nativeAdRequestTimeout = nativeAdRequestTimeout;
    }

    public void setVideoAdRequestTimeout(@IntRange(from = 0) long videoAdRequestTimeout) {
        if (videoAdRequestTimeout < 0) {
            this.videoAdRequestTimeout = 60 * 1000L;
            return;
        }

        this.videoAdRequestTimeout = videoAdRequestTimeout;
    }

    /**
     * Runs on the ad ID thread if queued, or on the registering thread if the fetch had already
     * finished.
     */
    interface AdIdInitializedListener {
        void onInitialized();
    }
}
