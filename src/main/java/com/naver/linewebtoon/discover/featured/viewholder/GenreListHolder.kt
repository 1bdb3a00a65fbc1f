/*
 * Shows the canvas genres as a two-column grid of centered text cells. Each bind copies the values
 * of the map stored by bindGenres into items, in the map's insertion order, and refreshes the
 * inner adapter, so bindGenres must run first. A tap sends a CanvasTabMenu for the GENRE tab with
 * that genre's code to the view model's select.
 */
package com.naver.linewebtoon.discover.featured.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.canvas.model.CanvasTab
import com.naver.linewebtoon.canvas.model.CanvasTabMenu
import com.naver.linewebtoon.canvas.model.CanvasTabMenuViewModel
import com.naver.linewebtoon.title.challenge.model.ChallengeGenre
import com.tidee.ironservice.R
import io.reactivex.disposables.CompositeDisposable

/**
 * The genres of canvas as buttons; a tap opens the genre page of the canvas tab on that genre.
 */
class GenreListHolder(
    view: View,
    private val tabMenuViewModel: CanvasTabMenuViewModel,
    compositeDisposable: CompositeDisposable
) : GenreHolder(view) {
    private val items = ArrayList<ChallengeGenre>()

    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val textView = TextView(parent.context).apply {
                // Each cell fills its column's width and takes its height from
                // R.dimen.discover_genre_item_height.
                layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    parent.resources.getDimensionPixelSize(R.dimen.discover_genre_item_height)
                )
                gravity = android.view.Gravity.CENTER
            }
            // The cell is only the TextView, so an anonymous holder with no extra fields is
            // enough.
            return object : RecyclerView.ViewHolder(textView) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val genre = items[position]
            (holder.itemView as TextView).text = genre.name
            // The listener is set again on every bind, so a recycled cell opens the genre it now
            // shows.
            holder.itemView.setOnClickListener {
                tabMenuViewModel.select(CanvasTabMenu(CanvasTab.GENRE, genre.code))
            }
        }

        override fun getItemCount(): Int = items.size
    }

    init {
        view.findViewById<RecyclerView>(R.id.recycler_view).apply {
            // The grid and its adapter are wired once, when the holder is created, and are reused
            // across binds.
            layoutManager = GridLayoutManager(view.context, SPAN_COUNT)
            adapter = this@GenreListHolder.adapter
        }
    }

    /**
     * Shows the genres handed over by bindGenres.
     */
    fun bind(selectedGenre: String?) {
        items.clear()
        // genres is a LinkedHashMap filled by bindGenres, so the cells follow the order of the map
        // handed to bindGenres; until it has been called, the grid stays empty.
        items.addAll(genres.values)
        adapter.notifyDataSetChanged()
    }

    companion object {
        private const val SPAN_COUNT = 2
    }
}
