/*
 * Stand-in for Google Analytics v4 (com.google.android.gms.analytics.GoogleAnalytics). Analytics
 * record nothing in this build.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {
    private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

    private GoogleAnalytics() {
    }

    public static GoogleAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void setLocalDispatchPeriod(int seconds) {
    }

    public void setAppOptOut(boolean optOut) {
    }

    /** A tracker set up from the given configuration resource; it sends nothing. */
    public Tracker newTracker(int configResId) {
        return new Tracker();
    }
}
