package com.naver.gfpsdk;

/**
 * SDK-wide constants.
 */
public final class Gfp {

    private Gfp() {
    }

    public static final class Config {
        /** Log level used unless the app configures one. */
        public static final GfpLogger.LogLevel LOG_LEVEL = GfpLogger.LogLevel.DEBUG;

        private Config() {
        }
    }

    public static final class Api {
        private static final String GFP_SERVER_URL = "http://ad.gfp.example:18090/gfp/";

        private Api() {
        }

        /** Base URL of the ad server: ad requests go there, and NDA creatives load with it as origin. */
        public static String getGfpServerUrl() {
            return GFP_SERVER_URL;
        }
    }
}
