package com.naver.linewebtoon.setting.email.model

/**
 * 알림 수신정보를 캡슐화하는 클라스
 */
class AlarmInfoResult(val alarmInfo: AlarmInfo? = null) {
    /**
     * 알림 수신정보
     */
    class AlarmInfo(
        val newTitleAlarm: Boolean = false,
        val myAlarm: Boolean = false,
        val eventAlarm: Boolean = false,
        val challengeAlarm: Boolean = false,
        val repliesAlarm: Boolean = false,
        val bestCommentAlarm: Boolean = false,
        val dailyPassAlarm: Boolean = false,
        val sleep: Boolean = false,
        val sleepStart: Int = 0,
        val sleepEnd: Int = 0)
}
