package com.naver.playback.utils;

public final class StringUtils {
    private StringUtils() {
    }

    /**
     * The first maxLength characters of text; null stays null.
     */
    public static String truncate(String text, int maxLength) {
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength);
    }
}
