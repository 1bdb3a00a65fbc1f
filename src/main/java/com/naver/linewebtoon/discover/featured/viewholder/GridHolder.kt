/*
 * Shows a list of canvas titles in a three-column grid inside a featured-page row. The
 * RecyclerView is wired to one ChallengeTitleListAdapter at construction, and bindTitles hands
 * each new list to that adapter.
 */
package com.naver.linewebtoon.discover.featured.viewholder

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.title.challenge.model.ChallengeTitle
import com.tidee.ironservice.R

/**
 * Canvas titles in a grid of three columns.
 */
class GridHolder(view: View) : GenreHolder(view) {
    private val adapter = ChallengeTitleListAdapter { genreName(it) }

    init {
        view.findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = GridLayoutManager(view.context, SPAN_COUNT)
            adapter = this@GridHolder.adapter
        }
    }

    /**
     * A null list is passed to submit unchanged.
     */
    fun bindTitles(titles: List<ChallengeTitle>?) {
        adapter.submit(titles)
    }

    companion object {
        private const val SPAN_COUNT = 3
    }
}
