package com.naver.gfpsdk.provider;

import android.content.Context;

import androidx.annotation.Nullable;

/**
 * <p>NDA를 이용하여 배너 광고를 노출하는 데 필요한 클래스 타입정보를 전달하는 {@code ProviderConfiguration} 구현 클래스</p>
 */
public final class NdaBannerProviderConfiguration implements ProviderConfiguration {

    /**
     * {@link GfpBannerAdAdapter}를 구현한 클래스의 타입정보를 반환
     */
    @Override
    public final Class<? extends GfpBannerAdAdapter> getBannerAdAdapter() {
        // Only the banner adapter exists. Each of the other adapter getters returns null.
        return NdaBannerAdapter.class;
    }

    /**
     * {@link GfpNativeAdAdapter}를 구현한 클래스의 타입정보를 반환
     */
    @Override
    public final Class<? extends GfpNativeAdAdapter> getNativeAdAdapter() {
        // NDA offers no native adapter.
        return null;
    }

    /**
     * {@link GfpVideoAdAdapter}를 구현한 클래스의 타입정보를 반환
     */
    @Override
    public final Class<? extends GfpVideoAdAdapter> getVideoAdAdapter() {
        // NDA offers no video adapter.
        return null;
    }

    /**
     * {@link GfpCombinedAdAdapter}를 구현한 클래스의 타입정보를 반환
     */
    @Override
    public final Class<? extends GfpCombinedAdAdapter> getCombinedAdAdapter() {
        // NDA offers no combined adapter.
        return null;
    }

    /**
     * 기본 초기화 동작을 수행
     *
     * @param applicationContext Application {@link Context}
     */
    @Override
    public void initialize(Context applicationContext) {
        // Nothing NDA-specific is set up here. Only the interface default runs.
        ProviderConfiguration.super.initialize(applicationContext);
    }

    /**
     * 초기화 작업의 결과를 반환
     * 초기화 작업이 필요 없으므로 {@link InitializationStatus#NOT_SUPPORT_INITIALIZATION}를 반환
     *
     * @return 초기화 작업의 결과
     */
    @Override
    public final InitializationStatus getCurrentInitializationStatus() {
        return InitializationStatus.NOT_SUPPORT_INITIALIZATION;
    }

    /**
     * 광고를 노출하는 데 사용하는 SDK의 버전을 반환
     *
     * @return 버전 정보가 없으므로 {@code null}
     */
    @Nullable
    @Override
    public String getSdkVersion() {
        // This provider reports no SDK version.
        return null;
    }

}
