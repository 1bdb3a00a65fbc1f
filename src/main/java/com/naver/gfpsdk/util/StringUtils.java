package com.naver.gfpsdk.util;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.regex.Pattern;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(@Nullable CharSequence text) {
        if (text == null) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNotBlank(@Nullable CharSequence text) {
        return !isBlank(text);
    }

    /**
     * Splits at each separator and trims the parts; blank parts are dropped. Blank text gives
     * null.
     */
    @Nullable
    public static List<String> split(@Nullable String text, char separator) {
        if (isBlank(text)) {
            return null;
        }
        List<String> parts = new ArrayList<>();
        for (String part : text.split(Pattern.quote(String.valueOf(separator)))) {
            if (isNotBlank(part)) {
                parts.add(part.trim());
            }
        }
        return parts;
    }

    /**
     * Splits like split and converts each part; parts that are not numbers are dropped. Blank
     * text gives null.
     */
    @Nullable
    public static <T extends Number> List<T> splitToNumber(@Nullable String text, char separator,
                                                          Function<String, T> converter) {
        List<String> parts = split(text, separator);
        if (parts == null) {
            return null;
        }
        List<T> numbers = new ArrayList<>();
        for (String part : parts) {
            try {
                numbers.add(converter.apply(part));
            } catch (NumberFormatException e) {
                // not a number: dropped
            }
        }
        return numbers;
    }
}
