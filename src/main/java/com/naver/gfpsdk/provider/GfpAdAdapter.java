/*
 * Tracks an ad adapter's lifecycle status, records each status change as a log entry and reports
 * it to the adapter listener. It also arms a main-thread load timeout and drives viewability
 * monitoring of the ad view. A request goes through internalRequestAd: it marks PICKED, lets the
 * subclass validate its parameters, posts a timeout that reports a no-fill error, and then asks
 * the subclass to request the ad. Timestamps taken at PICKED, LOADED and RENDERED feed the
 * elapsed-time getters used for error and impression events. initViewLocationMonitor must run
 * before startViewLocationMonitor does anything, and destroy resets the status, timestamps,
 * timeout and monitor.
 */
package com.naver.gfpsdk.provider;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.naver.gfpsdk.GfpLogger;
import com.naver.gfpsdk.InvalidParamException;
import com.naver.gfpsdk.StatusLog;
import com.naver.gfpsdk.model.GfpError;
import com.naver.gfpsdk.model.type.ActiveViewImpressionType;
import com.naver.gfpsdk.model.type.EventTrackingStatType;
import com.naver.gfpsdk.model.type.GfpErrorType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * GfpAdAdapter
 *
 * 광고 기본 어댑터
 *
 */
public abstract class GfpAdAdapter<T extends AdapterListener> {
    private static final String LOG_TAG = GfpAdAdapter.class.getSimpleName();
    /**
     * Active-view dwell times in milliseconds and visible-area percentages;
     * startViewLocationMonitor picks one of each from activeViewImpressionType.
     */
    private static final int ACTIVE_VIEW_TIME_1S = 1000;
    private static final int ACTIVE_VIEW_TIME_2S = 2000;
    private static final int ACTIVE_VIEW_TIME_0S = 0;
    private static final int ACTIVE_VIEW_RANAGE_50P = 50;
    private static final int ACTIVE_VIEW_RANAGE_100P = 100;

    /**
     * PICKED, LOADED, RENDERED and DESTROYED are used as major statuses through
     * saveMajorStatusLog. The rest are logged through saveStatusLog or saveErrorStatusLog and
     * leave currMajorStatus unchanged.
     */
    protected static final String REQUESTED = "REQUESTED";
    protected static final String PICKED = "PICKED";
    protected static final String LOADED = "LOADED";
    protected static final String RENDERED = "RENDERED";
    protected static final String CLICKED = "CLICKED";
    protected static final String OCCURRED_RENDERED_IMPRESSION = "OCCURRED_RENDERED_IMPRESSION";
    protected static final String OCCURRED_LOAD_ERROR = "OCCURRED_LOAD_ERROR";
    protected static final String OCCURRED_START_ERROR = "OCCURRED_START_ERROR";
    protected static final String OCCURRED_VIEWABLE_IMPRESSION = "OCCURRED_VIEWABLE_IMPRESSION";
    protected static final String DESTROYED = "DESTROYED";

    /**
     * 어댑터 개별 상태 로그
     *
     */
    public class CommonStatusLog extends StatusLog{
        /**
         * Simple class name of the concrete adapter that produced this entry.
         */
        private final String adapterName;

        protected CommonStatusLog(@NonNull String statusName, String adapterName) {
            super("ADAPTER", statusName);
            this.adapterName = adapterName;
        }

        public String getAdapterName() {
            return adapterName;
        }
    }

    /**
     * 어댑터 개별 상태 로그 (error)
     *
     */
    public class CommonErrorStatusLog extends CommonStatusLog{
        private final GfpError error;

        /**
         * The constructor is private, so only GfpAdAdapter code, in saveErrorStatusLog, creates
         * error entries.
         */
        private CommonErrorStatusLog(@NonNull String statusName, @NonNull String adapterName, GfpError error) {
            super(statusName, adapterName);
            this.error = error;
        }

        @NonNull
        public GfpError getError() {
            return error;
        }
    }

    /**
     * Every save*StatusLog call dereferences the result, so implementations must return a non-null
     * listener.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    abstract T getAdapterListener();

    /**
     * Becomes true when the active-view condition is met, and destroy clears it.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    final AtomicBoolean isAlreadyViewableImpression = new AtomicBoolean(false);

    /**
     * Created by initViewLocationMonitor; it is null before that and after destroy.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PROTECTED)
    ViewLocationMonitor viewLocationMonitor;
    @VisibleForTesting
    ViewLocationMonitor viewLocationMonitorDelegate;
    @VisibleForTesting
    ViewLocationMonitor.OnActiveViewListener onActiveViewListener;
    @VisibleForTesting
    ViewLocationMonitor.OnImpressListener onImpressListener;
    /**
     * Defaults to 50% visible for 1 second unless requestAd supplies another type.
     */
    @VisibleForTesting
    ActiveViewImpressionType activeViewImpressionType = ActiveViewImpressionType.IMP_50P_1S;

