/*
 * Stand-in for the NELO2 crash and log reporter (com.nhncorp.nelo2.android.n as the callers name
 * it), which no registry serves. Crash and log reporting record nothing in this build.
 */
package com.nhncorp.nelo2.android;

import android.app.Application;

public final class n {
    private n() {
    }

    /** Starts reporting to the given server; nothing is started. */
    public static void P(Application application, String serverUrl, int serverPort, String appId, String appVersion) {
    }

    /** Sets the user id attached to reports; nothing is kept. */
    public static void k0(String userId) {
    }
}
