package com.naver.linewebtoon.billing

import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.billing.model.CoinProduct
import com.naver.linewebtoon.event.CoinshopPurchaseItemBinding

/**
 * One coin item of the shop. A tap on the row reports the row's position to the adapter, which
 * starts the purchase.
 */
class PurchaseItemHolder(
    private val binding: CoinshopPurchaseItemBinding,
    onClick: (Int) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.root.setOnClickListener {
            val position = bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) {
                onClick(position)
            }
        }
    }

    fun bind(item: CoinProduct) {
        binding.item = item
        binding.executePendingBindings()
    }
}
