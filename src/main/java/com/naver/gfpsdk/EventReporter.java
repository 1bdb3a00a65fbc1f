/*
 * Sends ad event tracking requests for one ad. The GFP and provider URL containers, an encrypted
 * suffix and a result listener are fixed at construction. Each fire method packs its values into a
 * QueryMap and calls reportEvent, which looks up the URLs for that event type in both containers.
 * GFP URLs get the suffix appended and are sent with the parameters; provider URLs are sent bare.
 * Every request goes through GfpApiHelper.enqueueWithRetry with an InnerLogApiCallback, which logs
 * the outcome and passes the URL to the listener's onSuccess or onFailed.
 */
package com.naver.gfpsdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.naver.gfpsdk.model.EventTrackingContainerModel;
import com.naver.gfpsdk.model.GfpError;
import com.naver.gfpsdk.model.type.CreativeType;
import com.naver.gfpsdk.model.type.EventTrackingStatType;
import com.naver.gfpsdk.model.type.EventTrackingType;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.naver.gfpsdk.service.GfpApiHelper;
import com.naver.gfpsdk.service.LogApiService;
import com.naver.gfpsdk.service.QueryMap;
import com.naver.gfpsdk.service.ServiceGenerator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class EventReporter {
    /**
     * Used by the static nested callback as well, which is why it is static.
     */
    private final static String LOG_TAG = EventReporter.class.getSimpleName();
    // Event parameter key
    @VisibleForTesting
    static final String KEY_STAT = "st";
    @VisibleForTesting
    static final String KEY_RESPONSE_TIME = "rt";
    @VisibleForTesting
    static final String KEY_CREATIVE_TYPE = "ct";
    @VisibleForTesting
    static final String KEY_SIZE = "sz";
    @VisibleForTesting
    static final String KEY_ERROR_CODE = "erc";
    @VisibleForTesting
    static final String KEY_ERROR_SUB_CODE = "ersc";
    @VisibleForTesting
    static final String KEY_ERROR_MESSAGE = "erm";
    @VisibleForTesting
    static final String KEY_ERROR_OBJECT = "ero";
    // Api Service
    @VisibleForTesting
    LogApiService logApiService = ServiceGenerator.getInstance().getLogApiService();
    /**
     * Every Call built from logApiService is dispatched through this helper's enqueueWithRetry
     * rather than enqueued directly. Both fields are non-final and package-visible, so tests can
     * replace them before any event is reported.
     */
    @VisibleForTesting
    GfpApiHelper gfpApiHelper = new GfpApiHelper();

    /**
     * Called once per dispatched request when its outcome is known, with the URL of that request.
     * onFailed receives either a formatted HTTP status or a throwable's message, which may be
     * null.
     */
    public interface LogApiListener {
        void onSuccess(String url);
        void onFailed(String url, String message);
    }

    /**
     * URLs from this container always get the encrypted suffix and the event parameters. URLs from
     * the provider container get neither.
     */
    private final EventTrackingContainerModel gfpEventTrackingContainer;
    private final EventTrackingContainerModel providerEventTrackingContainer;
    /**
     * Concatenated directly after each GFP URL with no separator, so the stored URLs must already
     * end where the suffix belongs.
     */
    private final String encrypted;
    private final LogApiListener logApiListener;

    public EventReporter(@NonNull EventTrackingContainerModel gfpEventTrackingContainer,
                  @NonNull EventTrackingContainerModel providerEventTrackingContainer,
                  @NonNull String encrypted, @NonNull LogApiListener logApiListener) {
        this.gfpEventTrackingContainer = gfpEventTrackingContainer;
        this.providerEventTrackingContainer = providerEventTrackingContainer;
        this.encrypted = encrypted;
        this.logApiListener = logApiListener;
    }

    /**
     * Sends creative type, size, response time and a fixed NORMAL stat. These go only to GFP URLs,
     * because reportEvent sends provider URLs without query parameters.
     */
    public final void fireAckImpEvent(@Nullable CreativeType adCreativeType, @Nullable GfpBannerAdSize bannerAdSize, @NonNull Long rt) {
        QueryMap params = QueryMap.builder()
                .put(KEY_CREATIVE_TYPE, adCreativeType)
                .put(KEY_SIZE, bannerAdSize)
                .put(KEY_RESPONSE_TIME, rt)
                .put(KEY_STAT, EventTrackingStatType.NORMAL)
                .build();
        reportEvent(EventTrackingType.ACK_IMPRESSION, params);
    }

    /**
     * Only creative type and size are sent for a click. There is no response time or stat.
     */
    public final void fireClickEvent(@Nullable CreativeType adCreativeType, @Nullable GfpBannerAdSize bannerAdSize) {
        QueryMap params = QueryMap.builder()
                .put(KEY_CREATIVE_TYPE, adCreativeType)
                .put(KEY_SIZE, bannerAdSize)
                .build();
        reportEvent(EventTrackingType.CLICKED, params);
    }

    /**
     * The stat comes from the error rather than being fixed at NORMAL, and the error's code, sub
     * code, message and object are sent next to the response time.
     */
    public final void fireLoadErrorEvent(@NonNull Long rt, @NonNull GfpError error) {
        QueryMap params = QueryMap.builder()
                .put(KEY_RESPONSE_TIME, rt)
                .put(KEY_STAT, error.getStat())
                .put(KEY_ERROR_CODE, error.getErrorCode())
                .put(KEY_ERROR_SUB_CODE, error.getErrorSubCode())
                .put(KEY_ERROR_MESSAGE, error.getErrorMessage())
                .put(KEY_ERROR_OBJECT, error.getErrorObject())
                .build();
        reportEvent(EventTrackingType.LOAD_ERROR, params);
    }

    /**
     * Same parameters as a click, sent to the rendered-impression URLs.
     */
    public final void fireRenderedImpressionEvent(@Nullable CreativeType adCreativeType, @Nullable GfpBannerAdSize bannerAdSize) {
        QueryMap params = QueryMap.builder()
                .put(KEY_CREATIVE_TYPE, adCreativeType)
                .put(KEY_SIZE, bannerAdSize)
                .build();
        reportEvent(EventTrackingType.RENDERED_IMPRESSION, params);
    }

    /**
     * Builds the same parameter set as fireLoadErrorEvent, but sends it to the START_ERROR URLs.
     */
    public final void fireStartErrorEvent(@NonNull Long rt, @NonNull GfpError error) {
        QueryMap params = QueryMap.builder()
                .put(KEY_RESPONSE_TIME, rt)
                .put(KEY_STAT, error.getStat())
                .put(KEY_ERROR_CODE, error.getErrorCode())
                .put(KEY_ERROR_SUB_CODE, error.getErrorSubCode())
                .put(KEY_ERROR_MESSAGE, error.getErrorMessage())
                .put(KEY_ERROR_OBJECT, error.getErrorObject())
                .build();
        reportEvent(EventTrackingType.START_ERROR, params);
    }

    /**
     * Same parameters as a click, sent to the viewable-impression URLs.
     */
    public final void fireViewableImpressionEvent(@Nullable CreativeType adCreativeType, @Nullable GfpBannerAdSize bannerAdSize) {
        QueryMap params = QueryMap.builder()
                .put(KEY_CREATIVE_TYPE, adCreativeType)
                .put(KEY_SIZE, bannerAdSize)
                .build();
        reportEvent(EventTrackingType.VIEWABLE_IMPRESSION, params);
    }

    /**
     * Builds a new list, so the container's list is never modified. For a stored URL U and suffix
     * E the entry is the plain string U followed by E, one entry per stored URL in the same order.
     */
    @VisibleForTesting
    List<String> getGfpEventUrlList(@NonNull EventTrackingType eventTrackingType) {
        List<String> trackingUrlList = new ArrayList<>();
        for (String eventUrl: gfpEventTrackingContainer.getEventUrlList(eventTrackingType)) {
            trackingUrlList.add(eventUrl + encrypted);
        }
        return trackingUrlList;
    }

    /**
     * A copy is returned, so callers can iterate it without touching the container's own list.
     */
    @VisibleForTesting
    List<String> getProviderEventUrlList(@NonNull EventTrackingType eventTrackingType) {
        return new ArrayList<>(providerEventTrackingContainer.getEventUrlList(eventTrackingType));
    }

    /**
     * Both URL lists are resolved before any request is queued. Requests are created in list
     * order, GFP first, but completion order depends on the network. An event type with no URLs in
     * either container sends nothing and calls no listener.
     */
    @VisibleForTesting
    void reportEvent(@NonNull EventTrackingType eventTrackingType, @NonNull Map<String, String> params) {
        List<String> gfpEventUrlList = getGfpEventUrlList(eventTrackingType);
        List<String> providerEventUrlList = getProviderEventUrlList(eventTrackingType);

        // The same params map is shared by every GFP request for this event.
        for (String eventUrl: gfpEventUrlList) {
            Call<ResponseBody> call = logApiService.trackEvent(eventUrl, params);
            gfpApiHelper.enqueueWithRetry(call, new InnerLogApiCallback(logApiListener));
        }
        // Provider URLs go through the endpoint that takes no query map, so none of the event
        // parameters reach them.
        for (String eventUrl: providerEventUrlList) {
            Call<ResponseBody> call = logApiService.trackEventWithoutQueryParam(eventUrl);
            gfpApiHelper.enqueueWithRetry(call, new InnerLogApiCallback(logApiListener));
        }
    }

    /**
     * Appends the encrypted suffix as for container GFP URLs, but sends no query parameters.
     */
    public final void reportGfpTrackingEvent(@NonNull String url) {
        Call<ResponseBody> call = logApiService.trackEventWithoutQueryParam(url + encrypted);
        gfpApiHelper.enqueueWithRetry(call, new InnerLogApiCallback(logApiListener));
    }

    /**
     * Sends the URL exactly as given, with neither suffix nor parameters.
     */
    public final void reportUrlEvent(@NonNull String url) {
        Call<ResponseBody> call = logApiService.trackEventWithoutQueryParam(url);
        gfpApiHelper.enqueueWithRetry(call, new InnerLogApiCallback(logApiListener));
    }

    /**
     * Created fresh for each request. The listener is null-checked before each use because the
     * constructor accepts null.
     */
    @VisibleForTesting
    static class InnerLogApiCallback implements Callback<ResponseBody> {
        private final LogApiListener logApiListener;

        InnerLogApiCallback(LogApiListener logApiListener) {
            this.logApiListener = logApiListener;
        }

        @Override
        public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
            // isSuccessful is Retrofit's 2xx check. The URL reported is taken from the raw OkHttp
            // response's request.
            if (response.isSuccessful()) {
                GfpLogger.v(LOG_TAG, String.format("Event Call: Status(%s) Url(%s)", "Success", response.raw().request().url()));
                if (logApiListener != null) {
                    logApiListener.onSuccess(response.raw().request().url().toString());
                }
            } else {
                // A non-2xx status counts as a failure. For a 404 the listener receives the
                // message "responseCode (404)", formatted with Locale.US so the digits stay ASCII.
                GfpLogger.w(LOG_TAG, String.format("Event Call: Status(%s) Url(%s), ErrorCode(%s)",
                        "Failure", response.raw().request().url(), response.code()));
                if (logApiListener != null) {
                    logApiListener.onFailed(response.raw().request().url().toString(),
                            String.format(Locale.US, "responseCode (%d)", response.code()));
                }
            }
        }

        /**
         * Reached when no HTTP response was obtained, so the URL comes from the call's own
         * request. The throwable's message is passed on as-is.
         */
        @Override
        public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
            GfpLogger.w(LOG_TAG, String.format("Event Call: Status(%s) Url(%s) ThrowableMessage(%s)",
                    "Failure", call.request().url(), t.getMessage()));
            if (logApiListener != null) {
                logApiListener.onFailed(call.request().url().toString(), t.getMessage());
            }
        }
    }
}
