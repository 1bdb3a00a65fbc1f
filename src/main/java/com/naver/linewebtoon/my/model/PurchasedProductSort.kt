/*
 * Two sort orders, each tied to a string resource for its label.
 */
package com.naver.linewebtoon.my.model

import com.tidee.ironservice.R

enum class PurchasedProductSort(val resId: Int) {
    LATEST(R.string.purchased_product_sort_latest),
    OLDEST(R.string.purchased_product_sort_oldest)
}
