package com.naver.gfpsdk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.naver.gfpsdk.model.GfpError;
import com.naver.gfpsdk.model.type.RenderType;
import com.naver.gfpsdk.provider.GfpNativeAdMapper;
import com.naver.gfpsdk.provider.NativeAdapterParam;

import java.util.Collections;
import java.util.List;

/**
 * 네이티브 광고의 요청 및 광고의 생명주기를 관리하고 GfpNativeAd 의 표준 API 를 구현한다.
 */
class GfpNativeAdImpl extends GfpNativeAd {
    private static final String LOG_TAG = "GfpNativeAdImpl";
    private final Context context;
    private final AdParam adParam;
    /**
     * Taken once from the shared AdProviderManager instance; every loadAd asks it again for the
     * native adapters.
     */
    @VisibleForTesting final AdProviderManager adProviderManager;
    @VisibleForTesting NativeAdEventListener eventListener;
    @VisibleForTesting RequestListener requestListener;
    /**
     * Null until successToLoad runs. While it is unset, every asset getter returns null and
     * isAdInvalidated reports true.
     */
    @VisibleForTesting GfpNativeAdMapper adMapper;
    /**
     * Created on the first loadAd and kept afterwards. destroy() does not null it, so later loads
     * reuse the same mediator.
     */
    @VisibleForTesting NativeAdMediator adMediator;
    @VisibleForTesting EventUrlLogListener eventUrlLogListener;
    @VisibleForTesting StatusLogListener statusLogListener;
    @VisibleForTesting GfpNativeAdOptions nativeAdOptions;

    GfpNativeAdImpl(@NonNull Context context, @NonNull AdParam adParam) {
        this.context = context;
        this.adParam = adParam;
        this.adProviderManager = AdProviderManager.getInstance();
    }

    void adClicked() {
        GfpLogger.d(LOG_TAG, "adClicked");

        if (eventListener != null) {
            eventListener.onAdClicked(this);
        }
    }

    /**
     * Errors after loading go to the event listener. Load failures take the failedToLoad path to
     * the request listener instead.
     */
    void adError(GfpError error) {
        GfpLogger.e(LOG_TAG, "adError: code[%d] subCode[%s] message[%s]",
                error.getErrorCode(), error.getErrorSubCode(), error.getErrorMessage());

        if (eventListener != null) {
            eventListener.onError(this, error);
        }
    }

    /**
     * 광고 노출을 {@link com.naver.gfpsdk.NativeAdEventListener}의 onAdImpression 으로 전달한다.
     */
    void adImpression() {
        GfpLogger.d(LOG_TAG, "adImpression");

        if (eventListener != null) {
            eventListener.onAdImpression(this);
        }
    }

    /**
     * Request Status 변경을 StatusLogListener 로 전달한다.
     * @param statusLog 변경된 Status 로그
     */
    void changedStatus(StatusLog statusLog) {
        if (statusLogListener != null) {
            statusLogListener.onChangedStatusLog(statusLog);
        }
    }

    /**
     * Only the mediator is destroyed. adMapper and the listeners stay set, so asset getters keep
     * returning the last loaded values.
     */
    @Override
    public void destroy() {
        if (adMediator != null) {
            adMediator.destroy();
        }
    }

    /**
     * Load failures reach only the request listener; the event listener is not told.
     */
    void failedToLoad(GfpError error) {
        GfpLogger.e(LOG_TAG, "failedToLoad: code[%d] subCode[%s] message[%s]",
                error.getErrorCode(), error.getErrorSubCode(), error.getErrorMessage());

        if (requestListener != null) {
            requestListener.onFailedToLoad(error);
        }
    }

    void failedToLog(String eventUrlKey, String eventLog) {
        if (eventUrlLogListener != null) {
            eventUrlLogListener.onFailedToLogEvent(eventUrlKey, eventLog);
        }
    }

    @Override
    GfpNativeAdMapper getAdMapper() {
        return adMapper;
    }

    @Override
    public AdParam getAdParam() {
        return adParam;
    }

    @Override
    public String getAdProviderName() {
        return (adMediator != null) ? adMediator.getAdProviderName() : null;
    }

    /**
     * 제조사 이름 또는 광고주 이름
     *
     * @return 피드 광고에서 제품에 대한 제조사 이름이나 광고주 이름을 반환한다(예: Google LLC)
     */
    @Override
    public String getAdvertiserName() {
        return (adMapper != null) ? adMapper.getAdvertiserName() : null;
    }

    /**
     * 서비스 설명
     *
     * @return 피드 광고 제품의 디테일 정보를 반환한다(예: Our educational toy...)
     */
    @Override
    public String getBody() {
        return (adMapper != null) ? adMapper.getBody() : null;
    }

    /**
     * CTA(Call To Action)
     *
     * @return 피드 광고가 원하는 사용자 액션을 요청한다(예: 설치 또는 쇼핑하기)
     */
    @Override
    public String getCallToAction() {
        return (adMapper != null) ? adMapper.getCallToAction() : null;
    }

