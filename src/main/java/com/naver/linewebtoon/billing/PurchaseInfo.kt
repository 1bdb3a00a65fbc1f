package com.naver.linewebtoon.billing

/**
 * The purchase the shop has started, kept for tracking once the store answers. An item is named
 * by its coin amount in tracking; shouldTrackEvent is set for purchases started from the ticket
 * banner.
 */
data class PurchaseInfo(
    val itemId: String,
    val coinAmount: Int,
    val price: Double?,
    val currency: String?,
    val shouldTrackEvent: Boolean
) {
    val itemName: String
        get() = coinAmount.toString()
}
