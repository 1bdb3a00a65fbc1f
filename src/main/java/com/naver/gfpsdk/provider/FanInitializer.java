package com.naver.gfpsdk.provider;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.facebook.ads.AudienceNetworkAds;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton that runs Audience Network initialization once and hands the result to
 * every caller that asked for it. isInitializing and isInitialized form a small state machine.
 * Calls made while initialization is in flight are queued in initializedListeners. Calls made
 * after a success are answered at once. After a failure both flags are false, so the next
 * initialize call starts a fresh attempt.
 */
public class FanInitializer implements AudienceNetworkAds.InitListener {
    private static FanInitializer instance;

    @VisibleForTesting
    boolean isInitializing = false;
    @VisibleForTesting
    boolean isInitialized = false;
    @VisibleForTesting
    List<FanInitializedListener> initializedListeners = new ArrayList<>();

    private FanInitializer() {
    }

    static FanInitializer getInstance() {
        if (instance == null) {
            instance = new FanInitializer();
        }

        return instance;
    }

    /**
     * INITIALIZING takes precedence. NOT_INITIALIZE_YET covers both "never started" and "last
     * attempt failed".
     */
    ProviderConfiguration.InitializationStatus getCurrentInitializationStatus() {
        if (isInitializing) {
            return ProviderConfiguration.InitializationStatus.INITIALIZING;
        }

        if (isInitialized) {
            return ProviderConfiguration.InitializationStatus.INITIALIZED;
        }

        return ProviderConfiguration.InitializationStatus.NOT_INITIALIZE_YET;
    }

    void initialize(@NonNull Context context, @NonNull FanInitializedListener fanInitializedListener) {
        if (isInitializing) {
            initializedListeners.add(fanInitializedListener);
            return;
        }

        if (isInitialized) {
            fanInitializedListener.onInitializeSuccess();
            return;
        }

        // The flag is set before the SDK call, so any request that arrives before onInitialized is
        // queued instead of starting a second initialization.
        isInitializing = true;
        initializedListeners.add(fanInitializedListener);

        AudienceNetworkAds
                .buildInitSettings(context)
                .withInitListener(this)
                .initialize();
    }

    @Override
    public void onInitialized(AudienceNetworkAds.InitResult initResult) {
        // Flags are updated before listeners run, so a listener that calls initialize again sees
        // the final state.
        isInitializing = false;
        isInitialized = initResult.isSuccess();

        for (FanInitializedListener initializedListener : initializedListeners) {
            if (initResult.isSuccess()) {
                initializedListener.onInitializeSuccess();
            } else {
                initializedListener.onInitializeError(initResult.getMessage());
            }
        }
        // Clearing after notification means each listener is called exactly once per attempt.
        initializedListeners.clear();
    }

    interface FanInitializedListener {
        void onInitializeSuccess();

        void onInitializeError(String message);
    }
}
