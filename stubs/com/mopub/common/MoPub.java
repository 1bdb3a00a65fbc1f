/*
 * Stand-in for the MoPub SDK (com.mopub.common.MoPub). No ad network is reached in this build:
 * set-up only marks the SDK initialized and tells the listener, on the main thread; the ads answer
 * "no fill". Personal-data consent is kept.
 */
package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.privacy.PersonalInfoManager;

public final class MoPub {
    private static boolean initialized;
    private static BrowserAgent browserAgent = BrowserAgent.IN_APP;
    private static final PersonalInfoManager personalInfoManager = new PersonalInfoManager();

    private MoPub() {
    }

    public static void initializeSdk(Context context, SdkConfiguration configuration,
            final SdkInitializationListener listener) {
        initialized = true;
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationFinished();
            }
        });
    }

    public static boolean isSdkInitialized() {
        return initialized;
    }

    public static void setBrowserAgent(BrowserAgent agent) {
        browserAgent = agent;
    }

    /** The consent manager; null until the SDK is initialized. */
    public static PersonalInfoManager getPersonalInformationManager() {
        return initialized ? personalInfoManager : null;
    }

    public enum BrowserAgent {
        IN_APP,
        NATIVE
    }
}
