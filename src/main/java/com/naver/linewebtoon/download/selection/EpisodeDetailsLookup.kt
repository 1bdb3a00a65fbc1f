/*
 * Resolves a touch to the download row beneath it and keys that row by adapter position, the same
 * way EpisodeKeyProvider keys rows.
 */
package com.naver.linewebtoon.download.selection

import android.view.MotionEvent
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.widget.RecyclerView

/**
 * Finds the download row under a touch; its key is its position.
 */
class EpisodeDetailsLookup(private val recyclerView: RecyclerView) : ItemDetailsLookup<Long>() {
    override fun getItemDetails(event: MotionEvent): EpisodeItemDetails? {
        val view = recyclerView.findChildViewUnder(event.x, event.y) ?: return null
        val position = recyclerView.getChildViewHolder(view).bindingAdapterPosition
        // A child that is being removed or has a pending change has no position, so the touch
        // counts as landing on no item.
        if (position == RecyclerView.NO_POSITION) {
            return null
        }
        return EpisodeItemDetails(position, position.toLong())
    }
}
