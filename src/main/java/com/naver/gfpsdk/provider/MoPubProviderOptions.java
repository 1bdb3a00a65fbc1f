/*
 * Immutable MoPub provider options built through Builder. Test mode defaults to false and is read
 * by MoPubUtils.isTestMode, which makes the adapter use the test ad unit id.
 */
package com.naver.gfpsdk.provider;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

public class MoPubProviderOptions
        implements GfpProviderOptions {
    @VisibleForTesting
    final boolean isTestMode;

    private MoPubProviderOptions(Builder builder) {
        this.isTestMode = builder.isTestMode;
    }

    @NonNull
    @Override
    public ProviderType getProviderType() {
        return ProviderType.MOPUB;
    }

    public final boolean isTestMode() {
        return isTestMode;
    }

    public static final class Builder {
        /**
         * Stays false unless setTestMode is called before build.
         */
        private boolean isTestMode = false;

        public final Builder setTestMode(boolean testMode) {
            isTestMode = testMode;
            return this;
        }

        public final MoPubProviderOptions build() {
            return new MoPubProviderOptions(this);
        }
    }
}
