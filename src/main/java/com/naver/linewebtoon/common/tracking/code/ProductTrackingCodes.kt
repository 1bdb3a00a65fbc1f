package com.naver.linewebtoon.common.tracking.code

/**
 * An episode bought with coins; a discounted product is sent under the sale name.
 */
class ProductTrackingCode(private val discounted: Boolean) {
    fun eventName(): String = if (discounted) "episode_purchase_sale" else "episode_purchase"
}

/**
 * The first episode this user bought with coins.
 */
class FirstPurchaseTrackingCode(private val discounted: Boolean) {
    fun eventName(): String = if (discounted) "episode_first_purchase_sale" else "episode_first_purchase"
}
