package com.naver.gfpsdk;

import androidx.annotation.NonNull;

import com.naver.gfpsdk.model.type.GfpBrowserAgent;
import com.naver.gfpsdk.provider.GfpProviderOptions;
import com.naver.gfpsdk.provider.ProviderType;

import java.util.EnumMap;

/**
 * GFP SDK 환경설정
 * 광고 요청 타임아웃, 로그 레벨 및 렌더링 브라우저 종류에 대한 설정을 한다.
 * Configuration 생성 예시:
 * <pre>{@code
 *     GfpSdkConfiguration configuration = new GfpSdkConfiguration.Builder()
 *             .withVideoAdRequestTimeout(TimeUnit.SECONDS.toMillis(5))
 *             .withNativeAdRequestTimeout(TimeUnit.SECONDS.toMillis(3))
 *             .withBannerAdRequestTimeout(TimeUnit.SECONDS.toMillis(10))
 *             .build();
 * }</pre>
 */
public final class GfpSdkConfiguration {
    /**
     * Shared with the Builder that created it; see Builder.build().
     */
    private final Configuration configuration;

    /**
     * All three request timeouts default to 60000 ms, which is 60 seconds. Log level defaults to
     * Gfp.Config.LOG_LEVEL and the browser agent to NATIVE.
     */
    private static final class Configuration {
        /**
         * 각 광고사업자별 설정
         */
        private EnumMap<ProviderType, GfpProviderOptions> providerOptionsMap = new EnumMap<>(ProviderType.class);

        /**
         * 로그 레벨 설정
         */
        private GfpLogger.LogLevel logLevel = Gfp.Config.LOG_LEVEL;

        /**
         * 배너 광고요청 타임 아웃 설정
         */
        private long bannerAdRequestTimeout = 60000L;

        /**
         * 동영상 광고요청 타임 아웃 설정
         */
        private long videoAdRequestTimeout = 60000L;

        /**
         * 네이티브 광고요청 타임 아웃 설정
         */
        private long nativeAdRequestTimeout = 60000L;

        /**
         * 렌더링 브라우저 종류 설정
         */
        private GfpBrowserAgent browserAgent = GfpBrowserAgent.NATIVE;
        /**
         * Null unless withBrowserAgentScheme was called, and that is the only setter that changes
         * browserAgent.
         */
        private String browserAgentScheme = null;
    }

    public static class Builder {
        private final Configuration configuration = new Configuration();

        /**
         * 구성 옵션을 설정한 후 GfpSdkConfiguration 인스턴스를 반환한다. - {@link GfpSdkConfiguration}
         *
         * @return GFP SDK 환경설정 인스턴스를 반환한다.
         */
        public final GfpSdkConfiguration build() {
            // Passes the builder's own Configuration, not a copy. with... calls made on the same
            // builder after build() also change configurations already built.
            return new GfpSdkConfiguration(configuration);
        }

        /**
         * 배너 광고 요청 타임아웃을 설정한다.
         *
         * @param timeout (ms)
         */
        public final Builder withBannerAdRequestTimeout(long timeout) {
            // The value is stored as given. Zero and negative values are not rejected by any of
            // the timeout setters.
            configuration.bannerAdRequestTimeout = timeout;
            return this;
        }

        /**
         * 브라우저 종류를 GfpBrowserAgent.IN_APP_SCHEME 으로 설정하고 사용할 scheme 을 지정한다.
         *
         * @param scheme 브라우저를 실행하는데 사용할 scheme
         */
        public final Builder withBrowserAgentScheme(@NonNull String scheme) {
            // Setting a scheme always switches the agent to IN_APP_SCHEME. The builder offers no
            // setter back to NATIVE.
            configuration.browserAgent = GfpBrowserAgent.IN_APP_SCHEME;
            configuration.browserAgentScheme = scheme;
            return this;
        }

        /**
         * 로그 레벨을 설정한다.
         *
         * @param logLevel 로그 레벨
         */
        public final Builder withLogLevel(GfpLogger.LogLevel logLevel) {
            configuration.logLevel = logLevel;
            return this;
        }

        /**
         * 네이티브 광고 요청 타임아웃을 설정한다.
         *
         * @param timeout (ms)
         */
        public final Builder withNativeAdRequestTimeout(long timeout) {
            configuration.nativeAdRequestTimeout = timeout;
            return this;
        }

        /**
         * 사업자별로 세팅해야할 값이 있는 경우 사용한다.
         *
         * @param providerOptions GFP에서 지원하는 광고사업자 옵션
         */
        public final Builder withProviderOptions(@NonNull GfpProviderOptions providerOptions) {
            // Keyed by provider type, so a second options object for the same provider replaces
            // the first.
            configuration.providerOptionsMap.put(providerOptions.getProviderType(), providerOptions);
            return this;
        }

        /**
         * 동영상 광고 요청 타임아웃을 설정한다.
         *
         * @param timeout (ms)
         */
        public final Builder withVideoAdRequestTimeout(long timeout) {
            configuration.videoAdRequestTimeout = timeout;
            return this;
        }
    }

    private GfpSdkConfiguration(@NonNull Configuration configuration) {
        this.configuration = configuration;
    }

    long getBannerAdRequestTimeout() {
        return configuration.bannerAdRequestTimeout;
    }

    GfpBrowserAgent getBrowserAgent() {
        return configuration.browserAgent;
    }

    String getBrowserAgentScheme() {
        return configuration.browserAgentScheme;
    }

    GfpLogger.LogLevel getLogLevel() {
        return configuration.logLevel;
    }

    long getNativeAdRequestTimeout() {
        return configuration.nativeAdRequestTimeout;
    }

    /**
     * Returns the live map, not a copy, so changes to it change this configuration.
     */
    EnumMap<ProviderType, GfpProviderOptions> getProviderOptionsMap() {
        return configuration.providerOptionsMap;
    }

    long getVideoAdRequestTimeout() {
        return configuration.videoAdRequestTimeout;
    }
}
