/*
 * Wraps a list of purchased product results; the list may be null.
 */
package com.naver.linewebtoon.my.model

data class PurchasedProductListResult(
    var purchasedProductList: List<PurchasedProductResult>? = null,
)
