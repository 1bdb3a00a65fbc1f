/*
 * Shows one flat list of canvas titles and drives their paging. setTitles receives the titles with
 * the server total, and a scroll listener notices when the end is near. requestNextPage then works
 * out the next page number from how many titles are loaded. requestedPage remembers the highest
 * page already asked for, so the many scroll callbacks while one page is loading produce a single
 * request.
 */
package com.naver.linewebtoon.search.result

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.episode.list.ChallengeEpisodeListActivity
import com.naver.linewebtoon.search.SearchViewModel
import com.naver.linewebtoon.title.challenge.model.ChallengeTitle
import com.tidee.ironservice.R

/**
 * Canvas titles matching the query. Scrolling near the end asks the host for the next page while
 * the server reports more titles than are loaded.
 */
class ChallengeResultFragment : ResultFragment<SearchResultAdapter>(), ItemClickListener {

    private var emptyView: View? = null
    private var total = 0
    private var requestedPage = 1

    override fun createAdapter(): SearchResultAdapter = SearchResultAdapter(this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.search_result, container, false)
        emptyView = view.findViewById(R.id.empty_view)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        initRecyclerView(recyclerView)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                // Fires within five rows of the end: with 30 items, a last visible position of 25
                // triggers it.
                if (layoutManager.findLastVisibleItemPosition() >= getAdapter().itemCount - LOAD_MORE_THRESHOLD) {
                    requestNextPage()
                }
            }
        })
        onAdapterDataChanged()
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        emptyView = null
    }

    fun setTitles(titles: List<ChallengeTitle>, total: Int) {
        // The requested page becomes the number of pages the list fills, rounding up: 45 titles
        // give 2, and an empty list gives 0.
        this.total = total
        // Pages already loaded count as requested, so a new query starts again from its first page.
        requestedPage = (titles.size + SearchViewModel.PAGE_SIZE - 1) / SearchViewModel.PAGE_SIZE
        getAdapter().setRows(titles.map { SearchResultAdapter.Row.Title(it) })
    }

    private fun requestNextPage() {
        val loaded = getAdapter().titleCount
        // Stops when nothing has loaded yet or the server total is reached.
        if (loaded == 0 || loaded >= total) return
        // With 30 titles loaded the next page is 2; once 60 are loaded it is 3.
        val nextPage = loaded / SearchViewModel.PAGE_SIZE + 1
        // Skips a page already asked for, until the loaded count moves past it.
        if (nextPage <= requestedPage) return
        requestedPage = nextPage
        (activity as? PageRequestListener)?.onPageRequested(nextPage)
    }

    override fun onAdapterDataChanged() {
        emptyView?.visibility = if (getAdapter().itemCount == 0) View.VISIBLE else View.GONE
    }

    override fun onItemClick(position: Int, viewType: Int) {
        // Rows other than titles, or a position no longer present, end the tap here.
        val row = getAdapter().getRow(position) as? SearchResultAdapter.Row.Title ?: return
        val context = context ?: return
        sendSearchTracking("CHALLENGE", row.title.titleName.orEmpty(), "Search", "Canvas")
        ChallengeEpisodeListActivity.start(context, row.title.titleNo)
    }

    companion object {
        private const val LOAD_MORE_THRESHOLD = 5
    }
}
