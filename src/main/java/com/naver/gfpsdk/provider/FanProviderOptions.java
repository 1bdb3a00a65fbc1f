/*
 * Holds the Audience Network test-mode flag, set through Builder and fixed once built;
 * FanUtils.isTestMode reads it before each ad load.
 */
package com.naver.gfpsdk.provider;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

public class FanProviderOptions implements GfpProviderOptions {

    @VisibleForTesting
    final boolean isTestMode;

    private FanProviderOptions(Builder builder) {
        isTestMode = builder.isTestMode;
    }

    @NonNull
    @Override
    public ProviderType getProviderType() {
        return ProviderType.FAN;
    }

    public final boolean isTestMode() {
        return isTestMode;
    }

    public static final class Builder {
        /**
         * Test mode is off unless setTestMode is called.
         */
        private boolean isTestMode = false;

        public final Builder setTestMode(boolean testMode) {
            this.isTestMode = testMode;
            return this;
        }

        public final FanProviderOptions build() {
            return new FanProviderOptions(this);
        }
    }
}
