/*
 * Runs waterfall mediation for one ad request. execute() records the request, arms a main-thread
 * timeout and runs a WaterfallOperation whose response fills a queue of AdModels. Each
 * processNextAd() call takes one ad, validates it, builds its EventReporter, and then either hands
 * the listener an adapter whose @Provider annotation matches the ad's render and creative types or
 * reports an error. The queue moves on only when processNextAd() is called again. Every step is
 * appended to statusLogList and forwarded through onChangedStatus.
 */
package com.naver.gfpsdk;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.naver.gfpsdk.model.AdInfoModel;
import com.naver.gfpsdk.model.AdModel;
import com.naver.gfpsdk.model.EventTrackingContainerModel;
import com.naver.gfpsdk.model.GfpError;
import com.naver.gfpsdk.model.type.CreativeType;
import com.naver.gfpsdk.model.type.EventTrackingStatType;
import com.naver.gfpsdk.model.type.GfpErrorType;
import com.naver.gfpsdk.model.type.RenderType;
import com.naver.gfpsdk.provider.GfpAdAdapter;
import com.naver.gfpsdk.provider.Provider;
import com.naver.gfpsdk.util.CollectionUtils;
import com.naver.gfpsdk.util.StringUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

final class MediationProcessor<T extends GfpAdAdapter> {
    private static final String LOG_TAG = MediationProcessor.class.getSimpleName();
    static final String REQUESTED_WATERFALL_LIST = "REQUESTED_WATERFALL_LIST";
    static final String RECEIVED_WATERFALL_LIST = "RECEIVED_WATERFALL_LIST";
    static final String TRIED_TO_PICK_ADAPTER = "TRIED_TO_PICK_ADAPTER";
    static final String OCCURRED_MEDIATION_ERROR = "OCCURRED_MEDIATION_ERROR";
    static final String REACHED_TO_EMPTY_RENDER_TYPE = "REACHED_TO_EMPTY_RENDER_TYPE";
    @VisibleForTesting
    Set<Class<? extends T>> adapterClasses;
    @VisibleForTesting
    WaterfallOperation waterfallOperation;
    @VisibleForTesting
    Queue<AdModel> adQueue;
    @VisibleForTesting
    MediationListener<T> mediationListener;
    @VisibleForTesting
    EventReporter eventReporter;
    @VisibleForTesting
    EventTrackingContainerModel gfpEventContainer;
    @VisibleForTesting
    Handler handler;
    @VisibleForTesting
    Runnable requestTimeoutRunnable;
    /**
     * Set by execute(). The timeout runnable uses it to measure elapsed time, falling back to 0
     * while it is still null.
     */
    @VisibleForTesting
    Long executedTimeMillis = null;
    /**
     * Grows with each saved status log and is never cleared in this class.
     */
    protected final List<CommonStatusLog> statusLogList = new ArrayList<>();

    MediationProcessor(@NonNull AdParam adParam) {
        waterfallOperation = new WaterfallOperation(adParam);
        adQueue = new LinkedList<>();
        handler = new Handler(Looper.getMainLooper());
    }

