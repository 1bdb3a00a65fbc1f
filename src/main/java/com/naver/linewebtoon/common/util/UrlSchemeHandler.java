package com.naver.linewebtoon.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.naver.linewebtoon.common.logger.AppLogger;

/**
 * Links met in web pages that are not web pages (the app's own links, store, mail, phone):
 * they are opened by the app or activity that handles them instead of in the web view.
 */
public final class UrlSchemeHandler {

    private UrlSchemeHandler() {
    }

    private static boolean isWeb(String url) {
        return url.startsWith("http://") || url.startsWith("https://") || url.startsWith("about:")
                || url.startsWith("javascript:") || url.startsWith("file:");
    }

    /**
     * Opens a non-web link; false for web pages, which the web view loads itself.
     */
    public static boolean handleUrl(Activity activity, String url) {
        if (TextUtils.isEmpty(url) || isWeb(url)) {
            return false;
        }
        Intent intent;
        try {
            intent = url.startsWith("intent:") ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        } catch (Exception e) {
            AppLogger.warn(e);
            return false;
        }
        try {
            intent.setComponent(null);
            intent.setSelector(null);
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            AppLogger.warn(e);
            return false;
        }
    }

    /**
     * A web viewer opened by an app link: when the page it should show is itself a non-web link,
     * that link is opened instead.
     */
    public static boolean handleUri(Activity activity, Uri uri) {
        String url = uri.getQueryParameter("url");
        return url != null && handleUrl(activity, url);
    }
}
