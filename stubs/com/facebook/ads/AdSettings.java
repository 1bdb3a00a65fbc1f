/*
 * Stand-in for Meta Audience Network (com.facebook.ads.AdSettings). The test-mode flag is kept;
 * no ad is requested either way.
 */
package com.facebook.ads;

public final class AdSettings {
    private static boolean testMode;

    private AdSettings() {
    }

    public static void setTestMode(boolean enabled) {
        testMode = enabled;
    }
}
