/*
 * Measures how much of an Android view is on screen and turns that into events. Layout and scroll
 * events from the view tree feed a subject throttled to one check per 100 ms on the main thread.
 * Each check computes the visible rectangle and runs the auto-play, active-view, 1-pixel and 100%
 * impression checks in turn. A separate 200 ms interval reports the exposure percentage. Listeners
 * may be set before or after start. start and stop toggle monitoring, and stop resets the one-shot
 * impression and active-view flags.
 */
package com.naver.gfpsdk.provider;

import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.naver.gfpsdk.GfpLogger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings("Convert2Lambda")
public final class ViewLocationMonitor {

    private static final String LOG_TAG = "ViewLocationMonitor";

    private static final long ACTIVE_VIEW_CHECK_INTERVAL_TIME_MILLS = 100;
    private static final long EXPOSURE_CHANGE_CHECK_INTERVAL_TIME_MILLS = 200;

    // Javascript 바인딩용
    @VisibleForTesting
    OnExposureChangeListener onExposureChangeListener;
    /**
     * Share of width and height, in percent, that counts as being in the active zone.
     */
    private int activeViewRangePercent;
    @VisibleForTesting
    AtomicBoolean isStarted;
    @VisibleForTesting
    AtomicBoolean wasEnterActiveViewLocation;
    @VisibleForTesting
    PublishSubject<Object> locationCheckSubject;
    @VisibleForTesting
    Disposable exposureCheckSubscription;
    @VisibleForTesting
    Disposable locationCheckSubscription;

    /**
     * When set, location checks measure this view instead of targetView. Exposure checks always
     * use targetView.
     */
    @VisibleForTesting
    View subTargetView;
    @VisibleForTesting
    View targetView;
    private int autoPlayRangePercent;
    private boolean lastEnterAutoPlayLocationStatus;
    /**
     * Milliseconds the view must stay in the active zone before onActiveView fires.
     */
    @VisibleForTesting
    int activeViewCheckTime = 1000;
    /**
     * Optional starting rectangle, in root-view coordinates, used instead of the root's full
     * bounds.
     */
    @VisibleForTesting
    Rect checkArea;
    @VisibleForTesting
    OnImpressListener onImpressListener;
    @VisibleForTesting
    OnActiveViewListener onActiveViewListener;
    boolean isScrollChangedListenerAdded;
    boolean wasImpression100Called;
    boolean wasImpression1Called;
    boolean wasActiveViewCalled;
    private Handler handler;
    @VisibleForTesting
    Runnable pendingCheckActiveViewRunnable;
    @VisibleForTesting
    OnAutoPlayListener onAutoPlayListener;

    @VisibleForTesting
    ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (!isStarted.get()) {
                return;
            }

