/*
 * Two row kinds share the price fields, and the derived flags compare policyPrice with
 * policyCostPrice and with 0; BundleItem's defaults let a header be built with no arguments.
 */
package com.naver.linewebtoon.episode.purchase.dialog

import com.naver.linewebtoon.episode.purchase.model.BuyRequest

/**
 * A row of the bundles dialog: the single episode (BundleOptionItem) or a bundle of episodes
 * (BundleItem). A BundleItem with bundleId 0 and no requests is the section header.
 */
sealed class BundleListItem(
    val productSaleUnitId: String,
    val policyPrice: Int,
    val policyCostPrice: Int,
    val thumbnailImageUrl: String?,
    val title: String?
) {
    val price: Int
        get() = policyPrice

    /**
     * True whenever the two prices differ, in either direction: cost 100 with price 80 gives true,
     * while equal prices give false.
     */
    val discounted: Boolean
        get() = policyCostPrice != policyPrice

    val isForFree: Boolean
        get() = policyPrice == 0

    class BundleOptionItem(
        val productId: String,
        productSaleUnitId: String,
        policyPrice: Int,
        policyCostPrice: Int,
        thumbnailImageUrl: String?,
        title: String?
    ) : BundleListItem(productSaleUnitId, policyPrice, policyCostPrice, thumbnailImageUrl, title)

    class BundleItem(
        val bundleId: Int = 0,
        productSaleUnitId: String = "",
        policyPrice: Int = 0,
        policyCostPrice: Int = 0,
        thumbnailImageUrl: String? = null,
        title: String? = null,
        val discountPercentage: Int = 0,
        val buyRequestList: List<BuyRequest> = emptyList()
    ) : BundleListItem(productSaleUnitId, policyPrice, policyCostPrice, thumbnailImageUrl, title) {

        /**
         * Both conditions must hold: a BundleItem with bundleId 0 but buy requests, as
         * BundlePriceCalculator builds from a BundleOptionItem, is not a header.
         */
        val isHeader: Boolean
            get() = bundleId == 0 && buyRequestList.isEmpty()
    }
}
