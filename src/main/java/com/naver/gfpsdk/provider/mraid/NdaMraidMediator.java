/*
 * Drives the JavaScript side of an MRAID ad by formatting calls to the page's mraidmediator object
 * and running them with evaluateJavascript on the attached web view. attachView stores the web
 * view and starts a ViewLocationMonitor and an AudioVolumeMonitor. Their callbacks turn
 * impression, active-zone, exposure and volume changes into those calls. detachView stops both
 * monitors and resets the viewability flags, so a later attach starts from scratch. Every execute
 * method does nothing while no web view is attached, and viewability is reported true only after a
 * 1px impression and while the view is in the active zone.
 */
package com.naver.gfpsdk.provider.mraid;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.naver.gfpsdk.AdManager;
import com.naver.gfpsdk.provider.NdaWebViewBase;
import com.naver.gfpsdk.provider.ViewLocationMonitor;
import com.naver.gfpsdk.util.NumberUtils;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

class NdaMraidMediator {
    /**
     * Threshold handed to setOnActiveViewListener when monitoring starts; stopMonitoring passes 0
     * when clearing that listener.
     */
    private static final int ACTIVE_RANGE_PERCENT = 1;

    @VisibleForTesting
    NdaWebViewBase mraidWebView;
    @VisibleForTesting
    ViewLocationMonitor viewLocationMonitor;
    @VisibleForTesting
    AudioVolumeMonitor audioVolumeMonitor;

    /**
     * Main-looper handler given to the ViewLocationMonitor and used to post volume updates.
     */
    @VisibleForTesting
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Viewability state: isViewable needs both flags true, and detachView resets both to false.
     */
    @VisibleForTesting
    final AtomicBoolean isImpressed1px = new AtomicBoolean(false);
    @VisibleForTesting
    final AtomicBoolean isInActiveZone = new AtomicBoolean(false);

    @VisibleForTesting
    ViewLocationMonitor.OnImpressListener onImpressListener =
            new ViewLocationMonitor.OnImpressListener() {
                @Override
                public void onImpress1px() {
                    // compareAndSet lets only the first impression since the last detach push a
                    // viewability value; later events return early.
                    if (!isImpressed1px.compareAndSet(false, true)) {
                        return;
                    }
                    executeSetIsViewable(isViewable());
                }

                @Override
                public void onImpress100p() {}
            };

    @VisibleForTesting
    ViewLocationMonitor.OnActiveViewListener onActiveViewListener =
            new ViewLocationMonitor.OnActiveViewListener() {
                @Override
                public void onEnterActiveZone(boolean activeZone) {
                    // compareAndSet(!activeZone, activeZone) succeeds only when the flag actually
                    // flips. For example, entering (true) while already true expects false and
                    // fails, so repeated reports send nothing. Before the first impression a flip
                    // is recorded but not sent, and onImpress1px later sends the combined value.
                    if (isInActiveZone.compareAndSet(!activeZone, activeZone)
                            && isImpressed1px.get()) {
                        executeSetIsViewable(isViewable());
                    }
                }

                @Override
                public void onActiveView() {}
            };

    @VisibleForTesting
    ViewLocationMonitor.OnExposureChangeListener onExposureChangeListener =
            new ViewLocationMonitor.OnExposureChangeListener() {
                private static final double EPSILON = 0.01d;

                // Starts at 0.0 and lives as long as this listener field, so detachView does not
                // reset it; an exposure matching the last sent one within EPSILON, including an
                // initial 0, is not sent.
                private double prevExposedPercentage;

                @Override
                public void onExposureChanged(double exposedPercentage, @Nullable Rect rect) {
                    if (NumberUtils.equalsDouble(
                            prevExposedPercentage, exposedPercentage, EPSILON)) {
                        return;
                    }
                    prevExposedPercentage = exposedPercentage;
                    executeExposureChangeEvent(exposedPercentage, rect);
                }
            };

    /**
     * mraidWebView must be set before startMonitoring, which reads its view; each attach is paired
     * with detachView, which stops the monitors started here.
     */
    void attachView(@NonNull NdaWebViewBase mraidWebView, boolean disableUpdateExposure) {
        this.mraidWebView = mraidWebView;
        startMonitoring(disableUpdateExposure);
    }

    void detachView() {
        stopMonitoring();
        // The monitors are stopped before the web view is dropped, and the flags are cleared so
        // the next attach needs a new 1px impression before viewability is sent again.
        mraidWebView = null;
        isImpressed1px.set(false);
        isInActiveZone.set(false);
    }

