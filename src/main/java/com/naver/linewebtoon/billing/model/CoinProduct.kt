/*
 * Describes a coin shop item: its price, currency, coin amounts and title. It also maps the raw
 * coinItemType string to the ItemType enum.
 */
package com.naver.linewebtoon.billing.model

import android.text.TextUtils

data class CoinProduct(
    var coinItemId: String? = null,
    var currency: String? = null,
    var price: Double? = null,
    var totalCoinAmount: Int = 0,
    var baseCoinAmount: Int = 0,
    var extraCoinAmount: Int = 0,
    var thumbUrl: String? = null,
    var coinRightType: String? = null,
    var title: String? = null,
    var coinItemType: String? = null
) {
    /**
     * The store's price text, set only for items the store confirmed.
     */
    var skuPrice: String? = null

    /**
     * Never returns null, because unknown or missing types become NORMAL.
     */
    fun findItemType() = ItemType.findByName(coinItemType)

    enum class ItemType {
        INAPP, NORMAL, EVENT, COIN_TRANS, COIN_EXPIRED;

        companion object {
            /**
             * Matching is exact and case-sensitive on the enum name. Null, or any string that is
             * not a name, such as "inapp", yields NORMAL.
             */
            fun findByName(itemType: String?): ItemType {
                return when (itemType) {
                    null -> NORMAL
                    else ->
                        values().firstOrNull { TextUtils.equals(it.name, itemType) }
                            ?: NORMAL
                }
            }
        }
    }
}
