package com.naver.gfpsdk.provider;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

/**
 * Immutable DFP options created only through Builder. Test mode is the only setting.
 */
public class DfpProviderOptions implements GfpProviderOptions {

    @NonNull
    @Override
    public ProviderType getProviderType() {
        return ProviderType.DFP;
    }

    @VisibleForTesting
    final boolean isTestMode;

    /**
     * Private, so instances exist only through Builder.build(), which copies the flag at build
     * time.
     */
    private DfpProviderOptions(Builder builder) {
        this.isTestMode = builder.isTestMode;
    }

    /**
     * DFP adapter 를 사용하는 개발자는 테스트 광고를 사용할지 여부를 설정 할 수 있습니다.
     *
     * @return 테스트 광고를 사용할지 여부
     */
    public final boolean isTestMode() {
        return isTestMode;
    }

    public static final class Builder {

        /**
         * Test ads stay off unless setTestMode(true) is called.
         */
        private boolean isTestMode = false;

        /**
         * DFP adapter 를 사용하는 개발자는 테스트 광고를 사용할지 여부를 설정 할 수 있습니다.
         *
         * @param testMode 테스트 광고를 사용할지 여부
         * @return Builder
         */
        public final Builder setTestMode(boolean testMode) {
            this.isTestMode = testMode;
            return this;
        }

        /**
         * set된 값들로 DfpProviderOptions을 생성합니다.
         *
         * @return DfpProviderOptions
         */
        public final DfpProviderOptions build() {
            return new DfpProviderOptions(this);
        }
    }
}
