/*
 * Shows every webtoon match as a plain list of title rows, with no headers or "see more" rows, and
 * an empty view when the list is empty. Tapping a title opens its webtoon episode list.
 */
package com.naver.linewebtoon.search.result

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.episode.list.EpisodeListActivity
import com.naver.linewebtoon.title.model.WebtoonTitle
import com.tidee.ironservice.R

/**
 * Webtoons matching the query.
 */
class WebtoonResultFragment : ResultFragment<SearchResultAdapter>(), ItemClickListener {

    private var emptyView: View? = null

    override fun createAdapter(): SearchResultAdapter = SearchResultAdapter(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.search_result, container, false)
        emptyView = view.findViewById(R.id.empty_view)
        initRecyclerView(view.findViewById<RecyclerView>(R.id.recycler_view))
        // Sets the empty view right away from whatever the adapter already holds.
        onAdapterDataChanged()
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        emptyView = null
    }

    fun setTitles(titles: List<WebtoonTitle>) {
        // Replaces all rows on each call, so the adapter holds exactly the latest list.
        getAdapter().setRows(titles.map { SearchResultAdapter.Row.Title(it) })
    }

    override fun onAdapterDataChanged() {
        emptyView?.visibility = if (getAdapter().itemCount == 0) View.VISIBLE else View.GONE
    }

    override fun onItemClick(position: Int, viewType: Int) {
        // Rows other than titles, or a position no longer present, end the tap here.
        val row = getAdapter().getRow(position) as? SearchResultAdapter.Row.Title ?: return
        val context = context ?: return
        sendSearchTracking("WEBTOON", row.title.titleName.orEmpty(), "Search", "Webtoon")
        EpisodeListActivity.start(context, row.title.titleNo)
    }
}
