/*
 * Adapts a list of download items to a RecyclerView whose selection is run by a SelectionTracker
 * keyed by item position. A shared Ref holds the item details captured on touch-down by
 * TouchInterceptor. EpisodeSelectionPredicate and SelectionChangeObserver read that Ref to send
 * click, select or deselect events to onClick, whose processed callback clears it. Each selection
 * passes through isSelectable. During showPauseState a temporary pausedEpisodeNo lets the paused
 * episode pass that check, and replacing items carries the selection over by episode number.
 */
package com.naver.linewebtoon.download

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.selection.OperationMonitor
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieCompositionFactory
import com.naver.linewebtoon.download.model.DownloadItem
import com.naver.linewebtoon.download.model.DownloaderProgressUiModel
import com.naver.linewebtoon.download.model.remainDownloadEpisodeNoList
import com.naver.linewebtoon.download.selection.EpisodeDetailsLookup
import com.naver.linewebtoon.download.selection.EpisodeItemDetails
import com.naver.linewebtoon.download.selection.EpisodeKeyProvider
import com.naver.linewebtoon.download.selection.SelectEvent
import com.naver.linewebtoon.event.ItemDownloadBinding
import com.naver.linewebtoon.util.click
import com.naver.webtoon.toonviewer.util.isTrue
import com.tidee.ironservice.R
import kotlin.jvm.internal.Ref

/**
 * recyclerviewBinder is called once during construction with this adapter, before selectionTracker
 * is assigned, and must return the RecyclerView the tracker is built on.
 */
class EpisodeDownloadItemListAdapter(
    recyclerviewBinder: (EpisodeDownloadItemListAdapter) -> RecyclerView,
    onChangedSelection: (Int) -> Unit,
    val onClick: (SelectEvent, processed: () -> Unit) -> Unit,
) : RecyclerView.Adapter<EpisodeDownloadItemViewHolder>() {
    init {
        // Kept in init because setHasStableIds throws once the adapter has observers; getItemId
        // supplies each position as its id.
        setHasStableIds(true)
    }

    var items: List<DownloadItem> = listOf()
        set(value) {
            // Read before field is replaced, because the tracker keys are indices into the old
            // list.
            val selectedEpisodeNoList = getSelectedEpisodeNoList()
            selectionTracker.clearSelection()
            field = value
            // Keys are positions, so after a swap the selected episodes are selected again at
            // their indices in the new list.
            notifyDataSetChanged()
            // Example: an old list of episodes 5, 6, 7 with key 1 selected gives [6]; in a new
            // list 6, 7 this loop selects key 0. Every select passes the predicate, so an episode
            // that is no longer selectable stays unselected.
            value.forEachIndexed { index, item ->
                if (selectedEpisodeNoList.contains(item.episodeNo())) {
                    selectionTracker.select(index.toLong())
                }
            }
        }

    private val recyclerview = recyclerviewBinder (this)
    /**
     * Shared with the touch listener, predicate, observer and monitor listener; it holds the last
     * touched item until an onClick processed callback sets it back to null.
     */
    private val ref = Ref.ObjectRef<EpisodeItemDetails?>().apply {
        element = null
    }
    private val selectionTracker = recyclerview.let { rv ->
        val detailsLookup = EpisodeDetailsLookup(recyclerView = rv)
        // Added before build() so it records the touched item in ref before the tracker's own
        // listeners handle the same event.
        rv.addOnItemTouchListener(TouchInterceptor(ref, detailsLookup))
        val tracker = SelectionTracker.Builder(
            "download-selection",
            rv,
            EpisodeKeyProvider(),
            detailsLookup,
            StorageStrategy.createLongStorage()
        ).withOperationMonitor(OperationMonitor().apply {
            addListener(MonitorChangeListener(this, this@EpisodeDownloadItemListAdapter, ref))
        })
        .withSelectionPredicate(EpisodeSelectionPredicate(this, ref))
        .build()
        tracker.addObserver(SelectionChangeObserver(tracker, this, ref, onChangedSelection))
        tracker
    }

    /**
     * Mirrors OperationMonitor.isStarted; MonitorChangeListener writes it on each monitor change.
     */
    var started: Boolean = false

    fun clearSelection() {
        selectionTracker.clearSelection()
    }

    fun getSelectedEpisodeNoList(): List<Int> {
        // Keys are positions, so each key indexes items directly.
        return selectionTracker.selection.toList().map { items[it.toInt()].episodeNo() }
    }

    override fun getItemCount(): Int = items.size
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun onBindViewHolder(holder: EpisodeDownloadItemViewHolder, position: Int) {
        val item = items[position]
        with (holder.binding) {
            this.item = item
            holder.bindProgress()
            // Activated state mirrors selection so state-based drawables can show it.
            holder.itemView.isActivated = selectionTracker.isSelected(position.toLong())
            executePendingBindings()
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): EpisodeDownloadItemViewHolder {
        val binding = ItemDownloadBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return EpisodeDownloadItemViewHolder(binding).also { vh ->
            val context = vh.binding.root.context
            // The composition loads asynchronously; the listener sizes it and sets it on this
            // holder's progress view when it is ready.
            val composition = LottieCompositionFactory.fromRawRes(context, R.raw.lottie_download_progress)
            composition.addListener(ProgressCompositionListener(vh, context))
            vh.itemView.click {
                val item = vh.binding.item
                // A null item or an unselectable state makes isTrue false and the click is
                // ignored; otherwise the predicate is still consulted for the position.
                if ((item?.isSelectableState()).isTrue()) {
                    selectionTracker.select(vh.adapterPosition.toLong())
                }
            }
        }
    }

    fun selectEpisodes(episodeNoList: List<Int>) {
        applySelection(episodeNoList)
    }

    /**
     * Clears the selection, then selects each item whose episode number is listed, subject to the
     * predicate.
     */
    private fun applySelection(
        episodeNoList: List<Int>
    ) {
        clearSelection()
        items.forEachIndexed { index, item ->
            item.setPauseState(pausedEpisodeNo)
            if (episodeNoList.contains(item.episodeNo())) {
                selectionTracker.select(index.toLong())
            }
        }
    }

    fun showPauseState(uiModel: DownloaderProgressUiModel.Pause) {
        val pausedEpisode = uiModel.titleDownload.currentDownloadEpisode
        // Example: a paused current episode 12 makes episode 12 pass isSelectable in the pass
        // below even if its state is not selectable; no current episode gives -1, which matches
        // nothing.
        pausedEpisodeNo = pausedEpisode?.episodeNo ?: -1
        applySelection(
            episodeNoList = uiModel.titleDownload.remainDownloadEpisodeNoList
        )
        // Reset so the exception applies only during this one pass.
        pausedEpisodeNo = -1
    }

    private var pausedEpisodeNo: Int = -1
    private fun isSelectable(position: Int): Boolean {
        // 일시중지된 에피소드는 상태와 관계없이 선택 가능
        val item = items[position]
        if (item.episodeNo() == pausedEpisodeNo) {
            return true
        }
        return item.isSelectableState()
    }

    companion object {
        /**
         * Lets EpisodeSelectionPredicate reach the private isSelectable; callers bring the
         * companion into scope, as with run.
         */
        fun EpisodeDownloadItemListAdapter.isSelectableAt(position: Int) = isSelectable(position)
    }
}