    @Override
    public List<GfpError> getErrorList() {
        // Never returns null. With no mediator yet, an immutable empty list is returned.
        return (adMediator != null) ? adMediator.getErrorList() : Collections.emptyList();
    }

    /**
     * 아이콘
     *
     * @return Image 인터페이스를 반환한다. - {@link Image}
     */
    @Override
    public Image getIcon() {
        return (adMapper != null) ? adMapper.getIcon() : null;
    }

    /**
     * 네이티브 이미지
     *
     * @return Image 인터페이스를 반환한다. - {@link Image}
     */
    @Override
    public Image getImage() {
        return (adMapper != null) ? adMapper.getImage() : null;
    }

    /**
     * NativeAd를 요청하는 파라미터 값. 설정되지 않은 경우 기본값으로 생성한다.
     *
     * @return GfpNativeAdOptions
     */
    @NonNull
    GfpNativeAdOptions getNativeAdOptions() {
        // Built on first use with the same values as the GfpNativeAdOptions.Builder defaults
        // (top-right AdChoices, media view on). This gives loadAd options even if
        // setNativeAdOptions was never called.
        if (nativeAdOptions == null) {
            nativeAdOptions = new GfpNativeAdOptions.Builder()
                    .setAdChoicePlacement(GfpNativeAdOptions.ADCHOICES_TOP_RIGHT)
                    .setHasMediaView(true)
                    .build();
        }
        return nativeAdOptions;
    }

    /**
     * 각 사업자의 NativeAd 객체를 반환한다.
     *
     * @return 사업자의 NativeAd
     */
    @Override
    public Object getOriginalNativeAd() {
        return (adMapper != null) ? adMapper.getNativeAd() : null;
    }

    /**
     * 렌더링 타입
     *
     * @return 광고의 렌더링 타입
     */
    @Override
    public RenderType getRenderType() {
        return (adMapper != null) ? adMapper.getRenderType() : null;
    }

    /**
     * 부제목 or 평점 or 가격
     *
     * @return 피드 광고에 대한 부가적인 필드 정보를 반환한다(예 : 4.5 stars / 무료)
     */
    @Override
    public String getSocialContext() {
        return (adMapper != null) ? adMapper.getSocialContext() : null;
    }

    /**
     * 제목
     *
     * @return 피드 광고 제품의 이름을 반환한다(예: 이색적인 교구)
     */
    @Override
    public String getTitle() {
        return (adMapper != null) ? adMapper.getTitle() : null;
    }

    @Override
    public boolean isAdInvalidated() {
        // Before any successful load there is no mapper, so the ad counts as invalidated.
        return (adMapper != null) ? adMapper.isAdInvalidated() : true;
    }

    void loadAd() {
        // The mediator from an earlier load is destroyed before it is reused for the new request.
        // On the first call adMediator is still null and this does nothing.
        destroy();

        if (adMediator == null) {
            adMediator = new NativeAdMediator(context, adParam, this);
        }

        // Options are resolved at request time, so a setNativeAdOptions call made before loadAd
        // takes effect here.
        adMediator.loadAd(adProviderManager.getNativeAdAdapters(), new NativeAdapterParam(getNativeAdOptions()));
    }

    @Override
    public void setEventListener(NativeAdEventListener eventListener) {
        this.eventListener = eventListener;
    }

    void setEventUrlLogListener(EventUrlLogListener eventUrlLogListener) {
        this.eventUrlLogListener = eventUrlLogListener;
    }

    void setNativeAdOptions(@NonNull GfpNativeAdOptions nativeAdOptions) {
        this.nativeAdOptions = nativeAdOptions;
    }

    void setRequestListener(@NonNull RequestListener requestListener) {
        this.requestListener = requestListener;
    }

    void setStatusLogListener(StatusLogListener statusLogListener) {
        this.statusLogListener = statusLogListener;
    }

    void successToLoad(GfpNativeAdMapper adMapper) {
        GfpLogger.d(LOG_TAG, "successToLoad");

        // Stored before the listener runs, so getters on this object already return the new ad
        // inside onSuccessToLoad.
        this.adMapper = adMapper;

        if (requestListener != null) {
            requestListener.onSuccessToLoad(this);
        }
    }

    void successToLog(String eventUrlKey) {
        if (eventUrlLogListener != null) {
            eventUrlLogListener.onSuccessToLogEvent(eventUrlKey);
        }
    }

    /**
     * GfpNativeAdLoader 에서 사용할 네이티브 광고 요청을 리스닝하는 콜백 인터페이스
     */
    interface RequestListener {
        /**
         * 네이티브 광고 요청에 실패하였을 때 호출한다.
         *
         * @param error 에러 정보
         */
        void onFailedToLoad(GfpError error);

        /**
         * 네이티브 광고 요청에 성공하였을 때 호출한다.
         *
         * @param nativeAd 네이티브 광고 인터페이스 구현체
         */
        void onSuccessToLoad(GfpNativeAd nativeAd);
    }

}
