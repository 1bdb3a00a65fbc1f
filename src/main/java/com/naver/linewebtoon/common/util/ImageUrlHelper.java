package com.naver.linewebtoon.common.util;

import android.net.Uri;
import android.text.TextUtils;

import com.naver.linewebtoon.common.preference.ApplicationPreferences;

import java.util.Locale;

/**
 * Image URLs: paths from the API are relative to the image server, and the server renders an image
 * in the size and quality its "type" parameter names.
 */
public final class ImageUrlHelper {

    private ImageUrlHelper() {
    }

    /**
     * A path becomes a URL on the image server; a full URL stays as it is.
     */
    public static String toImageUrl(String path) {
        if (TextUtils.isEmpty(path) || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        String base = ApplicationPreferences.getInstance().getImageBaseUrl();
        if (base == null) {
            return path;
        }
        return base.endsWith("/") && path.startsWith("/") ? base + path.substring(1) : base + path;
    }

    /**
     * Trims the URL and drops its type parameter, so it can be rendered in any type.
     */
    public static String sanitize(String url) {
        if (url == null) {
            return null;
        }
        String trimmed = url.trim();
        int query = trimmed.indexOf("?type=");
        return query < 0 ? trimmed : trimmed.substring(0, query);
    }

    public static String normalize(String url) {
        return sanitize(url);
    }

    /**
     * The URL asking the image server for the given type.
     */
    public static String getImageUrl(String url, PhotoInfraImageType type) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String base = sanitize(toImageUrl(url));
        return Uri.parse(base).buildUpon().appendQueryParameter("type", type.getType()).build().toString();
    }

    public static String getResizedUrl(String url, PhotoInfraImageType type) {
        return getImageUrl(url, type);
    }

    public static boolean isGif(String url) {
        if (url == null) {
            return false;
        }
        String path = Uri.parse(url).getPath();
        return path != null && path.toLowerCase(Locale.US).endsWith(".gif");
    }
}
