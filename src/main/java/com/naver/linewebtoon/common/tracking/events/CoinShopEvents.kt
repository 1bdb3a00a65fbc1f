package com.naver.linewebtoon.common.tracking.events

/**
 * A view of the coin shop; opened from a discount page, it is sent under the sale name.
 */
class CoinShopViewEvent(private val discounted: Boolean) {
    fun eventName(): String = if (discounted) "coinshop_view_sale" else "coinshop_view"
}

/**
 * The first view of the coin shop by this user.
 */
class CoinShopFirstViewEvent(private val discounted: Boolean) {
    fun eventName(): String = if (discounted) "coinshop_first_view_sale" else "coinshop_first_view"
}

/**
 * A coin purchase that completed.
 */
enum class PurchaseEvent(private val eventName: String) {
    DEFAULT("coin_purchase_complete");

    fun eventName(): String = eventName
}
