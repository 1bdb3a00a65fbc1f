package com.naver.linewebtoon.setting.push

import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Converts sleep-mode hours between the device's time zone and the push server's (Asia/Seoul).
 */
object PushAlarmHelper {

    private const val SERVER_TIME_ZONE = "Asia/Seoul"

    /**
     * Hours to add to a device-local hour to get the server's hour, for example 9 on a device in
     * UTC (minutes of half-hour zones are dropped).
     */
    @JvmStatic
    fun getOffset(): Int {
        val now = System.currentTimeMillis()
        val serverOffset = TimeZone.getTimeZone(SERVER_TIME_ZONE).getOffset(now)
        val localOffset = TimeZone.getDefault().getOffset(now)
        return TimeUnit.MILLISECONDS.toHours((serverOffset - localOffset).toLong()).toInt()
    }

    /**
     * Brings an hour back into 0 to 23: 25 becomes 1 and -2 becomes 22.
     */
    @JvmStatic
    fun normalizeHour(hour: Int): Int = ((hour % 24) + 24) % 24
}
