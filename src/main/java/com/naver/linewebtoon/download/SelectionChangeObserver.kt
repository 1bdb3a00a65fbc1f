/*
 * On each selection change, reports to onClick whether the touched item held in the shared Ref is
 * now selected or deselected. It then passes the current selection count to onChangedSelection.
 */
package com.naver.linewebtoon.download

import androidx.recyclerview.selection.SelectionTracker
import com.naver.linewebtoon.download.selection.EpisodeItemDetails
import com.naver.linewebtoon.download.selection.SelectEvent
import kotlin.jvm.internal.Ref

class SelectionChangeObserver(
    private val tracker: SelectionTracker<Long>,
    private val adapter: EpisodeDownloadItemListAdapter,
    private val ref: Ref.ObjectRef<EpisodeItemDetails?>,
    private val onChangedSelection: (Int) -> Unit
) :
    SelectionTracker.SelectionObserver<Long>() {
    override fun onSelectionChanged() {
        // Only touch-started changes carry an item; changes from code leave ref null and skip the
        // event.
        ref.element?.let {
            adapter.onClick(
                if (tracker.selection.contains(it.selectionKey)) SelectEvent.SelectedEvent(
                    it
                )
                else
                    SelectEvent.DeselectedEvent(it)
            ) {
                ref.element = null
            }
        }
        // Called for every change, including ones without a touched item.
        onChangedSelection(tracker.selection.size())
    }
}
