package com.naver.linewebtoon.common.util;

import android.content.Context;

/**
 * Holds the application context for the app's helpers that work without one given.
 */
public final class CommonUtil {

    private static Context context;

    private CommonUtil() {
    }

    public static void init(Context applicationContext) {
        context = applicationContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
