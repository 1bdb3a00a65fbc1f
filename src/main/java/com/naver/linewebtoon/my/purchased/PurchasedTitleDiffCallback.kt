/*
 * Diffs purchased-title rows: titleNo decides whether two rows are the same item, and equals on
 * the whole object decides whether the row must rebind.
 */
package com.naver.linewebtoon.my.purchased

import androidx.recyclerview.widget.DiffUtil
import com.naver.linewebtoon.my.model.PurchasedTitle

object PurchasedTitleDiffCallback : DiffUtil.ItemCallback<PurchasedTitle>() {
    override fun areItemsTheSame(oldItem: PurchasedTitle, newItem: PurchasedTitle): Boolean =
        oldItem.titleNo == newItem.titleNo

    override fun areContentsTheSame(oldItem: PurchasedTitle, newItem: PurchasedTitle): Boolean = oldItem == newItem
}
