package com.naver.linewebtoon.billing.model

/**
 * The coin shop's items with its banners. The shop uses the ticket banner when the store knows
 * the ticket, and the normal banner otherwise.
 */
data class CoinItemListResult(
    var coinItemList: List<CoinProduct>? = null,
    var coinShopBanner: CoinShopBanner? = null,
    var normalBanner: NormalBanner? = null
)