    NdaWebViewBase getMraidWebView() {
        return mraidWebView;
    }

    @Nullable
    View getAttachedView() {
        // Null while detached.
        return isAttached() ? mraidWebView.getView() : null;
    }

    boolean isAttached() {
        return mraidWebView != null;
    }

    @VisibleForTesting
    void startMonitoring(boolean disableUpdateExposure) {
        viewLocationMonitor = new ViewLocationMonitor(mraidWebView.getView(), handler);
        viewLocationMonitor.setOnImpressListener(onImpressListener);
        viewLocationMonitor.setOnActiveViewListener(onActiveViewListener, ACTIVE_RANGE_PERCENT);
        // With disableUpdateExposure the exposure listener is never registered, so the monitor
        // produces no exposureChangeEvent calls.
        if (!disableUpdateExposure) {
            viewLocationMonitor.setOnExposureChangeListener(onExposureChangeListener);
        }
        viewLocationMonitor.start();
        // Volume changes come back through executeAudioVolumeChange, which re-posts them to the
        // main handler.
        audioVolumeMonitor =
                new AudioVolumeMonitor(mraidWebView.getView().getContext(), this::executeAudioVolumeChange);
        audioVolumeMonitor.start();
    }

    @VisibleForTesting
    void stopMonitoring() {
        // The null checks let this run when monitoring never started or was already stopped;
        // listeners are set to null on the monitor before it is dropped.
        if (viewLocationMonitor != null) {
            viewLocationMonitor.stop();
            viewLocationMonitor.setOnImpressListener(null);
            viewLocationMonitor.setOnActiveViewListener(null, 0);
            viewLocationMonitor.setOnExposureChangeListener(null);
            viewLocationMonitor = null;
        }
        if (audioVolumeMonitor != null) {
            audioVolumeMonitor.stop();
            audioVolumeMonitor = null;
        }
    }

    void executeResetOrientationProperties() {
        if (isAttached()) {
            mraidWebView.evaluateJavascript("mraidmediator.resetOrientationProperties()", null);
        }
    }

    /**
     * JSONObject.quote wraps the value in double quotes and escapes quotes, backslashes and
     * control characters, so any text becomes a single JavaScript string-literal argument.
     */
    void executeSetPlacementType(@NonNull String placementType) {
        if (isAttached()) {
            mraidWebView.evaluateJavascript(
                    String.format("mraidmediator.setPlacementType(%s)", JSONObject.quote(placementType)),
                    null);
        }
    }

    void executeSetSupportsOne(@NonNull String key, boolean supports) {
        if (isAttached()) {
            mraidWebView.evaluateJavascript(
                    String.format(
                            "mraidmediator.setSupportsOne(%s, %b)",
                            JSONObject.quote(key),
                            supports),
                    null);
        }
    }

    /**
     * Locale.US keeps the formatted digits ASCII; the numeric formats below use it for the same
     * reason.
     */
    void executeSetDefaultPosition(int x, int y, int width, int height) {
        if (isAttached()) {
            mraidWebView.evaluateJavascript(
                    String.format(
                            Locale.US,
                            "mraidmediator.setDefaultPosition(%d, %d, %d, %d)",
                            x,
                            y,
                            width,
                            height),
                    null);
        }
    }

    void executeSetCurrentPosition(int x, int y, int width, int height) {
        if (isAttached()) {
            mraidWebView.evaluateJavascript(
                    String.format(
                            Locale.US,
                            "mraidmediator.setCurrentPosition(%d, %d, %d, %d)",
                            x,
                            y,
                            width,
                            height),
                    null);
        }
    }

    void executeSetMaxSize(int width, int height) {
        if (isAttached()) {
            mraidWebView.evaluateJavascript(
                    String.format(
                            Locale.US,
                            "mraidmediator.setMaxSize(%d, %d)",
                            width,
                            height),
                    null);
        }
    }

    void executeSetScreenSize(int width, int height) {
        if (isAttached()) {
            mraidWebView.evaluateJavascript(
                    String.format(
                            Locale.US,
                            "mraidmediator.setScreenSize(%d, %d)",
                            width,
                            height),
                    null);
        }
    }

