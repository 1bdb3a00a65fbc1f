/*
 * Starts the MoPub SDK and fans its completion out to every waiting caller. initialize queues the
 * caller's listener and, only when no start is running, asks MoPub to initialize with this object
 * as the callback. onInitializationFinished then clears the busy flag, notifies the queue in order
 * and empties it. The flag and the queue live on the single instance returned by getInstance.
 */
package com.naver.gfpsdk.provider;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.naver.gfpsdk.AdManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Initializes the MoPub SDK.
 */
public class MoPubInitializer implements SdkInitializationListener {

    /**
     * True from the moment a MoPub start is requested until its callback arrives; status reports
     * INITIALIZING while it is set, ahead of MoPub's own check.
     */
    @VisibleForTesting boolean                    isInitializing;
    /**
     * Callers waiting for the running start.
     */
    @VisibleForTesting List<SdkInitializationListener> initializedListeners;
    private static MoPubInitializer                    sInstance;

    private MoPubInitializer() {
        isInitializing = false;
        initializedListeners = new ArrayList<>();
    }

    static MoPubInitializer getInstance() {
        if (sInstance == null) {
            sInstance = new MoPubInitializer();
        }

        return sInstance;
    }

    ProviderConfiguration.InitializationStatus getCurrentInitializationStatus() {
        if (isInitializing) {
            return ProviderConfiguration.InitializationStatus.INITIALIZING;
        } else {
            if (MoPub.isSdkInitialized()) {
                return ProviderConfiguration.InitializationStatus.INITIALIZED;
            } else {
                return ProviderConfiguration.InitializationStatus.NOT_INITIALIZE_YET;
            }
        }
    }

    /**
     * The listener is called at once if MoPub is already up. Otherwise it is queued, and only a
     * call made while no start is pending starts the SDK, so a second call during startup just
     * waits for the same callback.
     */
    void initialize(
            @NonNull final Context context, @NonNull final String adUnitId,
            @NonNull SdkInitializationListener listener) {
        // If the MoPub SDK is already initialized, notify the listener immediately.
        if (MoPub.isSdkInitialized()) {
            listener.onInitializationFinished();
            return;
        }

        initializedListeners.add(listener);

        if (!isInitializing) {
            // If MoPub SDK is initiating, prohibit further requests and wait for callback.
            isInitializing = true;
            final AdManager adManager = AdManager.getInstance();
            // Debug mode forces DEBUG logging; otherwise MoPub's current level is passed through
            // unchanged.
            MoPubLog.LogLevel logLevel =
                    adManager.isDebugMode() ? MoPubLog.LogLevel.DEBUG : MoPubLog.getLogLevel();
            final SdkConfiguration sdkConfiguration =
                    new SdkConfiguration.Builder(adUnitId).withLogLevel(logLevel).build();
            MoPub.initializeSdk(context, sdkConfiguration, MoPubInitializer.this);
            MoPub.setBrowserAgent(MoPub.BrowserAgent.NATIVE);
        }
    }

    @Override
    public void onInitializationFinished() {
        isInitializing = false;

        for (SdkInitializationListener listener : initializedListeners) {
            listener.onInitializationFinished();
        }

        // Emptying the queue keeps a later callback from notifying these listeners a second time.
        initializedListeners.clear();
    }
}
