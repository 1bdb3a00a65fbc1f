/*
 * Converts the MRAID repeat parameters into a recurrence rule string such as
 * "FREQ=WEEKLY;INTERVAL=2;BYDAY=MO,WE;". The constructor parses every list eagerly from
 * comma-separated strings and checks the frequency. getRepeatRuleData later assembles the rule and
 * throws InvalidParamException when the frequency is not one of the four supported names. Every
 * part it appends ends with a semicolon, including the last one.
 */
package com.naver.gfpsdk.provider.mraid;

import androidx.annotation.VisibleForTesting;

import com.naver.gfpsdk.InvalidParamException;
import com.naver.gfpsdk.util.CollectionUtils;
import com.naver.gfpsdk.util.Joiner;
import com.naver.gfpsdk.util.NumberUtils;
import com.naver.gfpsdk.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Represent the 'repeat' parameter of MRAID.
 * It generates a recurrent rule data based on RFC 2445
 */
class CalendarRepeatRule {

    private static final String KEY_FREQUENCY = "frequency";
    private static final String KEY_INTERVAL = "interval";
    private static final String KEY_EXPIRES = "expires";
    private static final String KEY_EXCEPTION_DATES = "exceptionDates";
    private static final String KEY_DAYS_IN_WEEK = "daysInWeek";
    private static final String KEY_DAYS_IN_MONTH = "daysInMonth";
    private static final String KEY_DAYS_IN_YEAR = "daysInYear";
    private static final String KEY_WEEKS_IN_MONTH = "weeksInMonth";
    private static final String KEY_MONTHS_IN_YEAR = "monthsInYear";

    private static final String DAILY = "daily";
    private static final String WEEKLY = "weekly";
    private static final String MONTHLY = "monthly";
    private static final String YEARLY = "yearly";

    /**
     * Day-of-week numbers accepted in daysInWeek, starting with Sunday; each maps to a two-letter
     * BYDAY code.
     */
    private static final int SUN = 0;
    private static final int MON = 1;
    private static final int TUE = 2;
    private static final int WED = 3;
    private static final int THU = 4;
    private static final int FRI = 5;
    private static final int SAT = 6;

    @VisibleForTesting
    final String frequency;
    @VisibleForTesting
    final int interval;
    @VisibleForTesting
    final String expires;
    @VisibleForTesting
    final List<String> exceptionDates;
    @VisibleForTesting
    final List<String> daysInWeek;
    @VisibleForTesting
    final List<Integer> daysInMonth;
    @VisibleForTesting
    final List<Integer> daysInYear;
    @VisibleForTesting
    final List<Integer> weeksInMonth;
    @VisibleForTesting
    final List<Integer> monthsInYear;
    /**
     * Computed once so that getRepeatRuleData can reject a null or unknown frequency before
     * switching on it.
     */
    private final boolean isValidFrequency;

    CalendarRepeatRule(Map<String, String> paramMap) {
        frequency = paramMap.get(KEY_FREQUENCY);
        // Matching is exact and case-sensitive, so "Weekly" or a missing key leaves the rule
        // invalid.
        isValidFrequency = DAILY.equals(frequency)
                || WEEKLY.equals(frequency)
                || MONTHLY.equals(frequency)
                || YEARLY.equals(frequency);
        // 0 is the fallback passed to the parser, and any interval of 0 or less omits the INTERVAL
        // part.
        interval = NumberUtils.toInt(paramMap.get(KEY_INTERVAL), 0);
        expires = paramMap.get(KEY_EXPIRES);
        exceptionDates = StringUtils.split(paramMap.get(KEY_EXCEPTION_DATES), ',');

        List<Integer> numberList = StringUtils.splitToNumber(paramMap.get(KEY_DAYS_IN_WEEK),
                ',', Integer::valueOf);
        // This list is never null, and the monthly branch relies on that when it calls isEmpty
        // directly. Numbers outside 0 to 6 are dropped, so "1,3,9" gives MO, WE.
        daysInWeek = new ArrayList<>();
        if (!CollectionUtils.isEmpty(numberList)) {
            for (Integer number : numberList) {
                if (number == SUN) {
                    daysInWeek.add("SU");
                } else if (number == MON) {
                    daysInWeek.add("MO");
                } else if (number == TUE) {
                    daysInWeek.add("TU");
                } else if (number == WED) {
                    daysInWeek.add("WE");
                } else if (number == THU) {
                    daysInWeek.add("TH");
                } else if (number == FRI) {
                    daysInWeek.add("FR");
                } else if (number == SAT) {
                    daysInWeek.add("SA");
                }
            }
        }
        daysInMonth = StringUtils.splitToNumber(paramMap.get(KEY_DAYS_IN_MONTH),
                ',', Integer::valueOf);
        daysInYear = StringUtils.splitToNumber(paramMap.get(KEY_DAYS_IN_YEAR),
                ',', Integer::valueOf);
        weeksInMonth = StringUtils.splitToNumber(paramMap.get(KEY_WEEKS_IN_MONTH),
                ',', Integer::valueOf);
        monthsInYear = StringUtils.splitToNumber(paramMap.get(KEY_MONTHS_IN_YEAR),
                ',', Integer::valueOf);
    }

