/*
 * Connects the SDK to an ad page running in an NdaWebViewBase, in both directions. Commands from
 * the page arrive as URIs in handleCommand and become resize, ad-meta or exposure-tracking
 * actions. Notifications to the page go through injectJavascript as calls on a gladmediator
 * object. Exposure tracking starts a ViewLocationMonitor on the web view, whose readings pass
 * through updateExposurePercentage before reaching the page. After destroy the web view reference
 * is null, so every later injection is only logged.
 */
package com.naver.gfpsdk.provider;

import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.naver.gfpsdk.AdManager;
import com.naver.gfpsdk.GfpLogger;
import com.naver.gfpsdk.util.CollectionUtils;
import com.naver.gfpsdk.util.Joiner;
import com.naver.gfpsdk.util.NumberUtils;
import com.naver.gfpsdk.util.StringUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class NdaJavascriptBridge {

    private static final String LOG_TAG = "NdaJavascriptBridge";
    private static final double EPSILON = 0.01;
    /**
     * Main-thread handler handed to the ViewLocationMonitor for its delayed active-view checks.
     */
    @VisibleForTesting
    Handler handler = new Handler(Looper.getMainLooper());
    @VisibleForTesting
    NdaWebViewBase ndaWebView;
    @VisibleForTesting
    ViewLocationMonitor viewLocationMonitor;
    @VisibleForTesting
    NdaJavascriptBridgeListener ndaJavascriptBridgeListener;
    /**
     * Last exposure sent to the page. It starts at 0.0, so a first reading of 0.0 is never sent.
     */
    private double prevExposedPercentage;

    NdaJavascriptBridge(@NonNull NdaWebViewBase ndaWebView,
            @NonNull NdaJavascriptBridgeListener ndaJavascriptBridgeListener) {
        this.ndaWebView = ndaWebView;
        this.ndaJavascriptBridgeListener = ndaJavascriptBridgeListener;
    }

    /**
     * Result callback for notifyRenderedImpression. Any value other than the string "true",
     * including null, makes the bridge call window.sdkInterface.renderedCallback() instead.
     */
    private void handleRenderedResult(String result) {
        if (!"true".equalsIgnoreCase(result)) {
            injectJavascript("window.sdkInterface.renderedCallback()", null);
        }
    }

    /**
     * Same fallback as handleRenderedResult, for notifyViewableImpression and
     * window.sdkInterface.viewableCallback().
     */
    private void handleViewableResult(String result) {
        if (!"true".equalsIgnoreCase(result)) {
            injectJavascript("window.sdkInterface.viewableCallback()", null);
        }
    }

    /**
     * Filters monitor readings so the page only hears about real changes. A reading that
     * NumberUtils.equalsDouble judges equal to the previous one within EPSILON is dropped. For
     * example, 42.30 followed by 42.305 sends nothing.
     */
    private void updateExposurePercentage(double exposedPercentage, Rect visibleRect) {
        if (NumberUtils.equalsDouble(prevExposedPercentage, exposedPercentage, EPSILON)) {
            return;
        }

        prevExposedPercentage = exposedPercentage;
        notifyExposureChanged(exposedPercentage);
    }

    /**
     * Stops the monitor before dropping the web view, because the monitor watches that web view's
     * view tree.
     */
    void destroy() {
        stopViewLocationMonitor();

        if (ndaWebView != null) {
            ndaWebView = null;
        }
    }

    /**
     * Dispatches on the URI host. Each case catches its own exceptions and logs them, so a
     * malformed command never reaches the caller. Unknown hosts are ignored.
     */
    void handleCommand(@NonNull Uri uri) {
        switch (uri.getHost()) {
            case "resize": {
                try {
                    // Sizes are parsed as floats and truncated, so width=320.7 gives 320. A
                    // missing parameter throws, and the exception is logged.
                    String width = uri.getQueryParameter("width");
                    String height = uri.getQueryParameter("height");
                    ndaJavascriptBridgeListener.onResize(Float.valueOf(width).intValue(), Float.valueOf(height).intValue());
                } catch (Exception e) {
                    GfpLogger.w(LOG_TAG, e.getMessage());
                }
                break;
            }

            case "adMetaChanged": {
                try {
                    // Repeated keys are joined with commas, so a=1&a=2 becomes "1,2". Blank keys
                    // and keys with no values are skipped.
                    Map<String, String> savedAdMeta = new HashMap<>();
                    for (String key : uri.getQueryParameterNames()) {
                        if (StringUtils.isNotBlank(key) && !CollectionUtils.isEmpty(uri.getQueryParameters(key))) {
                            savedAdMeta.put(key, Joiner.on(",").join(uri.getQueryParameters(key)));
                        }
                    }
                    ndaJavascriptBridgeListener.onAdMetaChanged(savedAdMeta);
                } catch (Exception e) {
                    GfpLogger.w(LOG_TAG, e.getMessage());
                }
                break;
            }

            case "exposureChangeSetting": {
                try {
                    // Only enable=true, in any case, starts tracking. Any other value, or no value
                    // at all, stops it.
                    if ("true".equalsIgnoreCase(uri.getQueryParameter("enable"))) {
                        startViewLocationMonitor();
                    } else {
                        stopViewLocationMonitor();
                    }
                } catch (Exception e) {
                    GfpLogger.w(LOG_TAG, e.getMessage());
                }
                break;
            }

            default: {
                break;
            }
        }
    }

    void injectJavascript(@NonNull final String injection, ValueCallback<String> callback) {
        if (ndaWebView == null) {
            GfpLogger.d(LOG_TAG,
                    "Attempted to inject Javascript into WebView while was not attached:\n\t" + injection);
            return;
        }

        GfpLogger.d(LOG_TAG, "Injecting Javascript into WebView:\n\t" + injection);
        // evaluateJavascript receives the script with a "javascript:" prefix. Callers pass the
        // bare expression.
        ndaWebView.evaluateJavascript("javascript:" + injection, callback);
    }

    void notifyExposureChanged(double exposedPercentage) {
        // Locale.US keeps the decimal point a dot in the generated script. %.1f rounds to one
        // place, so 37.46 is sent as 37.5.
        injectJavascript(
                String.format(Locale.US, "gladmediator.notifyExposureChanged({'exposedPercentage':%.1f})",
                        exposedPercentage)
                , null);
    }

    void notifyHostMeta(@NonNull String hostMeta) {
        if (StringUtils.isNotBlank(hostMeta)) {
            // hostMeta is inserted unquoted as the call's argument, so it must already be a
            // JavaScript expression such as an object literal.
            injectJavascript(
                    String.format("gladmediator.notifyHostMetaChanged(%s)", hostMeta),
                    null);
        }
    }

    void notifyRenderedCallback() {
        injectJavascript("gladmediator.notifyRenderedImpression()",
                this::handleRenderedResult
        );
    }

    void notifySdkReady() {
        injectJavascript(
                String.format("gladmediator.notifyReadyEvent({'version':'%s','sdkVersion':'%s','os':'%s','osVersion':'%s'})",
                        "1.0",
                        AdManager.getInstance().getSdkVersion(),
                        "Android", Build.VERSION.RELEASE
                ),
                s -> {
                    // Do nothing
                });
    }

    void notifyViewableCallback() {
        injectJavascript("gladmediator.notifyViewableImpression()",
                this::handleViewableResult
        );
    }

    /**
     * Does nothing while no web view is attached. An existing monitor is reused. When the listener
     * is set before start, start begins exposure polling at once; on a monitor already running,
     * setting it triggers an immediate check.
     */
    void startViewLocationMonitor() {
        if (ndaWebView != null) {
            if (viewLocationMonitor == null) {
                viewLocationMonitor = new ViewLocationMonitor(ndaWebView.getView(), handler);
            }

            viewLocationMonitor.setOnExposureChangeListener(
                    (exposedPercentage, visibleRect) -> updateExposurePercentage(exposedPercentage, visibleRect));
            viewLocationMonitor.start();
        }
    }

    void stopViewLocationMonitor() {
        // Clears the active-view and impression listeners and discards the monitor, so the next
        // start builds a new one with fresh state.
        if (viewLocationMonitor != null) {
            viewLocationMonitor.stop();
            viewLocationMonitor.setOnActiveViewListener(null, 0);
            viewLocationMonitor.setOnImpressListener(null);
            viewLocationMonitor = null;
        }
    }
}