            locationCheckSubject.onNext(Irrelevant.INSTANCE);
            if (!isScrollChangedListenerAdded) {
                isScrollChangedListenerAdded = true;
                targetView.getViewTreeObserver().addOnScrollChangedListener(onScrollChangedListener);
            }
        }
    };

    @VisibleForTesting
    ViewTreeObserver.OnScrollChangedListener onScrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            if (!isStarted.get()) {
                return;
            }

            locationCheckSubject.onNext(Irrelevant.INSTANCE);
        }
    };

    public ViewLocationMonitor(@NonNull View targetView, @NonNull Handler handler) {
        this.targetView = targetView;
        this.handler = handler;
        this.isStarted = new AtomicBoolean(false);
        this.wasEnterActiveViewLocation = new AtomicBoolean(false);
        this.locationCheckSubject = PublishSubject.create();
    }

    /**
     * Runs once the dwell time has passed. It measures the view again at that moment and fires
     * onActiveView only if it is still in the zone; wasActiveViewCalled then blocks all further
     * active-view checks. If the view has left the zone, the flag is cleared so the next entry
     * starts a new timer.
     */
    private void onActiveViewCheckDue() {
        if (onActiveViewListener != null) {
            if (wasEnterActiveViewLocation.get()) {
                wasEnterActiveViewLocation.set(false);
                pendingCheckActiveViewRunnable = null;

                Rect visibleRect = getLocalVisibleRect(getTargetView());
                if (isViewVisibleMoreThanPercentRange(visibleRect, activeViewRangePercent)) {
                    GfpLogger.v(LOG_TAG, "trigger ActiveView event!");
                    onActiveViewListener.onActiveView();
                    wasActiveViewCalled = true;
                }
            }
        }
    }

    /**
     * onEnterActiveZone is reported on every change of zone state. Entering posts a single delayed
     * check; leaving cancels it. For example, at 50% a 300x250 view showing 300x130 is in the
     * zone, because 130 >= 125.
     */
    void checkActiveViewLocation(Rect visibleRect) {
        if (onActiveViewListener == null) {
            return;
        }

        if (wasActiveViewCalled) {
            return;
        }

        boolean enterActiveZone = isViewVisibleMoreThanPercentRange(visibleRect, activeViewRangePercent);
        boolean wasEnterActiveZone = wasEnterActiveViewLocation.get();

        if (enterActiveZone != wasEnterActiveZone) {
            onActiveViewListener.onEnterActiveZone(enterActiveZone);
        }

        if (enterActiveZone) {
            if (wasEnterActiveViewLocation.get()) {
                return;
            }
            wasEnterActiveViewLocation.set(true);

            pendingCheckActiveViewRunnable = () -> onActiveViewCheckDue();
            handler.postDelayed(pendingCheckActiveViewRunnable, activeViewCheckTime);
        } else {
            wasEnterActiveViewLocation.set(false);
            if (pendingCheckActiveViewRunnable != null) {
                handler.removeCallbacks(pendingCheckActiveViewRunnable);
                pendingCheckActiveViewRunnable = null;
            }
        }
    }

    /**
     * Edge-triggered. The stored state starts false, so the listener first hears about entering
     * the zone, never an initial "not in zone".
     */
    void checkAutoPlayLocation(Rect visibleRect) {
        if (onAutoPlayListener == null) {
            return;
        }

        boolean enterAutoPlayZone = isViewVisibleMoreThanPercentRange(visibleRect, autoPlayRangePercent);
        if (lastEnterAutoPlayLocationStatus != enterAutoPlayZone) {
            GfpLogger.v(LOG_TAG, "onEnterAutoPlayZone() " + enterAutoPlayZone);
            lastEnterAutoPlayLocationStatus = enterAutoPlayZone;
            onAutoPlayListener.onEnterAutoPlayZone(enterAutoPlayZone);
        }
    }

    /**
     * Reports 0.0 with a null rectangle when the view is hidden or clipped away. Otherwise it
     * reports visible area over total area. For example, 300x100 visible of 300x250 gives 30000 /
     * 75000 * 100 = 40.0.
     */
    @VisibleForTesting
    void checkExposureChanged() {
        if (onExposureChangeListener == null) {
            return;
        }
        Rect visibleRect = getLocalVisibleRect(targetView);
        if (visibleRect == null) {
            GfpLogger.v(LOG_TAG, "exposure changed : 0.0");
            onExposureChangeListener.onExposureChanged(0.0, null);
            return;
        }

        double visibleArea = visibleRect.width() * visibleRect.height();
        double totalArea = targetView.getWidth() * targetView.getHeight();
        double exposedPercentage = visibleArea / totalArea * 100;
        onExposureChangeListener.onExposureChanged(exposedPercentage, visibleRect);
        GfpLogger.v(LOG_TAG, "exposure changed : %.1f", exposedPercentage);
    }

    /**
     * One-shot. The full width and the full height must both be visible.
     */
    void checkImpress100pLocation(Rect visibleRect) {
        if (onImpressListener == null) {
            return;
        }

        if (wasImpression100Called) {
            return;
        }

        if (isViewVisibleMoreThanPercentRange(visibleRect, 100)) {
            GfpLogger.d(LOG_TAG, "onImpress100p()");
            onImpressListener.onImpress100p();
            wasImpression100Called = true;
        }
    }

    /**
     * One-shot. Any visible rectangle with positive width and height counts.
     */
    void checkImpress1pxLocation(Rect visibleRect) {
        if (onImpressListener == null) {
            return;
        }

        if (wasImpression1Called) {
            return;
        }

        if (isImpress1p(visibleRect)) {
            GfpLogger.d(LOG_TAG, "onImpress1px()");
            onImpressListener.onImpress1px();
            wasImpression1Called = true;
        }
    }

    /**
     * The sub-target's rectangle replaces the target's when a sub-target is set. All four checks
     * then use the same reading.
     */
    void checkLocation() {
        Rect visibleRect = getLocalVisibleRect(targetView);

        if (subTargetView != null) {
            visibleRect = getLocalVisibleRect(subTargetView);
        }

        checkAutoPlayLocation(visibleRect);
        checkActiveViewLocation(visibleRect);
        checkImpress1pxLocation(visibleRect);
        checkImpress100pLocation(visibleRect);
    }

    /**
     * Walks from the root view down to the given view. It starts from the root bounds or
     * checkArea. At each level it intersects with the child's frame in its parent's coordinates,
     * then converts into the child's own coordinates, shifted by the child's scroll offset. It
     * returns null if the view is not shown or the overlap becomes empty. Example: a 250 px tall
     * view placed at top 1800 in a 1920 px root gives rows 0 to 120 visible.
     */
    Rect getLocalVisibleRect(View targetView) {
        if (targetView != null && targetView.isShown()) {
            List<View> viewChain = new ArrayList<>();
            View rootView = targetView;
            viewChain.add(targetView);
            // Builds the chain root-first. Each parent is inserted at index 0.
            while (rootView.getParent() instanceof View) {
                rootView = (View) rootView.getParent();
                viewChain.add(0, rootView);
            }

            rootView = viewChain.get(0);
            Rect visibleRect;

            if (checkArea != null) {
                visibleRect = new Rect(checkArea);
            } else {
                visibleRect = new Rect(0, 0, rootView.getWidth(), rootView.getHeight());
            }

            Rect childRect = new Rect();
            Rect intersectionRect = new Rect();

            for (int i = 0; i < viewChain.size() - 1; i++) {
                View parentView = viewChain.get(i + 1);
                childRect.left = parentView.getLeft();
                childRect.top = parentView.getTop();
                childRect.right = parentView.getRight();
                childRect.bottom = parentView.getBottom();

                // Test if visibleRect intersects with childRect
                if (!visibleRect.intersect(childRect)) {
                    return null;
                }

                // Children are clipped to their parents' visible area
                intersectionRect.left = visibleRect.left - childRect.left + parentView.getScrollX();
                intersectionRect.top = visibleRect.top - childRect.top + parentView.getScrollY();
                intersectionRect.right = intersectionRect.left + visibleRect.width();
                intersectionRect.bottom = intersectionRect.top + visibleRect.height();

                if (intersectionRect.width() <= 0 || intersectionRect.height() <= 0) {
                    return null;
                }
                visibleRect.set(intersectionRect);
            }

            return visibleRect;
        }
        return null;
    }

    @VisibleForTesting
    View getTargetView() {
        return subTargetView == null ? targetView : subTargetView;
    }

    /**
     * True for any non-null rectangle with positive size.
     */
    boolean isImpress1p(Rect visibleRect) {
        return visibleRect != null && visibleRect.width() > 0 && visibleRect.height() > 0;
    }

    /**
     * Width and height are checked separately against the percentage, each truncated to int.
     * Exceeding it in area is not enough. At 100%, a 300x250 view must show at least 300x250.
     */
    boolean isViewVisibleMoreThanPercentRange(Rect visibleRect, int percent) {
        if (visibleRect == null) {
            return false;
        }

        View targetView = getTargetView();
        boolean mostViewVisible = visibleRect.width() >= (int) (targetView.getWidth() * (percent / 100f))
                && visibleRect.height() >= (int) (targetView.getHeight() * (percent / 100f));

        return mostViewVisible;
    }

    void setActiveViewCheckTime(int activeViewCheckTime) {
        this.activeViewCheckTime = activeViewCheckTime;
    }

    void setCheckArea(Rect checkArea) {
        this.checkArea = checkArea;
    }

    /**
     * Passing null disables active-view checks. When already started, a new listener is checked at
     * once.
     */
    public void setOnActiveViewListener(@Nullable OnActiveViewListener listener, int activeViewRangePercent) {
        this.onActiveViewListener = listener;
        this.activeViewRangePercent = activeViewRangePercent;

        if (listener != null && isStarted.get()) {
            checkLocation();
        }
    }

    void setOnAutoPlayListener(@Nullable OnAutoPlayListener listener, int autoPlayRangePercent) {
        this.onAutoPlayListener = listener;
        this.autoPlayRangePercent = autoPlayRangePercent;

        if (listener != null && isStarted.get()) {
            checkLocation();
        }
    }

    /**
     * When already started, this reports immediately and starts the 200 ms interval if none is
     * running. Its first tick comes after 200 ms, because a reading has just been sent.
     */
    public void setOnExposureChangeListener(@Nullable OnExposureChangeListener listener) {
        this.onExposureChangeListener = listener;
        if (listener != null && isStarted.get()) {
            checkExposureChanged();
            if (exposureCheckSubscription == null || exposureCheckSubscription.isDisposed()) {
                exposureCheckSubscription =
                        Observable.interval(
                                EXPOSURE_CHANGE_CHECK_INTERVAL_TIME_MILLS, EXPOSURE_CHANGE_CHECK_INTERVAL_TIME_MILLS,
                                TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()
                        )
                                .subscribeWith(new LocationCheckSubscriber(this::checkExposureChanged));
            }
        }
    }

    public void setOnImpressListener(@Nullable OnImpressListener listener) {
        this.onImpressListener = listener;

        if (listener != null && isStarted.get()) {
            checkLocation();
        }
    }

    void setSubTargetView(@NonNull View subTargetView) {
        this.subTargetView = subTargetView;
    }

    /**
     * Refused while started, since the observers are registered on the current view's tree.
     */
    void setTargetView(@NonNull View targetView) {
        if (isStarted.get()) {
            GfpLogger.e(LOG_TAG, "To replace targetView, Monitor must be stopped.");
            return;
        }

        this.targetView = targetView;
    }

    /**
     * Has no effect when already started. It runs an immediate check, registers the scroll and
     * layout listeners, and subscribes to the throttled subject, where throttleLast keeps the
     * latest event in each 100 ms window. Exposure polling starts here only if its listener is
     * already set, and its first tick comes without delay.
     */
    public final void start() {
        if (isStarted.get()) {
            return;
        }

        isStarted.set(true);

        checkLocation();

        if (!isScrollChangedListenerAdded) {
            isScrollChangedListenerAdded = true;
            targetView.getViewTreeObserver().addOnScrollChangedListener(onScrollChangedListener);
        }

        targetView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        locationCheckSubscription = locationCheckSubject
                .throttleLast(
                        ACTIVE_VIEW_CHECK_INTERVAL_TIME_MILLS, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribeWith(new LocationCheckSubscriber(this::checkLocation));

        if (onExposureChangeListener != null) {
            exposureCheckSubscription =
                    Observable.interval(
                            0, EXPOSURE_CHANGE_CHECK_INTERVAL_TIME_MILLS, TimeUnit.MILLISECONDS,
                            AndroidSchedulers.mainThread()
                    )
                            .subscribeWith(new LocationCheckSubscriber(this::checkExposureChanged));
        }
    }

    /**
     * Has no effect when not started. It unregisters listeners and resets every one-shot flag, so
     * a later start can fire impressions and active view again. It also cancels any pending dwell
     * check and disposes both subscriptions.
     */
    public final void stop() {
        if (!isStarted.get()) {
            return;
        }

        isStarted.set(false);

        targetView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        if (isScrollChangedListenerAdded) {
            targetView.getViewTreeObserver().removeOnScrollChangedListener(onScrollChangedListener);
            isScrollChangedListenerAdded = false;
        }

        wasImpression1Called = false;
        wasImpression100Called = false;
        wasActiveViewCalled = false;
        wasEnterActiveViewLocation.set(false);
        lastEnterAutoPlayLocationStatus = false;

        if (pendingCheckActiveViewRunnable != null) {
            handler.removeCallbacks(pendingCheckActiveViewRunnable);
            pendingCheckActiveViewRunnable = null;
        }

        locationCheckSubscription.dispose();

        if (exposureCheckSubscription != null) {
            exposureCheckSubscription.dispose();
        }
    }

    interface OnAutoPlayListener {
        void onEnterAutoPlayZone(boolean isInZone);
    }

    public interface OnActiveViewListener {

        /**
         * Active Zone 도달 후 일정시간이 지나면 액티브뷰가 발생했다고 판가름
         *
         * @param isInZone Active Zone에 진입했는지 판가름, 진입하지 않으면 false를, 이미 진입해 있으면 true를 넘김
         */
        void onEnterActiveZone(boolean isInZone);

        /**
         * 액티브뷰 조건 충족
         */
        void onActiveView();
    }

    public interface OnImpressListener {

        /**
         * 광고가 단 1픽셀이라도 노출될 때 일회적으로 발생
         */
        void onImpress1px();

        /**
         * 광고가 Viewable 100%만큼 노출될 때 일회적으로 발생
         */
        void onImpress100p();
    }

    public interface OnExposureChangeListener {
        void onExposureChanged(double exposedPercentage, @Nullable Rect visibleRect);
    }

    /**
     * Placeholder value pushed into the subject. Only the fact of an emission matters.
     */
    enum Irrelevant {
        INSTANCE
    }

    /**
     * Runs its checker on each emission. An error is logged and, under RxJava rules, ends that
     * stream.
     */
    private class LocationCheckSubscriber extends io.reactivex.observers.DisposableObserver<Object> {

        private Runnable checker;

        private LocationCheckSubscriber(Runnable checker) {
            this.checker = checker;
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onError(Throwable e) {
            GfpLogger.e(LOG_TAG, "adError: " + e.getMessage(), e);
        }

        @Override
        public void onNext(Object object) {
            checker.run();
        }
    }
}
