package com.naver.linewebtoon.common.tracking.event

/**
 * The paid product list of an episode list was opened; a list with discounted products is sent under the sale name.
 */
class ProductListExpansionEvent(private val hasDiscounted: Boolean) {
    fun getEventName(): String = if (hasDiscounted) "product_list_open_sale" else "product_list_open"
}
