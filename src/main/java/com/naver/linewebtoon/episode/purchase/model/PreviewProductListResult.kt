/*
 * Pairs an optional product list with a date, and both default to null.
 */
package com.naver.linewebtoon.episode.purchase.model

import java.util.Date

data class PreviewProductListResult(
    var productList: List<Product>? = null,
    var now: Date? = null
)
