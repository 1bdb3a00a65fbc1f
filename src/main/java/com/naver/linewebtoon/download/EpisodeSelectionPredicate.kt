/*
 * Decides for the selection tracker whether multi-select is allowed and whether a key may change
 * state. Each time the tracker asks about multi-select, it also reports a click on the item held
 * in the shared Ref.
 */
package com.naver.linewebtoon.download

import androidx.recyclerview.selection.SelectionTracker
import com.naver.linewebtoon.download.selection.EpisodeItemDetails
import com.naver.linewebtoon.download.selection.SelectEvent
import kotlin.jvm.internal.Ref

class EpisodeSelectionPredicate(
    private val adapter: EpisodeDownloadItemListAdapter,
    private val ref: Ref.ObjectRef<EpisodeItemDetails?>,
) : SelectionTracker.SelectionPredicate<Long>() {
    override fun canSelectMultiple(): Boolean {
        // ref.element may be null here; the event carries whatever the touch listener last
        // recorded.
        adapter.onClick(SelectEvent.ClickEvent(ref.element)) {
            ref.element = null // consume
        }
        return true
    }

    override fun canSetStateAtPosition(position: Int, nextState: Boolean): Boolean = true
    override fun canSetStateForKey(key: Long, nextState: Boolean): Boolean {
        // The key is a position, so it is narrowed to Int and checked against the adapter's items.
        return EpisodeDownloadItemListAdapter.run { adapter.isSelectableAt(key.toInt()) }
    }
}
