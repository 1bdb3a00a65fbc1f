package com.naver.playback.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

public final class BackgroundRestrictions {
    private BackgroundRestrictions() {
    }

    /**
     * True when the user restricted this app's background work (API 28 and up).
     */
    public static boolean isBackgroundRestricted(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isBackgroundRestricted();
    }
}
