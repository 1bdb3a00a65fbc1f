/*
 * Lets DiffUtil match coin event titles across list updates by title number and redraw a matched
 * title only when the items differ by equals.
 */
package com.naver.linewebtoon.event

import androidx.recyclerview.widget.DiffUtil
import com.naver.linewebtoon.event.model.CoinEventIssuePageTitle

/**
 * Titles are the same item when their title numbers match.
 */
object CoinEventTitleDiffCallback : DiffUtil.ItemCallback<CoinEventIssuePageTitle>() {

    override fun areItemsTheSame(oldItem: CoinEventIssuePageTitle, newItem: CoinEventIssuePageTitle): Boolean =
        oldItem.titleNo == newItem.titleNo

    /**
     * DiffUtil asks this only for pairs that areItemsTheSame matched.
     */
    override fun areContentsTheSame(oldItem: CoinEventIssuePageTitle, newItem: CoinEventIssuePageTitle): Boolean =
        oldItem == newItem
}
