/*
 * Process-wide singleton that makes sure the InMobi SDK is initialized once. getInstance creates
 * it lazily, and getCurrentInitializationStatus reports the flag that initialize sets.
 */
package com.naver.gfpsdk.provider;

import android.content.Context;

import androidx.annotation.VisibleForTesting;

import com.inmobi.sdk.InMobiSdk;
import com.naver.gfpsdk.AdManager;

public class InMobiInitializer {

    private static InMobiInitializer instance;

    @VisibleForTesting
    boolean isInitialized = false;

    private InMobiInitializer() {
    }

    static InMobiInitializer getInstance() {
        if (instance == null) {
            instance = new InMobiInitializer();
        }

        return instance;
    }

    ProviderConfiguration.InitializationStatus getCurrentInitializationStatus() {
        if (isInitialized) {
            return ProviderConfiguration.InitializationStatus.INITIALIZED;
        }
        return ProviderConfiguration.InitializationStatus.NOT_INITIALIZE_YET;
    }

    /**
     * Synchronized, so concurrent callers run InMobiSdk.init at most once; every later call does
     * nothing whatever account ID it passes. Debug log level is enabled only when AdManager is in
     * debug mode at that first call.
     */
    public synchronized void initialize(Context context, String accountId) {
        if (!isInitialized) {
            InMobiSdk.init(context, accountId);

            if (AdManager.getInstance().isDebugMode()) {
                InMobiSdk.setLogLevel(InMobiSdk.LogLevel.DEBUG);
            }
            isInitialized = true;
        }
    }
}
