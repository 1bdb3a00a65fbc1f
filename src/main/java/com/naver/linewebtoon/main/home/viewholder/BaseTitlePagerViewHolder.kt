/*
 * Sets up a horizontal RecyclerView that snaps one thumbnail at a time. When scrolling stops, it
 * reports the snapped position through changePage, and currentPage lets onChangedPage fire only
 * when the page actually changes. updateItems replaces the shared list and resets the page to 0.
 * The inner adapter and the click handler read that list only through the subclass's
 * position-based getters.
 */
package com.naver.linewebtoon.main.home.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.common.enums.TitleType
import com.naver.linewebtoon.episode.list.ChallengeEpisodeListActivity
import com.naver.linewebtoon.episode.list.EpisodeListActivity
import com.naver.linewebtoon.util.ImageBindingUtils
import com.tidee.ironservice.R

/**
 * A row of title thumbnails paged one at a time, with the texts of the page in front shown below
 * it. Subclasses say where each item's thumbnail, number and type come from and fill the texts in
 * onChangedPage.
 */
abstract class BaseTitlePagerViewHolder<T>(view: View) : RecyclerView.ViewHolder(view) {

    protected var list: List<T> = emptyList()
        private set

    protected val recyclerView: RecyclerView = view.findViewById(R.id.recycler_view)
    protected val titleName: TextView = view.findViewById(R.id.title_name)
    protected val subscribeCount: TextView = view.findViewById(R.id.subscribe_count)
    protected val description: TextView = view.findViewById(R.id.description)

    private val layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
    private val snapHelper = PagerSnapHelper()
    /**
     * NO_POSITION (-1) means no page has been reported for the current list yet, so the next valid
     * changePage call always goes through.
     */
    private var currentPage = RecyclerView.NO_POSITION
    private val adapter = ThumbnailAdapter()

    init {
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        snapHelper.attachToRecyclerView(recyclerView)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Only a settled scroll counts, since the snap target can still move while
                // dragging or settling; findSnapView may return null, and then nothing is
                // reported.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) return
                val snapView = snapHelper.findSnapView(layoutManager) ?: return
                changePage(layoutManager.getPosition(snapView))
            }
        })
    }

    abstract fun getThumbnailUrl(position: Int): String

    abstract fun getTitleNo(position: Int): Int

    abstract fun getTitleType(position: Int): TitleType

    abstract fun onChangedPage(position: Int)

    /**
     * Replaces the items and shows the first page.
     */
    open fun updateItems(items: List<T>?) {
        // A null list is treated as empty, which shows no thumbnails and triggers no onChangedPage
        // call.
        list = items ?: emptyList()
        adapter.notifyDataSetChanged()
        // Must be reset before changePage(0); otherwise a new list whose previous page was also 0
        // would skip onChangedPage and keep the old texts.
        currentPage = RecyclerView.NO_POSITION
        if (list.isNotEmpty()) {
            recyclerView.scrollToPosition(0)
            changePage(0)
        }
    }

    private fun changePage(position: Int) {
        // Skips a repeat of the page already shown and any position outside the list, such as a
        // stale snap position after the list shrank.
        if (position == currentPage || position !in list.indices) return
        currentPage = position
        onChangedPage(position)
    }

    private inner class ThumbnailAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val imageView = ImageView(parent.context).apply {
                // Width comes from a fixed dimension resource; the height follows the image
                // through adjustViewBounds.
                layoutParams = RecyclerView.LayoutParams(
                    parent.resources.getDimensionPixelSize(R.dimen.home_title_pager_thumbnail_width),
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                adjustViewBounds = true
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
            return object : RecyclerView.ViewHolder(imageView) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val imageView = holder.itemView as ImageView
            ImageBindingUtils.loadImage(imageView, getThumbnailUrl(position), R.drawable.thumbnail_default)
            imageView.setOnClickListener { view ->
                val pos = holder.adapterPosition
                if (pos !in list.indices) return@setOnClickListener
                // CHALLENGE titles open ChallengeEpisodeListActivity, and every other type opens
                // EpisodeListActivity.
                when (getTitleType(pos)) {
                    TitleType.CHALLENGE -> ChallengeEpisodeListActivity.start(view.context, getTitleNo(pos))
                    else -> EpisodeListActivity.start(view.context, getTitleNo(pos))
                }
            }
        }

        override fun getItemCount(): Int = list.size
    }
}
