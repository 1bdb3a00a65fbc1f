/*
 * Static logging front end that adds a fixed prefix to tags, formats messages with Locale.US, and
 * treats a trailing Throwable argument as the exception to attach. A blank message is dropped at
 * once. v, d and i stop after formatting, while w, e and wtf write to android.util.Log only when
 * the static logLevel is at or below their own level.
 */
package com.naver.gfpsdk;

import android.util.Log;

import androidx.annotation.VisibleForTesting;

import com.naver.gfpsdk.util.StringUtils;

import java.util.Locale;

public final class GfpLogger {

    @VisibleForTesting
    static final String GFP_LOG_TAG_PREFIX = "gfp_sdk_";

    /**
     * Shared by all callers. It defaults to DEBUG, whose value is below WARN, ERROR and ASSERT, so
     * all three are written by default.
     */
    static LogLevel logLevel = LogLevel.DEBUG;

    @VisibleForTesting
    GfpLogger() {
    }

    // Verbose output is formatted but never written
    public static void v(String tag, String log, Object... args) {
        if (StringUtils.isBlank(log)) {
            return;
        }

        formatTag(tag);
        formatLog(log, args);
        getThrowableToLog(args);
    }

    // Debug output is formatted but never written
    public static void d(String tag, String log, Object... args) {
        if (StringUtils.isBlank(log)) {
            return;
        }

        formatTag(tag);
        formatLog(log, args);
        getThrowableToLog(args);
    }

    // Info output is formatted but never written
    public static void i(String tag, String log, Object... args) {
        if (StringUtils.isBlank(log)) {
            return;
        }

        formatTag(tag);
        formatLog(log, args);
        getThrowableToLog(args);
    }

    public static void w(String tag, String log, Object... args) {
        if (StringUtils.isBlank(log)) {
            return;
        }

        String gfpLogTag = formatTag(tag);
        String gfpLog = formatLog(log, args);
        Throwable throwable = getThrowableToLog(args);

        // The check compares Android priority values. With logLevel ERROR (6) a warning (5) fails
        // 6 <= 5 and is dropped, while e passes 6 <= 6.
        if (logLevel.getValue() <= LogLevel.WARN.getValue()) {
            if (throwable != null) {
                Log.w(gfpLogTag, gfpLog, throwable);
            } else {
                Log.w(gfpLogTag, gfpLog);
            }
        }
    }

    public static void e(String tag, String log, Object... args) {
        if (StringUtils.isBlank(log)) {
            return;
        }

        String gfpLogTag = formatTag(tag);
        String gfpLog = formatLog(log, args);
        Throwable throwable = getThrowableToLog(args);

        if (logLevel.getValue() <= LogLevel.ERROR.getValue()) {
            if (throwable != null) {
                Log.e(gfpLogTag, gfpLog, throwable);
            } else {
                Log.e(gfpLogTag, gfpLog);
            }
        }
    }

    public static void wtf(String tag, String log, Object... args) {
        if (StringUtils.isBlank(log)) {
            return;
        }

        String gfpLogTag = formatTag(tag);
        String gfpLog = formatLog(log, args);
        Throwable throwable = getThrowableToLog(args);

        if (logLevel.getValue() <= LogLevel.ASSERT.getValue()) {
            if (throwable != null) {
                Log.wtf(gfpLogTag, gfpLog, throwable);
            } else {
                Log.wtf(gfpLogTag, gfpLog);
            }
        }
    }

    /**
     * A trailing Throwable is still part of args here, so it is also available to the format
     * string.
     */
    @VisibleForTesting
    static String formatLog(String log, Object... args) {
        if (args != null && args.length != 0) {
            // Any formatting exception, such as a mismatched conversion, is swallowed, and the
            // unformatted message is returned instead.
            try {
                log = String.format(Locale.US, log, args);
            } catch (Exception exception) {
            }
        }

        return log;
    }

    /**
     * A blank or null tag yields the bare prefix, so the tag is never empty.
     */
    @VisibleForTesting
    static String formatTag(String tag) {
        if (!StringUtils.isBlank(tag)) {
            return GFP_LOG_TAG_PREFIX + tag;
        } else {
            return GFP_LOG_TAG_PREFIX;
        }
    }

    /**
     * Only the last argument is checked. A Throwable placed earlier in args is not attached.
     */
    @VisibleForTesting
    static Throwable getThrowableToLog(Object[] args) {
        if (args == null || args.length == 0) {
            return null;
        }

        Object lastArg = args[args.length - 1];
        if (!(lastArg instanceof Throwable)) {
            return null;
        }
        return (Throwable) lastArg;
    }

    /**
     * Each value holds the matching android.util.Log priority, so that levels compare in the same
     * order as Android's constants.
     */
    public enum LogLevel {
        VERBOSE(Log.VERBOSE), DEBUG(Log.DEBUG), INFO(Log.INFO), WARN(Log.WARN), ERROR(Log.ERROR), ASSERT(Log.ASSERT);

        private final int value;

        LogLevel(int level) {
            this.value = level;
        }

        int getValue() {
            return value;
        }
    }
}
