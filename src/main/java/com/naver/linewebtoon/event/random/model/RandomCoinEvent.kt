/*
 * Holds one random coin event's details; every field has a default, so it can be built without
 * arguments.
 */
package com.naver.linewebtoon.event.random.model

import com.naver.linewebtoon.event.model.CoinRedeemedInfo

data class RandomCoinEvent(
    val eventNo: Int = 0,
    val eventName: String = "",
    val headerText: String? = null,
    val redeemedInfo: CoinRedeemedInfo? = null,
    val canRedeem: Boolean = false,
    val promotionDaysToExpire: Int = 0
)