    final void execute(@NonNull Set<Class<? extends T>> adapterClasses, long requestTimeout, @NonNull MediationListener<T> mediationListener) {
        this.adapterClasses = adapterClasses;
        // The listener is stored before the first status log is saved, so the requested-list log
        // reaches this listener rather than a no-op one.
        this.mediationListener = mediationListener;
        executedTimeMillis = System.currentTimeMillis();

        saveRequestedWaterfallListStatusLog(this.waterfallOperation.getAdParam(), adapterClasses);

        // An empty adapter set fails before any timeout is armed or any waterfall is requested, so
        // no timeout can fire for this call.
        if (CollectionUtils.isEmpty(this.adapterClasses)) {
            GfpLogger.e(LOG_TAG, "adapterClasses is empty.");
            failedToMediate(new GfpError(GfpErrorType.INTERNAL_ERROR, "GFP_NOT_REGISTERED_PROVIDER", "There is no adapter available."));
            return;
        }

        // The timeout is armed before the waterfall request, so it covers both the waterfall call
        // and adapter loading until removeRequestTimeoutSetting() runs.
        setRequestTimeoutSetting(requestTimeout);

        this.waterfallOperation.execute(new OperationListener<WaterfallResponse>() {
            @Override
            public void completed(WaterfallResponse response) {
                // A null response or an empty ad list fails with INIT_ERROR, and no received-list
                // log is saved.
                if (response == null || CollectionUtils.isEmpty(response.getAds())) {
                    GfpLogger.e(LOG_TAG, "ads is empty.");
                    failedToMediate(new GfpError(GfpErrorType.INIT_ERROR, "GFP_RECEIVED_INVALID_PROPERTY", "Ads is empty."));
                    return;
                }
                saveReceivedWaterfallListStatusLog(response.getAds());
                onReceivedWaterfallResponse(response);
            }

            @Override
            public void failed(GfpError gfpError) {
                failedToMediate(gfpError);
            }
        });
    }

    final void cancel() {
        waterfallOperation.cancel();
        adQueue.clear();
        removeRequestTimeoutSetting();
        // After cancel, any later callback goes through getMediationListener() and reaches only a
        // new no-op listener.
        mediationListener = null;
        gfpEventContainer = null;
        eventReporter = null;
    }

    @VisibleForTesting
    final MediationListener<T> getMediationListener() {
        // Lazily installs a no-op listener so reporting code never null-checks. Events raised
        // before execute() or after cancel() are dropped this way.
        if (mediationListener == null) {
            mediationListener = new MediationListener<T>() {
                @Override
                public void onPickedAdapter(@NonNull T adapter, @Nullable String pmpProviderName, @NonNull AdInfoModel adInfo, @NonNull EventReporter eventReporter) {
                }

                @Override
                public void onFailedToMediate(@NonNull GfpError gfpError) {
                }

                @Override
                public void onErrorDuringAdapterPick(@NonNull GfpError gfpError) {
                }

                @Override
                public void onChangedStatus(@NonNull MediationProcessor.CommonStatusLog statusLog) {
                }

                @Override
                public void onSuccessToLog(String message) {
                }

                @Override
                public void onFailedToLog(String code, String message) {
                }
            };
        }
        return mediationListener;
    }

    @VisibleForTesting
    final void onReceivedWaterfallResponse(@NonNull WaterfallResponse response) {
        // The queue is cleared first, so a repeated response replaces the old ads instead of
        // appending to leftovers.
        adQueue.clear();
        adQueue.addAll(response.getAds());
        if (response.getEventTracking() == null) {
            GfpLogger.w(LOG_TAG, "event tracking is null");
            // Falls back to an empty container so createEventReporter always receives a non-null
            // waterfall-level container. This has to be set before processNextAd() runs.
            this.gfpEventContainer = new EventTrackingContainerModel(new SparseArray<>());
        } else {
            this.gfpEventContainer = response.getEventTracking().getEventTrackingContainer();
        }
        processNextAd();
    }

    final void processNextAd() {
        // An empty queue, whether from a fresh response or after every ad was tried, ends
        // mediation as GFP_NO_FILL.
        if (adQueue.isEmpty()) {
            failedToMediate(new GfpError(GfpErrorType.LOAD_NO_FILL_ERROR, "GFP_NO_FILL", "Ads is empty."));
        } else {
            tryToPickAdapter();
        }
    }

    void removeRequestTimeoutSetting() {
        handler.removeCallbacks(requestTimeoutRunnable);
    }

