/*
 * Joins the Android release, API level, manufacturer and model with the stored language code, or a
 * dash when preferences are not available.
 */
package com.naver.linewebtoon.common.util;

import android.os.Build;

import com.naver.linewebtoon.common.preference.ApplicationPreferences;

/**
 * A line describing the device and app state, for error reports.
 */
public final class DebugInfo {

    private DebugInfo() {
    }

    public static String getSummary() {
        ApplicationPreferences preferences = ApplicationPreferences.getInstance();
        return "Android " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + "), " + Build.MANUFACTURER + " "
                + Build.MODEL + ", language " + (preferences == null ? "-" : preferences.getLanguageCode());
    }
}
