/*
 * Lists the kinds of push notification, each with a notification id, whether it is a setting type,
 * a preference key and an nClick code. The companion lookups map a raw type name or a preference
 * key to an entry, and fall back to STANDARD for unknown input. The key-list helpers filter
 * through isAvailableFeature. For canvas-related types and DAILY_PASS, that check also reads the
 * feature config from ApplicationPreferences, so the lists depend on the config at call time.
 * resolveAlarmInfo picks the matching flag from an AlarmInfo.
 */
package com.naver.linewebtoon.setting.push.model

import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.naver.linewebtoon.setting.email.model.AlarmInfoResult

enum class PushType(
    val notificationId: Int,
    private val isSettingType: Boolean = false,
    val preferenceKey: String? = null,
    val nClick: String? = null
) {
    NEW_TITLE(9999, true, "new_title_alarm", ".new"),
    UPDATE(9998, true, "my_alarm", ".webtoon"), // 웹툰 업데이트
    EVENT(9997, true, "event_alarm", ".evt"), // 이벤트 알림
    CHALLENGE_UPDATE(9996, true, "new_challenge_title_alarm", ".challenge"), // 도전만화 업데이트
    LONG_TIME(9995, isSettingType = false), // 장기 미접속
    REPLIES(9994, true, "replies_alarm", "reply"), // 답글
    BEST_COMMENT(9993, true, "best_comment_alarm", "best"), // 베스트댓글
    REMIND(9992, true, "local_remind", "remind"), // 웹툰 리마인드 알림
    CHALLENGE_RISING_STAR(9991, isSettingType = false),
    CHALLENGE_FAVORITE_COUNT(9990, isSettingType = false),
    /**
     * SLEEP_MODE has a key but is not a setting type, so isAvailableFeature is false and its key
     * never appears in the key lists.
     */
    SLEEP_MODE(0, false, "sleep_mode", "sleep"),
    DAILY_PASS(9989, true, "daily_pass_alarm", "daily"),
    STANDARD(9988, isSettingType = false, nClick = "standard");

    companion object {

        @JvmStatic
        fun findPushType(value: String?) = try {
            valueOf(value ?: STANDARD.name)
        } catch (e: Exception) {
            STANDARD
        }

        @JvmStatic
        fun findPushTypeByKey(key: String?) = try {
            values().find { it.preferenceKey == key } ?: STANDARD
        } catch (e: Exception) {
            STANDARD
        }

        /**
         * NEW_TITLE and EVENT are always kept; DAILY_PASS is kept only when the dailyPass config
         * is on.
         */
        fun getMarketingNotification() = listOf(NEW_TITLE, EVENT, DAILY_PASS).filter { it.isAvailableFeature() }.mapNotNull { it.preferenceKey}

        @JvmStatic
        fun getPreferenceKeys() = values().filter { it.isAvailableFeature() }.mapNotNull { it.preferenceKey }

        /**
         * CHALLENGE_UPDATE is kept only while displayCanvas is enabled.
         */
        fun getServiceNotification() = listOf(UPDATE, CHALLENGE_UPDATE, BEST_COMMENT, REPLIES, REMIND).filter { it.isAvailableFeature() }.mapNotNull { it.preferenceKey}

        /**
         * Requires both a non-empty image URL and one of five types; a REPLIES message with an
         * image still returns false.
         */
        fun isValidBigPictureStyle(pushMessage: PushMessage): Boolean {
            if (pushMessage.imageUrl.isNullOrEmpty()) {
                return false
            }

            return when (pushMessage.pushType) {
                NEW_TITLE,
                UPDATE,
                EVENT,
                LONG_TIME,
                STANDARD -> true
                else -> false
            }
        }

    }

    /**
     * Because && short-circuits, the config is only read for entries that are setting types.
     */
    fun isAvailableFeature(): Boolean {
        return when (this) {
            CHALLENGE_UPDATE,
            CHALLENGE_RISING_STAR,
            CHALLENGE_FAVORITE_COUNT -> {
                isSettingType && ApplicationPreferences.getInstance().getFeatureConfig().displayCanvas
            }
            DAILY_PASS -> {
                isSettingType && ApplicationPreferences.getInstance().getFeatureConfig().dailyPass
            }
            else -> isSettingType
        }
    }

    /**
     * The when lists every entry with no else branch, so a new entry will not compile until it is
     * added here. REMIND is a setting type but still reports false.
     */
    fun resolveAlarmInfo(_alarmInfo: AlarmInfoResult.AlarmInfo): Boolean {
        return when (this) {
            NEW_TITLE -> _alarmInfo.newTitleAlarm
            UPDATE -> _alarmInfo.myAlarm
            EVENT -> _alarmInfo.eventAlarm
            CHALLENGE_UPDATE -> _alarmInfo.challengeAlarm
            BEST_COMMENT -> _alarmInfo.bestCommentAlarm
            REPLIES -> _alarmInfo.repliesAlarm
            DAILY_PASS -> _alarmInfo.dailyPassAlarm
            LONG_TIME,
            CHALLENGE_RISING_STAR,
            CHALLENGE_FAVORITE_COUNT,
            SLEEP_MODE,
            REMIND,
            STANDARD -> false
        }
    }

}