    /**
     * Starts as DESTROYED, so isActive is false and adapter callbacks are ignored until a request
     * marks PICKED.
     */
    @VisibleForTesting
    String currMajorStatus = DESTROYED;
    /**
     * Grows with every save*StatusLog call; destroy does not clear it.
     */
    protected final List<GfpAdAdapter<T>.CommonStatusLog> statusLogList = new ArrayList<>();

    /**
     * Epoch milliseconds of each stage, null when that stage has not been reached or has been
     * reset.
     */
    @VisibleForTesting
    Long pickedTimeMillis = null;
    @VisibleForTesting
    Long loadedTimeMillis = null;
    @VisibleForTesting
    Long renderedTimeMillis = null;

    /**
     * Updates the current status, stamps the stage time, then appends a log entry and notifies the
     * listener, so the listener already sees the new status. Any name other than PICKED, LOADED or
     * RENDERED falls into the reset branch, which clears all three timestamps and cancels the
     * timeout.
     */
    protected void saveMajorStatusLog(String currState) {
        currMajorStatus = currState;

        long currentTimeMillis = System.currentTimeMillis();
        switch (currState) {
            case PICKED:
                pickedTimeMillis = currentTimeMillis;
                break;
            case LOADED:
                loadedTimeMillis = currentTimeMillis;
                // The ad loaded in time, so the pending timeout must not later report a no-fill
                // error.
                removeTimeoutSetting();
                break;
            case RENDERED:
                renderedTimeMillis = currentTimeMillis;
                break;
            case DESTROYED:
            default:
                pickedTimeMillis = null;
                loadedTimeMillis = null;
                renderedTimeMillis = null;
                removeTimeoutSetting();
                break;
        }
        final CommonStatusLog statusLog = new CommonStatusLog(currState, getClass().getSimpleName());
        statusLogList.add(statusLog);
        getAdapterListener().onChangedStatus(this, statusLog);
    }

    /**
     * Logs an error without changing currMajorStatus.
     */
    protected void saveErrorStatusLog(String statusName, @NonNull GfpError error) {
        final CommonErrorStatusLog statusErrorLog = new CommonErrorStatusLog(statusName, getClass().getSimpleName(), error);
        statusLogList.add(statusErrorLog);
        getAdapterListener().onChangedStatus(this, statusErrorLog);
    }

    /**
     * Logs a minor event without changing currMajorStatus or any timestamp.
     */
    protected void saveStatusLog(String statusName) {
        final CommonStatusLog statusLog = new CommonStatusLog(statusName, getClass().getSimpleName());
        statusLogList.add(statusLog);
        getAdapterListener().onChangedStatus(this, statusLog);
    }

    /* Timeout */
    @VisibleForTesting
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The runnable most recently posted by setTimeoutSetting; removeTimeoutSetting cancels this
     * one.
     */
    @VisibleForTesting
    Runnable timeoutRunnable;

    /**
     * A timeout of zero or less posts nothing, so the load never times out.
     */
    @VisibleForTesting
    final void setTimeoutSetting(long timeoutMillis, @NonNull Runnable runnable) {
        if (timeoutMillis > 0) {
            timeoutRunnable = runnable;
            handler.postDelayed(timeoutRunnable, timeoutMillis);
        }
    }

    protected final void removeTimeoutSetting() {
        handler.removeCallbacks(timeoutRunnable);
    }

    // for implementation
    protected abstract void adError(@NonNull GfpError error);

    /* abstract methods */
    protected abstract void onCheckAndSetAdParam() throws InvalidParamException;
    protected abstract void onRequestAd();

    @NonNull
    String getCurrentMajorStatus() {
        return currMajorStatus;
    }

    /**
     * True from the first PICKED until destroy logs DESTROYED.
     */
    final boolean isActive() {
        return !currMajorStatus.equals(DESTROYED);
    }

    /**
     * Milliseconds since PICKED, or 0 if the adapter was never picked; picked at 10000 and now
     * 12500 gives 2500.
     */
    protected long getLoadErrorTimeMillis() {
        return pickedTimeMillis == null ? 0 : System.currentTimeMillis() - pickedTimeMillis;
    }

    /**
     * Milliseconds since RENDERED, or 0 if the ad never rendered.
     */
    protected long getStartErrorTimeMillis() {
        return renderedTimeMillis == null ? 0 : System.currentTimeMillis() - renderedTimeMillis;
    }

    /**
     * Time from PICKED to LOADED, or 0 if either is missing; 10000 and 10800 give 800.
     */
    protected long getAckImpressionTimeMillis() {
        return loadedTimeMillis == null || pickedTimeMillis == null ? 0 : loadedTimeMillis - pickedTimeMillis;
    }

    /* notify to individual ad adapter */

    @CallSuper
    public void destroy() {
        // Logging DESTROYED first cancels the timeout, clears the timestamps and tells the
        // listener before monitoring stops.
        saveMajorStatusLog(DESTROYED);
        if (viewLocationMonitor != null) {
            stopViewLocationMonitor();
        }

        // With no monitor, a later startViewLocationMonitor does nothing until
        // initViewLocationMonitor runs again.
        viewLocationMonitor = null;
        isAlreadyViewableImpression.set(false);
    }

