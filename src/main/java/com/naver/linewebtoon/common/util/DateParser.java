package com.naver.linewebtoon.common.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the API and the database write them: "yyyy-MM-dd HH:mm:ss".
 */
public final class DateParser {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    private DateParser() {
    }

    public static String format(Date date) {
        return date == null ? null : new SimpleDateFormat(PATTERN, Locale.US).format(date);
    }

    /**
     * Null when the text is empty or not a date of that form.
     */
    public static Date parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new SimpleDateFormat(PATTERN, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
