package com.naver.linewebtoon;

/**
 * Build switches the code reads. This build is a release build: debug features are off.
 */
public final class BuildConfig {

    /**
     * Debug logging and the Stetho inspector.
     */
    public static final boolean ENABLE_DEBUG_LOG = false;

    /**
     * Crash reports to Firebase Crashlytics.
     */
    public static final boolean ENABLE_FIREBASE_CRASHLYTICS = false;

    private BuildConfig() {
    }
}
