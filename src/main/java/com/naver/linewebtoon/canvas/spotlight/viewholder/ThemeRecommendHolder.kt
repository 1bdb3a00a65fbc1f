/*
 * Shows a theme's name above its titles in a horizontal list whose adapter is given a lambda
 * calling the inherited genreName. The theme's colour replaces the background when it parses;
 * otherwise a fresh copy of the layout's own background is restored.
 */
package com.naver.linewebtoon.canvas.spotlight.viewholder

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.discover.featured.viewholder.ChallengeTitleListAdapter
import com.naver.linewebtoon.discover.featured.viewholder.GenreHolder
import com.naver.linewebtoon.discover.model.ThemeRecommend
import com.tidee.ironservice.R

/**
 * A themed recommendation of the canvas home: the theme name over its titles, on the theme's
 * background colour. A theme that is not exposed hides the row.
 */
class ThemeRecommendHolder(view: View) : GenreHolder(view) {
    private val nameView: TextView? = view.findViewById(R.id.title)
    /**
     * The constant state is kept so that each bind can create a new drawable instead of reusing
     * one instance.
     */
    private val defaultBackground = view.background?.constantState
    private val adapter = ChallengeTitleListAdapter { genreName(it) }

    init {
        view.findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
            adapter = this@ThemeRecommendHolder.adapter
        }
    }

    fun bindRecommend(themeRecommend: ThemeRecommend?) {
        if (themeRecommend == null || !themeRecommend.isExposure) {
            itemView.visibility = View.GONE
            // Clearing the inner list stops a hidden row from holding an earlier theme's titles.
            adapter.submit(null)
            return
        }
        itemView.visibility = View.VISIBLE
        nameView?.text = themeRecommend.name
        val backgroundColor = themeRecommend.backgroundColor?.let { color ->
            runCatching { Color.parseColor(if (color.startsWith("#")) color else "#$color") }
                .getOrNull()
        }
        if (backgroundColor != null) {
            itemView.setBackgroundColor(backgroundColor)
        } else {
            // Restoring the layout background undoes a colour set for an earlier theme on this
            // recycled row.
            itemView.background = defaultBackground?.newDrawable()
        }
        adapter.submit(themeRecommend.recommendTitleList)
    }
}
