/*
 * Event details returned with the issue page, covering redeemability, coin amounts, days until
 * expiry and any earlier redemption record.
 */
package com.naver.linewebtoon.event.model

data class CoinRedeemEvent(
        val eventNo: Int = 0,
        val eventName: String? = null,
        val headerText: String? = null,
        val canRedeem: Boolean = false,
        val redeemableCoinAmount: Int = 0,
        val promotionDaysToExpire: Int = 0,
        val redeemedInfo: CoinRedeemedInfo? = null,
)
