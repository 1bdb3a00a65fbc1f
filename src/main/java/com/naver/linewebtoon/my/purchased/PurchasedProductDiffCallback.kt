package com.naver.linewebtoon.my.purchased

import androidx.recyclerview.widget.DiffUtil
import com.naver.linewebtoon.my.model.PurchasedProduct

/**
 * Read marks are LiveData inside the item and update on their own, so they are left out here.
 */
object PurchasedProductDiffCallback : DiffUtil.ItemCallback<PurchasedProduct>() {
    override fun areItemsTheSame(oldItem: PurchasedProduct, newItem: PurchasedProduct): Boolean =
        oldItem.titleNo == newItem.titleNo && oldItem.episodeNo == newItem.episodeNo

    override fun areContentsTheSame(oldItem: PurchasedProduct, newItem: PurchasedProduct): Boolean =
        oldItem.episodeTitleName == newItem.episodeTitleName &&
            oldItem.thumbnailImageUrl == newItem.thumbnailImageUrl &&
            oldItem.useStartYmdt == newItem.useStartYmdt &&
            oldItem.rightInfo == newItem.rightInfo
}
