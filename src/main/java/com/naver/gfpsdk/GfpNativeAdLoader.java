/*
 * Starts native ad requests for the app and relays their outcome. Each loadAd builds a fresh
 * GfpNativeAdImpl from the current ad param and options, attaches inner listeners, and starts it.
 * The inner listeners forward results and log events to whichever loader-level listeners are set
 * at the moment the callback fires. The nativeAdImpl field marks a request in flight: loadAd sets
 * it, and cancel or either result callback clears it. Ad param and options are handed to the
 * request in loadAd, so changing them later only affects the next request.
 */
package com.naver.gfpsdk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.naver.gfpsdk.model.GfpError;

/**
 * 고객 어플리케이션에서 네이티브 광고를 요청할 때 사용하는 클래스
 */
public class GfpNativeAdLoader {
    private static final String LOG_TAG = "GfpNativeAdLoader";
    private final Context context;
    /**
     * Not final because setAdParam swaps it; it is read only when loadAd builds the next request.
     */
    private AdParam adParam;
    @VisibleForTesting NativeAdRequestListener requestListener;
    @VisibleForTesting GfpNativeAdImpl nativeAdImpl;

    @VisibleForTesting EventUrlLogListener eventUrlLogListener;

    @VisibleForTesting GfpNativeAdOptions nativeAdOptions;

    @VisibleForTesting StatusLogListener statusLogListener;

    public GfpNativeAdLoader(@NonNull Context context, @NonNull AdParam adParam) {
        this.context = context;
        this.adParam = adParam;
        // These are the same defaults GfpNativeAdImpl falls back to when it has no options:
        // AdChoices at top right and a media view in use.
        this.nativeAdOptions =  new GfpNativeAdOptions.Builder()
                .setAdChoicePlacement(GfpNativeAdOptions.ADCHOICES_TOP_RIGHT)
                .setHasMediaView(true).build();
    }

    /**
     * 진행 중인 광고 요청을 취소합니다.
     */
    public void cancel() {
        if (nativeAdImpl != null) {
            // Destroying the impl tears down its mediator; nulling the field then makes isLoading
            // return false.
            nativeAdImpl.destroy();
            nativeAdImpl = null;
        }
    }

    public boolean isLoading() {
        return nativeAdImpl != null;
    }

    /**
     * 네이티브 광고를 요청합니다.
     */
    public void loadAd() {
        // Only one request runs at a time, so a pending one is destroyed before the new impl
        // replaces it.
        if (isLoading()) {
            GfpLogger.w(LOG_TAG, "Previous request is canceled.");
            cancel();
        }

        nativeAdImpl = new GfpNativeAdImpl(context, adParam);

        // Options and listeners are set before the impl's loadAd, which reads the options when it
        // builds the adapter parameter.
        nativeAdImpl.setNativeAdOptions(nativeAdOptions);
        nativeAdImpl.setRequestListener(new InnerRequestListener());
        nativeAdImpl.setEventUrlLogListener(new InnerEventUrlLogListener());
        nativeAdImpl.setStatusLogListener(new InnerStatusLogListener());

        nativeAdImpl.loadAd();
    }

    /**
     * 광고 파라미터를 세팅합니다.
     * @param adParam 광고 파라미터 객체 - {@link AdParam}
     */
    public void setAdParam(@NonNull AdParam adParam) {
        this.adParam = adParam;
    }

    void setEventUrlLogListener(EventUrlLogListener eventUrlLogListener) {
        this.eventUrlLogListener = eventUrlLogListener;
    }

    /**
     * 네이티브 광고 요청 옵션을 세팅합니다.
     * @param nativeAdOptions 네이티브 광고 요청 옵션 객체 - {@link com.naver.gfpsdk.GfpNativeAdOptions.Builder}
     */
    public void setNativeAdOptions(@NonNull GfpNativeAdOptions nativeAdOptions) {
        this.nativeAdOptions = nativeAdOptions;
    }

    /**
     * 네이티브 광고 요청 결과를 수신하기 위한 콜백 리스너를 설정합니다.
     * @param requestListener 네이티브 광고 요청 결과 콜백을 정의하고 있는 객체 - {@link NativeAdRequestListener}
     */
    public void setRequestListener(@NonNull NativeAdRequestListener requestListener) {
        this.requestListener = requestListener;
    }

    void setStatusLogListener(StatusLogListener statusLogListener) {
        this.statusLogListener = statusLogListener;
    }

    class InnerStatusLogListener implements StatusLogListener {
        @Override
        public void onChangedStatusLog(StatusLog statusLog) {
            if (statusLogListener != null) {
                statusLogListener.onChangedStatusLog(statusLog);
            }
        }
    }

    @VisibleForTesting
    class InnerEventUrlLogListener implements EventUrlLogListener {
        @Override
        public void onFailedToLogEvent(String eventUrlKey, String eventLog) {
            if (eventUrlLogListener != null) {
                eventUrlLogListener.onFailedToLogEvent(eventUrlKey, eventLog);
            }
        }

        @Override
        public void onSuccessToLogEvent(String eventUrlKey) {
            if (eventUrlLogListener != null) {
                eventUrlLogListener.onSuccessToLogEvent(eventUrlKey);
            }
        }
    }

    @VisibleForTesting
    class InnerRequestListener implements GfpNativeAdImpl.RequestListener {

        @Override
        public void onFailedToLoad(GfpError error) {
            // The field is cleared before the app's listener runs. A loadAd call from inside the
            // callback then starts cleanly instead of cancelling, and the new impl is not
            // overwritten afterwards.
            nativeAdImpl = null;
            if (requestListener != null) {
                requestListener.onFailedToLoad(GfpNativeAdLoader.this, error);
            }
        }

        @Override
        public void onSuccessToLoad(GfpNativeAd nativeAd) {
            // The delivered ad is the impl itself. Once the loader drops it here, cancel no longer
            // destroys it, and the caller owns its lifetime.
            nativeAdImpl = null;
            if (requestListener != null) {
                requestListener.onSuccessToLoad(GfpNativeAdLoader.this, nativeAd);
            }
        }
    }
}
