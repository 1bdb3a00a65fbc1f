/*
 * Stand-in for the MoPub SDK (com.mopub.common.logging.MoPubLog). Nothing is logged in this build.
 */
package com.mopub.common.logging;

public final class MoPubLog {
    private static LogLevel logLevel = LogLevel.NONE;

    private MoPubLog() {
    }

    public static LogLevel getLogLevel() {
        return logLevel;
    }

    public enum LogLevel {
        DEBUG,
        NONE
    }
}
