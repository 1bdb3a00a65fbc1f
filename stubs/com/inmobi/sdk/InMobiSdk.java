/*
 * Stand-in for the InMobi SDK (com.inmobi.sdk.InMobiSdk). No ad network is reached in this build:
 * set-up and targeting are only kept.
 */
package com.inmobi.sdk;

import android.content.Context;

public final class InMobiSdk {
    private static String accountId;
    private static LogLevel logLevel;
    private static int yearOfBirth;
    private static Gender gender;

    private InMobiSdk() {
    }

    public static void init(Context context, String account) {
        accountId = account;
    }

    public static void setLogLevel(LogLevel level) {
        logLevel = level;
    }

    public static void setYearOfBirth(int year) {
        yearOfBirth = year;
    }

    public static void setGender(Gender value) {
        gender = value;
    }

    public enum LogLevel {
        DEBUG
    }

    public enum Gender {
        MALE,
        FEMALE
    }
}
