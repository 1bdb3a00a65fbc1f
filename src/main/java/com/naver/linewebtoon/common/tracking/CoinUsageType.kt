package com.naver.linewebtoon.common.tracking

/**
 * How coins were used on an episode, as reported with its purchase.
 */
enum class CoinUsageType(private val code: String) {
    Preview("preview"),
    Purchase("purchase");

    fun code(): String = code
}
