package com.naver.linewebtoon.event.random

/**
 * One roulette slot: the amount text and whether it reads as a single coin. An empty slot has no
 * amount.
 */
class RedeemableRewardUi(
    private val amountLabel: String,
    private val isSingular: Boolean
) {
    fun amount(): String = amountLabel

    fun isSingle(): Boolean = isSingular

    companion object {
        fun empty(): RedeemableRewardUi = RedeemableRewardUi(amountLabel = "", isSingular = false)
    }
}
