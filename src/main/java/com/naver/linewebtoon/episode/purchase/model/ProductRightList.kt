package com.naver.linewebtoon.episode.purchase.model

/**
 * Answer of the product right list request: the reader's rights on a title's products.
 */
data class ProductRightList(val rightList: List<ProductRight>? = null)
