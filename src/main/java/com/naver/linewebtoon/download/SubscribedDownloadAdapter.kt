/*
 * Lists subscribed titles and lets the user pick them through a SelectionTracker keyed by title
 * number. The tracker is attached after construction with bindTracker. Until then, binding marks
 * no row selected, and the select and query methods do nothing or return empty. Selection is shown
 * through each row's activated state, and selectedItems maps the tracker's keys back to items.
 */
package com.naver.linewebtoon.download

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.naver.linewebtoon.download.model.SubscribedDownloadItem
import com.naver.linewebtoon.event.SubscribedDownloadEditableItemBinding

/**
 * Subscribed titles whose latest episode can be downloaded. Rows are picked through the selection
 * tracker; a title's stable id is its number.
 */
class SubscribedDownloadAdapter(private val lifecycleOwner: LifecycleOwner) :
    ListAdapter<SubscribedDownloadItem, FavoriteTitleViewHolder>(DiffCallback()) {

    private var tracker: SelectionTracker<Long>? = null

    init {
        // Stable ids let the tracker keep its keys across list changes; getItemId makes each id
        // the title number.
        setHasStableIds(true)
    }

    fun bindTracker(tracker: SelectionTracker<Long>) {
        this.tracker = tracker
    }

    override fun getItemId(position: Int): Long = getItem(position).favoriteTitle.titleNo.toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoriteTitleViewHolder =
        FavoriteTitleViewHolder(
            SubscribedDownloadEditableItemBinding.inflate(LayoutInflater.from(parent.context), parent, false).also {
                // Gives the row binding a lifecycle so it can observe LiveData.
                it.lifecycleOwner = lifecycleOwner
            }
        )

    override fun onBindViewHolder(holder: FavoriteTitleViewHolder, position: Int) {
        holder.binding.item = getItem(position)
        holder.binding.executePendingBindings()
        holder.itemView.isActivated = tracker?.isSelected(getItemId(position)) == true
    }

    fun selectAll() {
        val tracker = tracker ?: return
        for (position in 0 until itemCount) {
            tracker.select(getItemId(position))
        }
    }

    fun deselectAll() {
        tracker?.clearSelection()
    }

    fun selectPositions(positions: List<Int>) {
        val tracker = tracker ?: return
        // Out-of-range positions are dropped: with three rows, [0, 5, -1] selects only row 0.
        positions.filter { it in 0 until itemCount }.forEach { tracker.select(getItemId(it)) }
    }

    fun selectedItems(): List<SubscribedDownloadItem> {
        val tracker = tracker ?: return emptyList()
        // Returns items in list order, not selection order; selected keys missing from the current
        // list are left out.
        return currentList.filter { tracker.isSelected(it.favoriteTitle.titleNo.toLong()) }
    }

    private class DiffCallback : DiffUtil.ItemCallback<SubscribedDownloadItem>() {
        override fun areItemsTheSame(oldItem: SubscribedDownloadItem, newItem: SubscribedDownloadItem): Boolean =
            oldItem.favoriteTitle.titleNo == newItem.favoriteTitle.titleNo

        /**
         * Only the episode, author and title name count as changed content; a change in any other
         * field does not rebind the row.
         */
        override fun areContentsTheSame(oldItem: SubscribedDownloadItem, newItem: SubscribedDownloadItem): Boolean =
            oldItem.episodeNo == newItem.episodeNo && oldItem.author == newItem.author &&
                oldItem.favoriteTitle.titleName == newItem.favoriteTitle.titleName
    }
}
