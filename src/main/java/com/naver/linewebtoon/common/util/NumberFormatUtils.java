/*
 * Formats counts, prices and scores. The int overloads widen to long. formatCount and
 * formatWithoutKilo choose between grouped digits and formatLongCount's abbreviated form, and only
 * format and formatPrice use the locale from preferences.
 */
package com.naver.linewebtoon.common.util;

import com.naver.linewebtoon.common.preference.ApplicationPreferences;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

/**
 * Numbers as the app shows them, in the content language's locale.
 */
public final class NumberFormatUtils {

    private NumberFormatUtils() {
    }

    private static Locale locale() {
        // Read on every call, so a changed preference applies to the next number formatted.
        return ApplicationPreferences.getInstance().getLocale();
    }

    /**
     * With grouping, e.g. 1,234,567.
     */
    public static String format(long number) {
        return NumberFormat.getIntegerInstance(locale()).format(number);
    }

    public static String format(int number) {
        return format((long) number);
    }

    public static String formatCount(int count) {
        return formatCount((long) count);
    }

    public static String formatLongCount(int count) {
        return formatLongCount((long) count);
    }

    public static String formatWithoutKilo(int count) {
        return formatWithoutKilo((long) count);
    }

    /**
     * Counts shortened from ten thousand on: 9,999, 12.3K, 4.5M.
     */
    public static String formatCount(long count) {
        // 9,999 stays grouped (in a US locale "9,999"), while 10,000 becomes "10K".
        if (count < 10_000) {
            return format(count);
        }
        return formatLongCount(count);
    }

    /**
     * Counts shortened from a thousand on: 999, 1.2K, 4.5M, 1.2B.
     */
    public static String formatLongCount(long count) {
        // "#.#" keeps at most one decimal and drops a trailing zero, e.g. 1,234 gives "1.2K" and
        // 2,000,000 gives "2M". It uses the default locale, not locale().
        DecimalFormat format = new DecimalFormat("#.#");
        if (count >= 1_000_000_000L) {
            return format.format(count / 1_000_000_000.0) + "B";
        } else if (count >= 1_000_000L) {
            return format.format(count / 1_000_000.0) + "M";
        } else if (count >= 1_000L) {
            return format.format(count / 1_000.0) + "K";
        }
        // Counts under 1,000, negatives included, are shown without grouping.
        return String.valueOf(count);
    }

    /**
     * Counts shortened only from a million on.
     */
    public static String formatWithoutKilo(long count) {
        // 999,999 gives "999,999", 1,500,000 gives "1.5M".
        if (count < 1_000_000L) {
            return format(count);
        }
        return formatLongCount(count);
    }

    /**
     * A price in its currency, e.g. "$1.99".
     */
    public static String formatPrice(String currency, Double price) {
        if (price == null) {
            return "";
        }
        NumberFormat format = NumberFormat.getCurrencyInstance(locale());
        try {
            // Currency.getInstance throws for a code that is not ISO 4217 or is null, and the
            // price is then shown with the code, e.g. "1.99 XYZ".
            format.setCurrency(Currency.getInstance(currency));
        } catch (Exception e) {
            return price + " " + currency;
        }
        return format.format(price);
    }

    /**
     * Star scores with two decimals, e.g. 9.87.
     */
    public static DecimalFormat getTitleScoreFormat() {
        // A new instance on each call, so callers can change it without affecting each other.
        return new DecimalFormat("0.00");
    }

    public static NumberFormat numberFormat() {
        return getTitleScoreFormat();
    }
}
