/*
 * Paged list adapter for used-coin history rows. Each row inflates its data-binding layout,
 * receives its UsedCoin as the binding item and applies it at once, while the private DiffCallback
 * decides which rows PagedListAdapter treats as the same entry or as changed.
 */
package com.naver.linewebtoon.mycoin.used

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.billing.model.UsedCoin
import com.naver.linewebtoon.event.ItemUsedCoinBinding

class UsedCoinAdapter : PagedListAdapter<UsedCoin, UsedCoinAdapter.ViewHolder>(DiffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemUsedCoinBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.binding.item = getItem(position)
        holder.binding.executePendingBindings()
    }

    class ViewHolder(val binding: ItemUsedCoinBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * A used-coin entry has no id of its own; the time and the episode identify it.
     */
    private object DiffCallback : DiffUtil.ItemCallback<UsedCoin>() {
        /**
         * Two uses at the same time for the same episode title count as one item.
         */
        override fun areItemsTheSame(oldItem: UsedCoin, newItem: UsedCoin): Boolean =
            oldItem.usedYmdt == newItem.usedYmdt && oldItem.episodeTitle == newItem.episodeTitle

        /**
         * Only the amounts and the payment status are compared, so other changed fields do not
         * rebind a matched row.
         */
        override fun areContentsTheSame(oldItem: UsedCoin, newItem: UsedCoin): Boolean =
            oldItem.usedCoinAmount == newItem.usedCoinAmount && oldItem.paymentStatus == newItem.paymentStatus &&
                oldItem.refundmentCoinAmount == newItem.refundmentCoinAmount
    }
}
