/*
 * Holds one sale unit's type, sale end, currency, price and ids; an unset price defaults to -1,
 * not 0.
 */
package com.naver.linewebtoon.episode.purchase.model

data class ProductInfo @JvmOverloads constructor(
    val saleUnitType: SaleUnitType = SaleUnitType.PREVIEW,
    val endSaleDate: Long = 0,
    val policyPriceCurrency: String = "",
    val policyPrice: Int = -1,

    val productId: String = "",
    val productSaleUnitId: String = "",
    val discounted: Boolean = false
)
