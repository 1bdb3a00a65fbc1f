/*
 * Builds the "all" results page from two lists: setWebtoonTitles and setChallengeTitles receive
 * webtoon titles and canvas titles with their server total. Both lists are turned into adapter
 * rows each time either one changes. A tap on a "see more" row asks the host activity, through
 * PageSelector, to switch to the full webtoon or canvas page. A tap on a title opens its episode
 * list, choosing the canvas or webtoon screen by the title's class.
 */
package com.naver.linewebtoon.search.result

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.episode.list.ChallengeEpisodeListActivity
import com.naver.linewebtoon.episode.list.EpisodeListActivity
import com.naver.linewebtoon.title.challenge.model.ChallengeTitle
import com.naver.linewebtoon.title.model.WebtoonTitle
import com.tidee.ironservice.R

/**
 * The first few webtoon and canvas results under their headers, each followed by a row that opens
 * its full page.
 */
class AllResultFragment : ResultFragment<SearchResultAdapter>(), ItemClickListener {

    /**
     * Held only while the view exists and cleared in onDestroyView, so later row updates just skip
     * it.
     */
    private var emptyView: View? = null
    private var webtoonTitles: List<WebtoonTitle> = emptyList()
    private var challengeTitles: List<ChallengeTitle> = emptyList()
    private var challengeTotal = 0

    override fun createAdapter(): SearchResultAdapter = SearchResultAdapter(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.search_result, container, false)
        emptyView = view.findViewById(R.id.empty_view)
        initRecyclerView(view.findViewById<RecyclerView>(R.id.recycler_view))
        // Sets the empty view's first visibility from whatever rows the adapter already holds.
        onAdapterDataChanged()
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        emptyView = null
    }

    fun setWebtoonTitles(titles: List<WebtoonTitle>) {
        webtoonTitles = titles
        updateRows()
    }

    fun setChallengeTitles(titles: List<ChallengeTitle>, total: Int) {
        challengeTitles = titles
        challengeTotal = total
        updateRows()
    }

    /**
     * Each section appears only if it has titles. With 5 webtoons, and 2 canvas titles out of a
     * total of 40, the rows are Header, 3 titles, More(1), Header, 2 titles, More(2).
     */
    private fun updateRows() {
        val rows = ArrayList<SearchResultAdapter.Row>()
        if (webtoonTitles.isNotEmpty()) {
            rows += SearchResultAdapter.Row.Header(R.string.search_tab_names_2)
            webtoonTitles.take(PREVIEW_COUNT).forEach { rows += SearchResultAdapter.Row.Title(it) }
            if (webtoonTitles.size > PREVIEW_COUNT) rows += SearchResultAdapter.Row.More(PAGE_WEBTOON)
        }
        if (challengeTitles.isNotEmpty()) {
            rows += SearchResultAdapter.Row.Header(R.string.search_tab_names_3)
            challengeTitles.take(PREVIEW_COUNT).forEach { rows += SearchResultAdapter.Row.Title(it) }
            // Canvas uses the server total rather than the list size, since the list passed in can
            // be shorter than the number of matches the server reports.
            if (challengeTotal > PREVIEW_COUNT) rows += SearchResultAdapter.Row.More(PAGE_CHALLENGE)
        }
        getAdapter().setRows(rows)
    }

    override fun onAdapterDataChanged() {
        emptyView?.visibility = if (getAdapter().itemCount == 0) View.VISIBLE else View.GONE
    }

    override fun onItemClick(position: Int, viewType: Int) {
        // Without a context no screen can be started, so the tap is dropped.
        val context = context ?: return
        when (val row = getAdapter().getRow(position)) {
            is SearchResultAdapter.Row.More -> (activity as? PageSelector)?.selectPage(row.page)
            is SearchResultAdapter.Row.Title -> {
                val title = row.title
                if (title is ChallengeTitle) {
                    sendSearchTracking("CHALLENGE", title.titleName.orEmpty(), "Search", "All")
                    ChallengeEpisodeListActivity.start(context, title.titleNo)
                } else {
                    sendSearchTracking("WEBTOON", title.titleName.orEmpty(), "Search", "All")
                    EpisodeListActivity.start(context, title.titleNo)
                }
            }
            else -> {
            }
        }
    }

    companion object {
        private const val PREVIEW_COUNT = 3
        private const val PAGE_WEBTOON = 1
        private const val PAGE_CHALLENGE = 2
    }
}
