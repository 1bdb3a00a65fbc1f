package com.naver.linewebtoon.common.tracking.params

/**
 * The event of a started coin purchase; build gives its name, or null when its tracking is off.
 */
class PurchaseEventParams(private val trackingEnabled: Boolean) {
    fun build(): String? = if (trackingEnabled) "coin_purchase_start" else null
}

/**
 * The event of the first coin purchase this user started.
 */
class FirstPurchaseEventParams(private val trackingEnabled: Boolean) {
    fun build(): String? = if (trackingEnabled) "coin_first_purchase_start" else null
}
