package com.naver.gfpsdk.provider;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

/**
 * <p>NDA 배너 광고 시스템을 등록하는 과정에서 필요한 시스템의 정보 객체</p>
 */
public class NdaBannerProviderOptions implements GfpProviderOptions {

    @NonNull
    @Override
    public ProviderType getProviderType() {
        return ProviderType.NDA;
    }

    /**
     * Only ads without mraid.js use this delegate. The MRAID path always uses a default delegate.
     */
    @VisibleForTesting
    final NdaWebViewDelegate ndaWebViewDelegate;

    private NdaBannerProviderOptions(Builder builder) {
        this.ndaWebViewDelegate = builder.ndaWebViewDelegate;
    }

    public final NdaWebViewDelegate getNdaWebViewDelegate() {
        return ndaWebViewDelegate;
    }

    /**
     * <p>광고 시스템이 가지고 있어야 하는 정보를 생성하는 도구</p>
     */
    public static final class Builder {

        private NdaWebViewDelegate ndaWebViewDelegate;

        /**
         * {@link Builder} 생성
         */
        public Builder() {
            // This default means a built options object has a delegate even when the setter is
            // never called.
            ndaWebViewDelegate = new DefaultNdaWebViewDelegate();
        }

        public final Builder setNdaWebViewDelegate(@NonNull NdaWebViewDelegate webViewDelegate) {
            this.ndaWebViewDelegate = webViewDelegate;
            return this;
        }

        /**
         * {@link NdaBannerProviderOptions} 생성
         *
         * @return {@link NdaBannerProviderOptions}
         */
        public final NdaBannerProviderOptions build() {
            return new NdaBannerProviderOptions(this);
        }
    }
}
