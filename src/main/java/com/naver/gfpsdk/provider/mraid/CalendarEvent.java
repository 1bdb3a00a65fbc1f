/*
 * Turns a map of MRAID calendar parameters into an Intent that opens the system calendar editor.
 * The constructor copies each known key as a raw string and builds a CalendarRepeatRule from the
 * same map. generateIntent then parses the dates, derives the availability and reminder minutes,
 * and adds the recurrence rule. Any value that is blank or fails to parse is left out of the
 * intent.
 */
package com.naver.gfpsdk.provider.mraid;

import android.content.Intent;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.naver.gfpsdk.GfpLogger;
import com.naver.gfpsdk.InvalidParamException;
import com.naver.gfpsdk.util.NumberUtils;
import com.naver.gfpsdk.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

class CalendarEvent {

    private static final String LOG_TAG = "CalendarEvent";
    static final String KEY_DESCRIPTION = "description";
    static final String KEY_LOCATION = "location";
    static final String KEY_SUMMARY = "summary";
    static final String KEY_START = "start";
    static final String KEY_END = "end";
    static final String KEY_STATUS = "status";
    static final String KEY_TRANSPARENCY = "transparency";
    static final String KEY_REMINDER = "reminder";

    @VisibleForTesting
    final String description;
    @VisibleForTesting
    final String location;
    @VisibleForTesting
    final String summary;
    @VisibleForTesting
    final String start;
    @VisibleForTesting
    final String end;
    @VisibleForTesting
    final String status;
    @VisibleForTesting
    final String transparency;
    @VisibleForTesting
    final String reminder;

    private final CalendarRepeatRule recurrence;

    /**
     * A key missing from the map leaves its field null, and nothing is validated until
     * generateIntent runs.
     */
    CalendarEvent(@NonNull Map<String, String> values) {
        description = values.get(KEY_DESCRIPTION);
        location = values.get(KEY_LOCATION);
        summary = values.get(KEY_SUMMARY);

        start = values.get(KEY_START);
        end = values.get(KEY_END);

        status = values.get(KEY_STATUS);
        transparency = values.get(KEY_TRANSPARENCY);
        reminder = values.get(KEY_REMINDER);

        recurrence = new CalendarRepeatRule(values);
    }

    /**
     * Tries the pattern with seconds first, then the one without, each ending in a time-zone
     * offset. Returns epoch millis from the first pattern that parses, or null when neither
     * matches. New formatters are created on every call rather than shared.
     */
    @Nullable
    private Long millisFromDateString(@NonNull String dateString) {
        SimpleDateFormat[] formatArray = new SimpleDateFormat[]{
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ", Locale.US),
                new SimpleDateFormat("yyyy-MM-dd'T'HH:mmZZZZZ", Locale.US)};

        for (SimpleDateFormat formatter : formatArray) {
            try {
                Date date = formatter.parse(dateString);
                return date.getTime();
            } catch (ParseException ez) {
                // Try next format
            }
        }
        return null;
    }

    /**
     * Builds an intent that opens the calendar editor filled with this event's values.
     */
    Intent generateIntent() {
        Intent intent = new Intent(Intent.ACTION_EDIT).setData(Events.CONTENT_URI);

        // The description value becomes the event title, and summary (below) becomes the event
        // description.
        if (StringUtils.isNotBlank(description)) {
            intent.putExtra(Events.TITLE, description);
        }

        if (StringUtils.isNotBlank(location)) {
            intent.putExtra(Events.EVENT_LOCATION, location);
        }

        if (StringUtils.isNotBlank(summary)) {
            intent.putExtra(Events.DESCRIPTION, summary);
        }

        if (StringUtils.isNotBlank(start)) {
            Long datetime = millisFromDateString(start);
            // A start or end that neither pattern accepts is dropped silently rather than failing
            // the whole intent.
            if (datetime != null) {
                intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, datetime);
            }
        }

        if (StringUtils.isNotBlank(end)) {
            Long datetime = millisFromDateString(end);
            if (datetime != null) {
                intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, datetime);
            }
        }

        if (StringUtils.isNotBlank(status)) {
            intent.putExtra(Events.STATUS, status);
        }

        if (StringUtils.isNotBlank(transparency)) {
            // Only the exact, case-sensitive value "opaque" marks the time busy; any other
            // non-blank value marks it free.
            boolean transparent = !transparency.equals("opaque");
            intent.putExtra(Events.AVAILABILITY,
                    transparent ? Events.AVAILABILITY_FREE : Events.AVAILABILITY_BUSY);
        }

        // The reminder is passed as minutes before the start time
        if (StringUtils.isNotBlank(reminder)) {
            Long reminderDatetime = millisFromDateString(reminder);
            // A reminder given as a date is turned into minutes before the start, and this needs
            // start to parse too; e.g. start 10:00 and reminder 09:45 give 15. The else branch
            // also runs when the reminder parses as a date but start is blank.
            if (reminderDatetime != null && StringUtils.isNotBlank(start)) {
                Long startDatetime = millisFromDateString(start);
                if (startDatetime != null) {
                    // Integer division truncates partial minutes before abs is applied, so a
                    // reminder after the start still yields a positive count.
                    long reminderMinutes = Math.abs((startDatetime - reminderDatetime) / DateUtils.MINUTE_IN_MILLIS);
                    intent.putExtra(Reminders.MINUTES, reminderMinutes);
                }
            } else {
                // set reminder values if the value is minus
                long reminderMinutes = NumberUtils.toLong(reminder);
                // A numeric reminder is read as negative milliseconds and converted to whole
                // minutes, e.g. -900000 gives 15. Zero or a positive number adds no reminder.
                if (reminderMinutes < 0L) {
                    intent.putExtra(Reminders.MINUTES, Math.abs(reminderMinutes / DateUtils.MINUTE_IN_MILLIS));
                }
            }
        }

        // An invalid repeat frequency only logs a warning. The intent is still returned, just
        // without an RRULE extra.
        try {
            intent.putExtra(Events.RRULE, recurrence.getRepeatRuleData());
        } catch (InvalidParamException e) {
            GfpLogger.w(LOG_TAG, e.getMessage());
        }
        return intent;
    }

}