    protected final void internalRequestAd(long timeoutMillis) {
        // PICKED comes first so isActive is true and the load-error time has a start even when
        // validation fails.
        saveMajorStatusLog(PICKED);

        try {
            onCheckAndSetAdParam();
        } catch (InvalidParamException e) {
            adError(new GfpError(GfpErrorType.LOAD_PARAM_ERROR, "GFP_RECEIVED_INVALID_PROPERTY", e.getMessage()));
            return;
        }

        // The timeout is armed before onRequestAd, so a load that completes synchronously inside
        // onRequestAd still cancels it through LOADED.
        setTimeoutSetting(timeoutMillis, () -> handleLoadTimeout());

        onRequestAd();
    }

    /**
     * Builds a no-fill error tagged with the TIMEOUT stat and passes it to adError, so the
     * subclass's status check decides whether it is reported.
     */
    private void handleLoadTimeout() {
        final String adapterName = getClass().getSimpleName();
        final GfpError error = new GfpError(
                GfpErrorType.LOAD_NO_FILL_ERROR, "GFP_ADAPTER_LOAD_TIMEOUT",
                String.format(
                        "%s failed to respond in a timely manner.",
                        adapterName));
        error.setStat(EventTrackingStatType.TIMEOUT);
        adError(error);
    }

    /* internal methods but it can be override */
    @CallSuper
    protected void onActiveView() {
        // Setting the flag and stopping the monitor means one monitor run yields at most one
        // active-view callback here.
        isAlreadyViewableImpression.set(true);
        stopViewLocationMonitor();
    }

    /**
     * Hooks reached through the monitor's impression listener; both do nothing by default.
     */
    protected void onImpress1px() {
        // nothing
    }
    protected void onImpress100p() {
        // nothing
    }

    /**
     * Builds the monitor on the shared main-thread handler, together with listeners that forward
     * to the overridable hooks. The listeners are attached only when startViewLocationMonitor
     * runs.
     */
    protected final void initViewLocationMonitor(@NonNull View adView) {
        viewLocationMonitor = new ViewLocationMonitor(adView, handler);
        onImpressListener = new ViewLocationMonitor.OnImpressListener() {
            @Override
            public void onImpress100p() {
                GfpLogger.d(LOG_TAG, "OnImpressListener: onImpress100p");
                GfpAdAdapter.this.onImpress100p();
            }

            @Override
            public void onImpress1px() {
                GfpLogger.d(LOG_TAG, "OnImpressListener: onImpress1px");
                GfpAdAdapter.this.onImpress1px();
            }
        };
        onActiveViewListener = new ViewLocationMonitor.OnActiveViewListener() {
            @Override
            public void onActiveView() {
                GfpLogger.d(LOG_TAG, "OnActiveViewListener: onActiveView");
                GfpAdAdapter.this.onActiveView();
            }

            @Override
            public void onEnterActiveZone(boolean enter) {
                // Entering or leaving the active zone is only logged.
                GfpLogger.d(LOG_TAG, "OnActiveViewListener: onEnterActiveZone");
            }
        };
    }

    /**
     * Maps the impression type to a dwell time and a visible percentage: IMP_50P_2S gives 2000 ms
     * at 50%, IMP_100P_0S gives 0 ms at 100%, and any other type gives 1000 ms at 50%.
     */
    protected final void startViewLocationMonitor() {
        int activeViewTime = ACTIVE_VIEW_TIME_1S;
        int activeViewInRange = ACTIVE_VIEW_RANAGE_50P;

        switch (activeViewImpressionType) {
            case IMP_50P_2S:
                activeViewTime = ACTIVE_VIEW_TIME_2S;
                break;
            case IMP_100P_0S:
                activeViewTime = ACTIVE_VIEW_TIME_0S;
                activeViewInRange = ACTIVE_VIEW_RANAGE_100P;
                break;
            case IMP_50P_1S:
            default:
                activeViewTime = ACTIVE_VIEW_TIME_1S;
                break;
        }

        // Does nothing until initViewLocationMonitor has created a monitor.
        if (viewLocationMonitor != null) {
            viewLocationMonitor.setOnImpressListener(onImpressListener);
            viewLocationMonitor.setOnActiveViewListener(onActiveViewListener, activeViewInRange);
            viewLocationMonitor.setActiveViewCheckTime(activeViewTime);
            viewLocationMonitor.start();
        }
    }

    /**
     * Detaching the listeners after stopping unwires the hooks from this monitor. The call is a
     * no-op when no monitor exists.
     */
    protected final void stopViewLocationMonitor() {
        if (viewLocationMonitor != null) {
            viewLocationMonitor.stop();
            viewLocationMonitor.setOnActiveViewListener(null, 0);
            viewLocationMonitor.setOnImpressListener(null);
        }
    }
}