    String getRepeatRuleData() throws InvalidParamException {
        // The check also guards the string switch below, which would throw on a null frequency.
        if (!isValidFrequency) {
            throw new InvalidParamException("Not valid frequency.");
        }

        StringBuilder data = new StringBuilder();
        String intervalPart = interval > 0
                ? String.format(Locale.US, "INTERVAL=%d;", interval)
                : "";

        // One joiner is reused for every list, and null elements are skipped rather than written.
        Joiner joiner = Joiner.on(',').skipNulls();

        // Frequency & FREQ parts...
        switch (frequency) {
            case DAILY:
                data.append("FREQ=DAILY;").append(intervalPart);
                break;

            case WEEKLY:
                data.append("FREQ=WEEKLY;").append(intervalPart);
                if (!CollectionUtils.isEmpty(daysInWeek)) {
                    // e.g. daysInWeek "1,3" with interval 2 gives
                    // "FREQ=WEEKLY;INTERVAL=2;BYDAY=MO,WE;".
                    data.append("BYDAY=").append(joiner.join(daysInWeek)).append(';');
                }
                break;

            case MONTHLY:
                data.append("FREQ=MONTHLY;").append(intervalPart);
                if (!CollectionUtils.isEmpty(daysInMonth)) {
                    // BYMONTHDAY and the BYDAY part below are both emitted when both lists are
                    // present.
                    data.append("BYMONTHDAY=").append(joiner.join(daysInMonth)).append(';');
                }
                if (!CollectionUtils.isEmpty(weeksInMonth)) {
                    // Every week number is paired with every chosen day, or with all seven days if
                    // none were given: weeksInMonth "1,-1" with daysInWeek "1" gives
                    // BYDAY=1MO,-1MO.
                    List<String> days = daysInWeek.isEmpty()
                            ? Arrays.asList("SU", "MO", "TU", "WE", "TH", "FR", "SA")
                            : daysInWeek;
                    List<String> weekDays = new ArrayList<>();
                    for (Integer week : weeksInMonth) {
                        for (String day : days) {
                            weekDays.add(week + day);
                        }
                    }
                    data.append("BYDAY=").append(joiner.join(weekDays)).append(';');
                }
                break;

            case YEARLY:
                data.append("FREQ=YEARLY;").append(intervalPart);
                if (!CollectionUtils.isEmpty(daysInYear)) {
                    // Each branch reads only the lists it names, so a daily rule ignores all of
                    // them and a yearly rule ignores the week and month-day lists.
                    data.append("BYYEARDAY=").append(joiner.join(daysInYear)).append(';');
                }
                if (!CollectionUtils.isEmpty(monthsInYear)) {
                    data.append("BYMONTH=").append(joiner.join(monthsInYear)).append(';');
                }
                break;

            default:
                break;
        }

        // Optional parts...
        if (StringUtils.isNotBlank(expires)) {
            // The expiry string is copied as given, without parsing or reformatting.
            data.append(String.format("UNTIL=%s;", expires));
        }
        if (!CollectionUtils.isEmpty(exceptionDates)) {
            // Exception dates are also passed through unchanged, joined with commas.
            data.append("EXDATE=").append(joiner.join(exceptionDates)).append(';');
        }

        return data.toString();
    }

}