    @VisibleForTesting
    void setRequestTimeoutSetting(long requestTimeoutMillis) {
        // A load error event is reported only if an ad has already been given an EventReporter.
        // Example: executed at 1000 ms and fired at 4000 ms gives a consumed time of 3000.
        requestTimeoutRunnable = () -> {
            GfpError gfpError = new GfpError(GfpErrorType.LOAD_REQUEST_TIMEOUT_ERROR, "GFP_REQUEST_TIMEOUT");
            gfpError.setStat(EventTrackingStatType.TIMEOUT);
            if (eventReporter != null) {
                final long consumedTimeMillis = executedTimeMillis != null ? System.currentTimeMillis() - executedTimeMillis : 0l;
                eventReporter.fireLoadErrorEvent(consumedTimeMillis, gfpError);
            }
            failedToMediate(gfpError);
        };
        handler.postDelayed(requestTimeoutRunnable, requestTimeoutMillis);
    }

    @VisibleForTesting
    void tryToPickAdapter() {
        // poll() returns null on an empty queue, which validateAd rejects. The tried-to-pick log
        // is saved before validation, so invalid ads are logged too.
        AdModel ad = adQueue.poll();
        saveTriedToPickAdapterStatusLog(ad);

        try {
            validateAd(ad);
        } catch (InvalidParamException e) {
            // The reporter is cleared so that neither errorDuringAdapterPick nor a later timeout
            // fires events for the previously picked ad.
            this.eventReporter = null;
            errorDuringAdapterPick(new GfpError(GfpErrorType.INTERNAL_ERROR, "GFP_RECEIVED_INVALID_PROPERTY", e.getMessage()));
            return;
        }

        // The reporter is created before the EMPTY check, so empty-render ads can still fire their
        // tracking events.
        this.eventReporter = createEventReporter(ad);
        RenderType renderType = RenderType.valueOfRenderTypeName(ad.getRenderType());
        CreativeType creativeType = CreativeType.valueOfCreativeTypeName(ad.getCreativeType());

        // An EMPTY render type ends mediation as no fill instead of moving on to the next queued
        // ad.
        if (RenderType.EMPTY == renderType) {
            reachedToEmptyRenderType();
            return;
        }

        try {
            T adapter = getAdapter(renderType, creativeType);
            getMediationListener().onPickedAdapter(adapter, ad.getAdProviderName(), ad.getAdInfo(),
                    eventReporter);
        } catch (NotFoundAdapterException e) {
            GfpLogger.e(LOG_TAG, e.getMessage());
            GfpErrorType errorType = GfpErrorType.INTERNAL_ERROR;
            String errorSubType;
            // The creative type carried by the exception selects the sub-code. For example, NATIVE
            // gives GFP_NOT_FOUND_NATIVE_ADAPTER, and any unlisted type gives
            // GFP_NOT_FOUND_UNKNOWN_ADAPTER.
            switch (e.getCreativeType()) {
                case BANNER:
                    errorSubType = "GFP_NOT_FOUND_BANNER_ADAPTER";
                    break;
                case NATIVE:
                    errorSubType = "GFP_NOT_FOUND_NATIVE_ADAPTER";
                    break;
                case VIDEO:
                    errorSubType = "GFP_NOT_FOUND_VIDEO_ADAPTER";
                    break;
                case COMBINED:
                    errorSubType = "GFP_NOT_FOUND_COMBINED_ADAPTER";
                    break;
                default:
                    errorSubType = "GFP_NOT_FOUND_UNKNOWN_ADAPTER";
                    break;
            }
            errorDuringAdapterPick(new GfpError(errorType, errorSubType, e.getMessage()));
        }
    }

    @VisibleForTesting
    void validateAd(@Nullable AdModel ad) throws InvalidParamException {
        if (ad == null) {
            throw new InvalidParamException("Ad is null.");
        }

        if (ad.getAdInfo() == null) {
            throw new InvalidParamException("Invalid ad info.");
        }

        if (RenderType.valueOfRenderTypeName(ad.getRenderType()) == null) {
            throw new InvalidParamException("Invalid render type.");
        }

        if (CreativeType.valueOfCreativeTypeName(ad.getCreativeType()) == null) {
            throw new InvalidParamException("Invalid creative type.");
        }
    }

