package com.naver.linewebtoon.common.util;

import android.text.Html;
import android.text.TextUtils;

/**
 * Texts from the API: they may carry HTML entities and markup.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }

    /**
     * The text with entities and markup resolved; empty for null.
     */
    @SuppressWarnings("deprecation")
    public static String normalize(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return Html.fromHtml(text).toString();
    }

    public static String format(String text) {
        return normalize(text);
    }

    public static String formatText(String text) {
        return normalize(text);
    }
}
