/*
 * Turns title data into display strings, reading labels from Android string resources: a like
 * label, author credits, a joined pair of strings and an update-day line.
 */
package com.naver.linewebtoon.common.util

import android.content.res.Resources
import android.text.TextUtils
import com.naver.linewebtoon.common.enums.WeekDay
import com.tidee.ironservice.R

object ContentFormatUtils {

    // 作品関連のテキストを view で表示するための整形ユーティリティ。

    @JvmStatic
    fun formatLikeCount(resources: Resources, likeCount: Long): String {
        // Counts under 1000 show the like label instead of a number. So 999 gives the label, while
        // 1000 goes to formatWithoutKilo.
        return if (likeCount < 1000) {
            // 1,000未満は"like"の表記
            resources.getString(R.string.title_like)
        } else {
            NumberFormatUtils.formatWithoutKilo(likeCount)
        }
    }

    @JvmStatic
    fun formatArtistNames(artist: String?, writingAuthor: String?): String {
        return if (artist.isNullOrEmpty()) {
            StringUtils.normalize(writingAuthor)
        } else {
            // Identical names are shown once. Otherwise the writer comes first, so artist "A" and
            // writingAuthor "B" give "B / A".
            StringUtils.normalize(
                if (TextUtils.equals(artist, writingAuthor)) artist else "$writingAuthor / $artist"
            )
        }
    }

    @JvmStatic
    fun joinWithDelimiter(first: String?, second: String?, delimiter: String): String {
        return if (first.isNullOrEmpty()) {
            second ?: ""
        } else {
            // The second string leads, so first "x", second "y" and delimiter " · " give "y · x".
            // An empty first returns second, or an empty string when second is null.
            if (TextUtils.equals(first, second)) first else "$second$delimiter$first"
        }
    }

    @JvmStatic
    fun resolveUpdateWeekday(resources: Resources, weekdays: Array<String>?): String {
        val days = weekdays?.toList() ?: emptyList()

        // WeekDay.valueOf throws IllegalArgumentException for any name not in the enum. Seven days
        // give update_everyday, and two to six days use short names joined with ", ".
        return when {
            days.isEmpty() -> ""
            days.size == 1 -> {
                val weekDay = resources.getString(WeekDay.valueOf(days[0]).weekDayRes)
                resources.getString(R.string.viewer_update_day, weekDay)
            }
            days.size == 7 -> resources.getString(R.string.update_everyday)
            else -> {
                val joinedString = days.joinToString {
                    val resLong = WeekDay.valueOf(it).shortWeekDayRes
                    resources.getString(resLong)
                }
                resources.getString(R.string.viewer_update_day, joinedString)
            }
        }
    }

}
