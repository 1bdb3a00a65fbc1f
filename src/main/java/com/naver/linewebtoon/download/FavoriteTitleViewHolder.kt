package com.naver.linewebtoon.download

import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.event.SubscribedDownloadEditableItemBinding

/**
 * A subscribed title that can be picked for download; its selection key is its stable id.
 */
class FavoriteTitleViewHolder(val binding: SubscribedDownloadEditableItemBinding) :
    RecyclerView.ViewHolder(binding.root) {

    fun itemDetails(): ItemDetailsLookup.ItemDetails<Long> = object : ItemDetailsLookup.ItemDetails<Long>() {
        override fun getPosition(): Int = bindingAdapterPosition

        override fun getSelectionKey(): Long = itemId
    }
}