    @NonNull
    @VisibleForTesting
    EventReporter createEventReporter(@NonNull AdModel ad) {
        EventTrackingContainerModel eventTracking;
        if (ad.getEventTracking() == null) {
            GfpLogger.d(LOG_TAG, "ad event track info is null");
            eventTracking = new EventTrackingContainerModel(new SparseArray<>());
        } else {
            eventTracking = ad.getEventTracking().getEventTrackingContainer();
        }
        String encrypted = ad.getEncrypted();
        if (StringUtils.isBlank(encrypted)) {
            GfpLogger.e(LOG_TAG, "encrypted string is blank");
            encrypted = "";
        }
        return new EventReporter(this.gfpEventContainer, eventTracking, encrypted, new InnerLogApiListener(mediationListener));
    }

    @VisibleForTesting
    T getAdapter(RenderType pickedRenderType, CreativeType pickedCreativeType) throws NotFoundAdapterException {
        try {
            for (Class<? extends T> clazz : adapterClasses) {
                if (clazz == null) {
                    continue;
                }
                Provider provider = clazz.getAnnotation(Provider.class);
                if (provider == null) {
                    continue;
                }
                if (Observable.fromArray(provider.value()).contains(pickedRenderType).blockingGet() && provider.type() == pickedCreativeType) {
                    return clazz.newInstance();
                }
            }
        } catch (IncompatibleClassChangeError e) {
            GfpLogger.e(LOG_TAG, "IncompatibleClassChangeError: %s", e.getMessage(), e);
        } catch (AssertionError e) {
            GfpLogger.e(LOG_TAG, "AssertionError: %s", e.getMessage(), e);
        } catch (InstantiationException e) {
            GfpLogger.e(LOG_TAG, "InstantiationException: %s", e.getMessage(), e);
        } catch (IllegalAccessException e) {
            GfpLogger.e(LOG_TAG, "IllegalAccessException: %s", e.getMessage(), e);
        }
        throw new NotFoundAdapterException(pickedRenderType, pickedCreativeType);
    }

    @VisibleForTesting
    void failedToMediate(@NonNull GfpError gfpError) {
        saveErrorStatusLog(OCCURRED_MEDIATION_ERROR, gfpError);

        getMediationListener().onFailedToMediate(gfpError);
    }

    @VisibleForTesting
    void errorDuringAdapterPick(@NonNull GfpError gfpError) {
        saveErrorStatusLog(OCCURRED_MEDIATION_ERROR, gfpError);

        if (eventReporter != null) {
            eventReporter.fireLoadErrorEvent(0L, gfpError);
        }

        getMediationListener().onErrorDuringAdapterPick(gfpError);
    }

    @VisibleForTesting
    void reachedToEmptyRenderType() {
        GfpError gfpError = new GfpError(GfpErrorType.LOAD_NO_FILL_ERROR, "GFP_NO_FILL", "Empty render type.");

        saveErrorStatusLog(REACHED_TO_EMPTY_RENDER_TYPE, gfpError);

        if (eventReporter != null) {
            eventReporter.fireAckImpEvent(null, null, 0L);
            eventReporter.fireRenderedImpressionEvent(null, null);
            eventReporter.fireViewableImpressionEvent(null, null);
        }

        getMediationListener().onFailedToMediate(gfpError);
    }

    @VisibleForTesting
    void saveRequestedWaterfallListStatusLog(@NonNull AdParam adParam, @NonNull Set<Class<? extends T>> adapterClassSet) {
        RequestedWaterfallListStatusLog statusLog = new RequestedWaterfallListStatusLog(REQUESTED_WATERFALL_LIST, adParam, adapterClassSet);
        statusLogList.add(statusLog);
        getMediationListener().onChangedStatus(statusLog);
    }

