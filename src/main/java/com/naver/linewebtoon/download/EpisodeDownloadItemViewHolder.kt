package com.naver.linewebtoon.download

import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.event.ItemDownloadBinding

/**
 * A row of the downloader list.
 */
class EpisodeDownloadItemViewHolder(val binding: ItemDownloadBinding) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Shows the bound item's download state on the progress animation at once.
     */
    fun bindProgress() {
        binding.invalidateAll()
        binding.executePendingBindings()
    }
}
