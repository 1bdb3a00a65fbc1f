/*
 * Lists the email notification categories, each with its preference key, and maps each one to the
 * matching flag of an EmailAlarmInfo.AlarmInfo. The companion splits the keys into two groups:
 * news and events on their own, and subscription updates together with best comments.
 */
package com.naver.linewebtoon.setting

import com.naver.linewebtoon.setting.email.model.EmailAlarmInfo

enum class EmailPushType(val preferenceKey: String) {
    SUBSCRIPTION_UPDATES("email_subscription_updates"),
    NEWS_EVENTS("email_news_events"),
    BEST_COMMENTS("email_best_comments");

    companion object {
        fun getNewsEventsKeys(): List<String> {
            return listOf(NEWS_EVENTS.preferenceKey)
        }

        fun getSubscriptionAndCommentKeys(): List<String>{
            return listOf(SUBSCRIPTION_UPDATES.preferenceKey, BEST_COMMENTS.preferenceKey)
        }
    }

    fun resolveAlarmInfo(_alarmInfo: EmailAlarmInfo.AlarmInfo): Boolean {
        return when (this) {
            SUBSCRIPTION_UPDATES -> _alarmInfo.subscriptionAlarm
            NEWS_EVENTS -> _alarmInfo.eventAlarm
            BEST_COMMENTS -> _alarmInfo.commentAlarm
        }
    }
}
