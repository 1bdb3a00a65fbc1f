package com.naver.linewebtoon.common.tracking

/**
 * Screens that reading and product events are reported under.
 */
enum class TrackingScreens {
    WebtoonRead,
    ChallengeRead,
    Product;

    fun trackingName(): String = name
}
