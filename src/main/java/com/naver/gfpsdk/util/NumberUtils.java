package com.naver.gfpsdk.util;

import androidx.annotation.Nullable;

public final class NumberUtils {

    private NumberUtils() {
    }

    /**
     * True when the two values differ by less than epsilon.
     */
    public static boolean equalsDouble(double a, double b, double epsilon) {
        return Math.abs(a - b) < epsilon;
    }

    /**
     * The number in the text, or 0 when it is not one.
     */
    public static long toLong(@Nullable String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return 0L;
        }
    }

    /**
     * The number in the text, or the default when it is not one.
     */
    public static int toInt(@Nullable String text, int defaultValue) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }
}
