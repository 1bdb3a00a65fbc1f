/*
 * Each request type carries a count and two millisecond durations, and keeps its request time
 * records as one string in AppPreferences stored under its own enum name.
 */
package com.naver.linewebtoon.common.network

import com.naver.linewebtoon.common.preference.AppPreferences
import java.util.concurrent.TimeUnit

enum class RequestLimitPolicy(
    val abuseRecognizeCount: Int,
    val abuseRecognizeMillis: Long,
    val requestLimitMillis: Long
) {
    /**
     * Both policies use a count of 5 and ten minutes (600000 ms) for each duration.
     */
    RedeemPromotionCode(
        5, TimeUnit.MINUTES.toMillis(10),
        TimeUnit.MINUTES.toMillis(10)
    ),
    EmailReset(
        5, TimeUnit.MINUTES.toMillis(10),
        TimeUnit.MINUTES.toMillis(10)
    );

    // Request time records are stored per policy, keyed by the policy name.
    fun readTimeRecords(): String = AppPreferences.instance.getTimeRecords(name)
    fun writeTimeRecords(value: String) {
        AppPreferences.instance.setTimeRecords(name, value)
    }
}
