package com.naver.linewebtoon.common.util;

/**
 * Like counts as the lists show them.
 */
public final class CountFormatter {

    private CountFormatter() {
    }

    public static String format(int count) {
        return NumberFormatUtils.formatCount(count);
    }

    public static String format(long count) {
        return NumberFormatUtils.formatCount(count);
    }
}
