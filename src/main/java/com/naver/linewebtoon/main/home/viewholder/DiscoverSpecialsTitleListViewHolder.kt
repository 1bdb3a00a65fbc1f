/*
 * Shows one home pick as a name above a horizontal list of challenge titles and keeps that list's
 * scroll position per item. bind copies the item's titles and pool type into the nested adapter,
 * refreshes it, then scrolls to the item's saved position and offset. getFirstVisiblePosition and
 * getScrollOffset read the current position back in the same units, so it can be stored on the
 * item before the holder is reused.
 */
package com.naver.linewebtoon.main.home.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.common.widget.ItemMarginDecoration
import com.naver.linewebtoon.episode.list.ChallengeEpisodeListActivity
import com.naver.linewebtoon.event.HomeSectionTitleListItemBinding
import com.naver.linewebtoon.main.model.HomeChallengePickItem
import com.naver.linewebtoon.title.challenge.model.ChallengeTitle
import com.naver.linewebtoon.util.ImageBindingUtils
import com.naver.linewebtoon.util.ViewClickUtils
import com.tidee.ironservice.R
import java.util.Locale

class DiscoverSpecialsTitleListViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val pickNameView = view.findViewById<TextView>(R.id.pick_name)
    private val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)

    /**
     * One adapter per holder, kept across binds; its title list is cleared and refilled in place.
     */
    private val adapter = DiscoverSpecialsRecyclerViewAdapter()

    init {
        recyclerView.setHasFixedSize(true)
        recyclerView.addItemDecoration(
            ItemMarginDecoration(
                recyclerView.context,
                R.dimen.webtoon_title_item_margin
            )
        )
        recyclerView.adapter = adapter
    }

    fun bind(item: HomeChallengePickItem?) {
        item ?: return

        pickNameView.text = item.pickName

        adapter.apply {
            poolType = item.poolType
            titles.clear()
            titles.addAll(item.challengeTitles)
            notifyDataSetChanged()
        }

        // 저장해 둔 스크롤 위치 복원
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
        // Runs after the data refresh so the position refers to the new titles. The offset is
        // measured from the padded start edge, matching getScrollOffset: position 3 with offset
        // -24 puts item 3's decorated left edge 24px before the padding.
        layoutManager?.scrollToPositionWithOffset(
            item.firstVisiblePosition,
            item.firstVisibleOffset
        )
    }

    /**
     * 첫 번째로 보이는 아이템의 왼쪽 위치에서 RecyclerView 의 왼쪽 padding 을 뺀 값
     */
    fun getScrollOffset(): Int = ((recyclerView.layoutManager as? LinearLayoutManager)?.run {
        val firstVisiblePosition = findFirstVisibleItemPosition()
        // When the first visible position has no laid-out view, as with an empty list, this return
        // leaves getScrollOffset itself with 0, so the padding is not subtracted.
        val firstView = findViewByPosition(firstVisiblePosition) ?: return 0

        // Example: decorated left 40 and paddingLeft 16 give 24; a card partly scrolled off, with
        // left -30, gives -46.
        getDecoratedLeft(firstView)
    } ?: 0) - recyclerView.paddingLeft

    fun getFirstVisiblePosition(): Int {
        return (recyclerView.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition()
            ?: 0
    }

    class DiscoverSpecialsRecyclerViewAdapter() :
        RecyclerView.Adapter<DiscoverSpecialsRecyclerViewAdapter.BindingViewHolder>() {
        class BindingViewHolder(val binding: HomeSectionTitleListItemBinding) :
            RecyclerView.ViewHolder(binding.root)

        val titles = mutableListOf<ChallengeTitle>()

        /**
         * Read when a row is clicked, not when it is bound, so the event name follows the most
         * recent bind.
         */
        var poolType: String? = null

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): BindingViewHolder {
            return BindingViewHolder(
                DataBindingUtil.inflate(
                    LayoutInflater.from(parent.context),
                    R.layout.home_section_horizontal_title_list_item,
                    parent,
                    false
                )
            )
        }

        override fun getItemCount(): Int {
            return titles.size
        }

        override fun onBindViewHolder(
            holder: BindingViewHolder,
            position: Int
        ) {
            val item = titles[position]

            holder.binding.apply {
                this.title = item.titleName
                this.genre = item.representGenre
                ImageBindingUtils.loadImage(
                    this.titleThumbnail,
                    item.thumbnail,
                    R.drawable.thumbnail_default
                )
                // Clicks are throttled with a 1000 ms window. The event name is "Dscvr_" plus the
                // lower-cased pool type, so "NEW" gives Dscvr_new. A null or empty pool type sends
                // no event but still opens the episode list.
                ViewClickUtils.setOnThrottledClickListener(root, 1000L) { view ->
                    view ?: return@setOnThrottledClickListener
                    poolType?.takeIf { it.isNotEmpty() }?.let {
                        GaTracker.sendEvent(
                            GaTracker.category,
                            "Dscvr_${it.lowercase(Locale.getDefault())}"
                        )
                    }
                    ChallengeEpisodeListActivity.start(
                        view.context,
                        item.titleNo
                    )
                }

                // Applies the title and genre bindings immediately, so a recycled row doesn't show
                // the previous title for a frame.
                executePendingBindings()
            }
        }
    }
}
