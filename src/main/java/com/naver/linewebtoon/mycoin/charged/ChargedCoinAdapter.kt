/*
 * Paged list adapter for charged-coin history rows. Each row inflates its data-binding layout and
 * gets its PurchaseCoin as the binding item, while the private DiffCallback tells PagedListAdapter
 * which rows changed.
 */
package com.naver.linewebtoon.mycoin.charged

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.billing.model.PurchaseCoin
import com.naver.linewebtoon.event.ItemChargedCoinNeoBinding

class ChargedCoinAdapter : PagedListAdapter<PurchaseCoin, ChargedCoinAdapter.ViewHolder>(DiffCallback) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemChargedCoinNeoBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getItem's result is nullable and is handed to the binding as is.
        holder.binding.item = getItem(position)
        // Applies the binding now, so the row is laid out with this item rather than on the next
        // frame.
        holder.binding.executePendingBindings()
    }

    class ViewHolder(val binding: ItemChargedCoinNeoBinding) : RecyclerView.ViewHolder(binding.root)

    private object DiffCallback : DiffUtil.ItemCallback<PurchaseCoin>() {
        override fun areItemsTheSame(oldItem: PurchaseCoin, newItem: PurchaseCoin): Boolean =
            oldItem.purchaseNo == newItem.purchaseNo

        override fun areContentsTheSame(oldItem: PurchaseCoin, newItem: PurchaseCoin): Boolean = oldItem == newItem
    }
}