    @VisibleForTesting
    void saveReceivedWaterfallListStatusLog(@NonNull List<AdModel> ads) {
        ReceivedWaterfallListStatusLog statusLog = new ReceivedWaterfallListStatusLog(RECEIVED_WATERFALL_LIST, ads);
        statusLogList.add(statusLog);
        getMediationListener().onChangedStatus(statusLog);
    }

    @VisibleForTesting
    void saveTriedToPickAdapterStatusLog(AdModel ad) {
        TriedToPickAdapterStatusLog statusLog = new TriedToPickAdapterStatusLog(TRIED_TO_PICK_ADAPTER, ad);
        statusLogList.add(statusLog);
        getMediationListener().onChangedStatus(statusLog);
    }

    @VisibleForTesting
    void saveErrorStatusLog(String statusName, @NonNull GfpError gfpError) {
        CommonErrorStatusLog statusLog = new CommonErrorStatusLog(statusName, gfpError);
        statusLogList.add(statusLog);
        getMediationListener().onChangedStatus(statusLog);
    }

    /**
     * Empties the rest of the waterfall, so a later processNextAd() reports no fill instead of
     * picking another ad.
     */
    final void clearAdQueue() {
        this.adQueue.clear();
    }

    @VisibleForTesting
    static class InnerLogApiListener implements EventReporter.LogApiListener {
        private final MediationListener mediationListener;

        InnerLogApiListener(@NonNull MediationListener mediationListener) {
            this.mediationListener = mediationListener;
        }

        @Override
        public void onSuccess(String message) {
            mediationListener.onSuccessToLog(message);
        }

        @Override
        public void onFailed(String code, String message) {
            mediationListener.onFailedToLog(code, message);
        }
    }

    /**
     * Inner class. Every log it creates is tagged with the "MEDIATION_PROCESSOR" source plus its
     * status name.
     */
    public class CommonStatusLog extends StatusLog {
        private CommonStatusLog(String statusName) {
            super("MEDIATION_PROCESSOR", statusName);
        }
    }

    public class CommonErrorStatusLog extends CommonStatusLog {
        private final GfpError error;

        private CommonErrorStatusLog(@NonNull String statusName, GfpError error) {
            super(statusName);
            this.error = error;
        }

        public GfpError getError() {
            return error;
        }
    }

    public class RequestedWaterfallListStatusLog extends CommonStatusLog {
        private final AdParam adParam;
        private final List<String> adapterNames;

        private RequestedWaterfallListStatusLog(@NonNull String statusName, @NonNull AdParam adParam, Set<Class<? extends T>> adapterClassSet) {
            super(statusName);
            this.adParam = adParam;
            // Maps the adapter classes to their simple names in set iteration order. blockingGet()
            // runs synchronously over the in-memory set.
            adapterNames = (List) Observable.fromIterable(adapterClassSet)
                    .map(Class::getSimpleName)
                    .toList()
                    .blockingGet();
        }

        @JsonIgnore
        public AdParam getAdParam() {
            return adParam;
        }

        @JsonIgnore
        public List<String> getAdapterNames() {
            return adapterNames;
        }
    }

    public class ReceivedWaterfallListStatusLog extends CommonStatusLog {
        private final List<AdModel> ads;

        private ReceivedWaterfallListStatusLog(@NonNull String statusName, List<AdModel> ads) {
            super(statusName);
            this.ads = ads;
        }

        @JsonIgnore
        public List<AdModel> getAds() {
            return ads;
        }
    }

    public class TriedToPickAdapterStatusLog extends CommonStatusLog {
        private final AdModel ad;

        private TriedToPickAdapterStatusLog(@NonNull String statusName, AdModel ad) {
            super(statusName);
            this.ad = ad;
        }

        @JsonIgnore
        public AdModel getAd() {
            return ad;
        }
    }
}
