/*
 * One item slot: an amount and a type name, defaulting to UNKNOWN.
 */
package com.naver.linewebtoon.event.random.model

data class RedeemableItem(
    val amount: Int = 0, val type: String = RedeemableItemType.UNKNOWN.name
)
