/*
 * Stand-in for Google Analytics v4's tracker (com.google.android.gms.analytics.Tracker). Hits are
 * dropped: analytics record nothing in this build.
 */
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
    Tracker() {
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void enableExceptionReporting(boolean enabled) {
    }

    public void send(Map<String, String> params) {
    }
}
