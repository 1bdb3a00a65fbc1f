/*
 * Feeds a grid of genre cells from the view model's genres LiveData. One header cell sits at
 * position 0, and every genre is shifted down by one. The adapter subscribes in its constructor,
 * so it follows the owner's lifecycle and redraws all cells whenever a new list arrives. Tapping a
 * genre cell launches the ranking screen with that genre's code.
 */
package com.naver.linewebtoon.search

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.title.genre.model.Genre
import com.naver.linewebtoon.webtoon.rank.WebtoonRankingActivity
import com.tidee.ironservice.R

/**
 * The genre shortcuts shown before a query is typed: a header, then one cell per genre. A genre
 * opens the ranking of that genre.
 */
class SearchGenreAdapter(
    lifecycleOwner: LifecycleOwner,
    viewModel: SearchViewModel
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val genres = ArrayList<Genre>()

    init {
        // Replaces the whole copy and redraws every cell, since no per-item difference is
        // computed.
        viewModel.genres.observe(lifecycleOwner) { list ->
            genres.clear()
            genres.addAll(list)
            notifyDataSetChanged()
        }
    }

    override fun getItemViewType(position: Int): Int =
        if (position == HEADER_POSITION) VIEW_TYPE_HEADER else VIEW_TYPE_GENRE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val textView = TextView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                parent.resources.getDimensionPixelSize(R.dimen.search_genre_item_height)
            )
            gravity = if (viewType == VIEW_TYPE_HEADER) Gravity.CENTER_VERTICAL else Gravity.CENTER
        }
        return object : RecyclerView.ViewHolder(textView) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val textView = holder.itemView as TextView
        if (position == HEADER_POSITION) {
            textView.setText(R.string.genres)
            return
        }
        // Position 3 maps to genres[2], because position 0 is the header.
        val genre = genres[position - 1]
        textView.text = genre.name
        textView.setOnClickListener { WebtoonRankingActivity.launch(it.context, genre.code) }
    }

    /**
     * An empty list gives no items at all, so the header never shows alone; five genres give six
     * items.
     */
    override fun getItemCount(): Int = if (genres.isEmpty()) 0 else genres.size + 1

    companion object {
        const val HEADER_POSITION = 0
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_GENRE = 1
    }
}
