/*
 * Pairs an event with its item slot list; both default to empty values.
 */
package com.naver.linewebtoon.event.random.model

data class RandomCoinEventResult(
    val event: RandomCoinEvent = RandomCoinEvent(),
    val redeemableItemSlotList: List<RedeemableItem> = emptyList()
)
