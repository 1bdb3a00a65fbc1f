package com.naver.linewebtoon.common.tracking

/**
 * Where a title was added to the favorites from.
 */
enum class SubscriptionSource(val value: String) {
    Viewer("viewer")
}
