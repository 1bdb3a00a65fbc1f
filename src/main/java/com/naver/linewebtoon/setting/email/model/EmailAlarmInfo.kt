package com.naver.linewebtoon.setting.email.model

/**
 * 이메일 알림 수신정보 응답
 *
 * @property alarmInfo 수신정보
 * @property supportLanguage 현재 언어가 이메일 알림을 지원하는지 여부
 */
class EmailAlarmInfo(
    val alarmInfo: AlarmInfo? = null,
    val supportLanguage: Boolean = false
) {
    /**
     * 이메일 알림 수신정보
     */
    class AlarmInfo(
        val email: String? = null,
        val subscriptionAlarm: Boolean = false,
        val eventAlarm: Boolean = false,
        val commentAlarm: Boolean = false
    )
}
