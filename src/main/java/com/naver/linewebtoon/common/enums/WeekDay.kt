/*
 * Maps the seven days to java.util.Calendar day constants, long and short name string resources,
 * and a Monday-first sort order. It also adds a TERMINATION entry for completed titles. Lookups by
 * Calendar constant fall back to MONDAY, and lookups by name fall back to today(), which reads the
 * device calendar; tomorrow() builds on today(). Both resolve methods share one helper that turns
 * enum names into localized strings and skips any name that fails.
 */
package com.naver.linewebtoon.common.enums

import android.content.Context
import android.text.TextUtils
import androidx.annotation.StringRes
import com.naver.linewebtoon.common.logger.AppLogger
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.tidee.ironservice.R
import java.util.Calendar

enum class WeekDay(
    val dayOfWeek: Int,
    @StringRes val weekDayRes: Int,
    @StringRes val shortWeekDayRes: Int,
    val sortOrder: Int,
) {

    /**
     * sortOrder counts from Monday as 0, whereas Calendar numbers Sunday 1 through Saturday 7.
     */
    MONDAY(Calendar.MONDAY, R.string.monday, R.string.mon, 0),
    TUESDAY(Calendar.TUESDAY, R.string.tuesday, R.string.tue, 1),
    WEDNESDAY(Calendar.WEDNESDAY, R.string.wednesday, R.string.wed, 2),
    THURSDAY(Calendar.THURSDAY, R.string.thursday, R.string.thu, 3),
    FRIDAY(Calendar.FRIDAY, R.string.friday, R.string.fri, 4),
    SATURDAY(Calendar.SATURDAY, R.string.saturday, R.string.sat, 5),
    SUNDAY(Calendar.SUNDAY, R.string.sunday, R.string.sun, 6),
    /**
     * dayOfWeek -1 is outside Calendar's 1 to 7 range, so today() and tomorrow() never yield this
     * entry; sortOrder 7 puts it after Sunday.
     */
    TERMINATION(-1, R.string.day_completed, R.string.day_completed, 7),
    ;

    companion object {
        @JvmStatic
        fun findByDayOfWeek(dayOfWeek: Int): WeekDay {
            // Any value without a match, such as 0, gives MONDAY, while -1 gives TERMINATION.
            return WeekDay.values().firstOrNull { it.dayOfWeek == dayOfWeek } ?: MONDAY
        }

        @JvmStatic
        fun findByName(dayName: String?): WeekDay {
            dayName ?: return today()
            // Matching is exact and case-sensitive: "FRIDAY" finds FRIDAY, but "friday" falls back
            // to today().
            return WeekDay.values().firstOrNull { TextUtils.equals(dayName, it.name) } ?: today()
        }

        /**
         * 탭 목록 조회
         */
        @JvmStatic
        fun tabList() =
            WeekDay.values().filter { weekDay ->
                return@filter when (weekDay) {
                    // Day tabs are always listed; TERMINATION is listed only while
                    // displayCompleteTab is true.
                    TERMINATION -> ApplicationPreferences.getInstance().getUserPreferences().displayCompleteTab
                    else -> true
                }
            }

        /**
         * 오늘 요일 조회
         */
        fun today(): WeekDay {
            return findByDayOfWeek(Calendar.getInstance().get(Calendar.DAY_OF_WEEK))
        }

        /**
         * 내일 요일 조회
         */
        @JvmStatic
        fun tomorrow(): WeekDay {
            val tomorrow: Int = today().dayOfWeek + 1
            // Saturday is 7, so 7 + 1 = 8 wraps to Calendar.SUNDAY (1); Friday (6) becomes 7,
            // Saturday.
            return findByDayOfWeek(if (tomorrow == 8) Calendar.SUNDAY else tomorrow)
        }


        /**
         * 요일 이름 목록 조회
         */
        @JvmStatic
        fun resolveWeekday(context: Context?, weekdays: Array<String>): List<String> {
            return resolveNames(context, weekdays, false)
        }

        /**
         * 짧은 요일 이름 목록 조회
         */
        @JvmStatic
        fun resolveShortWeekday(context: Context?, weekdays: Array<String>): List<String> {
            return resolveNames(context, weekdays, true)
        }

        /**
         * 요일 이름 조회
         */
        private fun resolveNames(
            context: Context?,
            weekdays: Array<String>,
            short: Boolean,
        ): List<String> {
            if (context == null) return emptyList()

            val result = mutableListOf<String>()
            weekdays.forEach { weekday ->
                runCatching {
                    val day = valueOf(weekday)
                    context.getString(if (short) day.shortWeekDayRes else day.weekDayRes)
                }.onFailure {
                    // valueOf throws for an unknown name, which is logged and skipped, so the
                    // result can be shorter than the input and its indices need not line up with
                    // it.
                    AppLogger.logError(it)
                }.getOrNull()?.let {
                    result.add(it)
                }
            }
            return result
        }
    }
}