    void executeSetMraidEnvironment() {
        if (isAttached()) {
            AdManager adManager = AdManager.getInstance();
            // Reports MRAID version 3.0 with coppa fixed to false; sdkVersion and ifa go in as
            // quoted JS strings and limitAdTracking as a JS boolean read from AdManager.
            String envString = String.format(
                    "mraidmediator.setMRAIDEnv({'version':'3.0','sdk':'GFP SDK','sdkVersion':%s,'ifa':%s,'limitAdTracking':%b,'coppa':false})",
                    JSONObject.quote(adManager.getSdkVersion()),
                    JSONObject.quote(adManager.getAdId()),
                    adManager.isLimitAdTrackingEnabled());

            mraidWebView.evaluateJavascript(envString, null);
        }
    }

    void executeSetSupports(boolean sms, boolean tel, boolean calendar, boolean storePicture,
                            boolean inlineVideo) {
        if (isAttached()) {
            // Seven booleans are sent: the five parameters in order, then two that are always
            // false.
            mraidWebView.evaluateJavascript(
                    String.format("mraidmediator.setSupports(%b, %b, %b, %b, %b, %b, %b)",
                            sms,
                            tel,
                            calendar,
                            storePicture,
                            inlineVideo,
                            false,
                            false),
                    null);
        }
    }

    void executeNotifyReadyEvent() {
        if (isAttached()) {
            mraidWebView.evaluateJavascript("mraidmediator.notifyReadyEvent()",
                    null);
        }
    }

    void executeNotifyErrorEvent(@NonNull String message, @NonNull String action) {
        if (isAttached()) {
            mraidWebView.evaluateJavascript(
                    String.format(
                            "mraidmediator.notifyErrorEvent(%s, %s)",
                            JSONObject.quote(message),
                            JSONObject.quote(action)),
                    null);
        }
    }

    void executeNotifyStateChanged(@NonNull String state) {
        if (isAttached()) {
            mraidWebView.evaluateJavascript(
                    String.format("mraidmediator.notifyStateChangeEvent(%s)",
                            JSONObject.quote(state)),
                    null);
        }
    }

    void executeNotifySizeChanged(int width, int height) {
        if (isAttached()) {
            mraidWebView.evaluateJavascript(
                    String.format(
                            Locale.US,
                            "mraidmediator.notifySizeChangeEvent(%d, %d)",
                            width,
                            height),
                    null);
        }
    }

    void executeExposureChangeEvent(double exposedPercentage, @Nullable Rect rect) {
        if (isAttached()) {
            // The visible rectangle is sent as left, top, width and height, or as the JS literal
            // null when no rect is given; occlusionRectangles is always null.
            String visibleRectangle = rect != null
                    ? String.format(
                            Locale.US,
                            "{'x':%d,'y':%d,'width':%d,'height':%d}",
                            rect.left,
                            rect.top,
                            rect.width(),
                            rect.height())
                    : "null";
            // %.1f rounds to one decimal, so 37.46 becomes 37.5, and Locale.US keeps '.' as the
            // separator; a comma locale would print 37,5 and break the object literal.
            String exposureChangeEvent =
                    String.format(
                            Locale.US,
                            "mraidmediator.exposureChangeEvent({'exposedPercentage':%.1f,'visibleRectangle':%s,'occlusionRectangles':null})",
                            exposedPercentage,
                            visibleRectangle);

            mraidWebView.evaluateJavascript(exposureChangeEvent, null);
        }
    }

    void executeSetIsViewable(boolean isViewable) {
        if (isAttached()) {
            mraidWebView.evaluateJavascript(
                    String.format("mraidmediator.setIsViewable(%b)", isViewable),
                    null);
        }
    }

    void executeSetCurrentAppOrientation(@NonNull String orientation, boolean locked) {
        if (isAttached()) {
            mraidWebView.evaluateJavascript(
                    String.format(
                            "mraidmediator.setCurrentAppOrientation(%s, %b)",
                            JSONObject.quote(orientation),
                            locked),
                    null);
        }
    }

    @VisibleForTesting
    boolean isViewable() {
        // True only after the first 1px impression since attach and while the last active-zone
        // report was true.
        return isImpressed1px.get() && isInActiveZone.get();
    }

    void executeAudioVolumeChange(double currentVolume) {
        // Posted to the main-looper handler so the WebView call runs on the main thread whichever
        // thread the volume monitor calls back on. The attached check runs when the post runs, so
        // a detach before then drops the update.
        handler.post(() -> evaluateAudioVolumeChange(currentVolume));
    }

    private void evaluateAudioVolumeChange(double currentVolume) {
        if (isAttached()) {
            // Sent with one decimal under Locale.US, so 0.72 becomes 0.7.
            mraidWebView.evaluateJavascript(
                    String.format(Locale.US, "mraidmediator.audioVolumeChange(%.1f)", currentVolume),
                    null);
        }
    }
}
