package com.naver.linewebtoon.common.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

/**
 * The context a WebView is created with. On Android 5.0 and 5.1 the WebView cannot find its own resources through
 * an app-themed context, so it gets a plain configuration context there; elsewhere the context is used as is.
 */
public final class WebViewContextWrapper {
    private WebViewContextWrapper() {
    }

    public static Context wrap(Context context) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            return context.createConfigurationContext(new Configuration());
        }
        return context;
    }
}
