/*
 * Shows canvas genres as tabs and the titles of the chosen genre in a three-column grid. Once the
 * view exists, loadData fetches the genre list and showGenreTabs turns it into tabs. Selecting a
 * tab fires loadTitles, which requests titles sorted by UPDATE and hands them to the adapter.
 * selectedGenre holds the wanted genre, from the arguments or from selectGenre, until tabs exist,
 * and loadingGenre drops the answers of tabs left earlier. Load errors are logged and passed to
 * handleLoadError.
 */
package com.naver.linewebtoon.discover.browse

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.naver.linewebtoon.common.logger.AppLogger
import com.naver.linewebtoon.common.network.service.WebtoonAPI
import com.naver.linewebtoon.discover.featured.viewholder.ChallengeTitleListAdapter
import com.naver.linewebtoon.main.BaseFragment
import com.naver.linewebtoon.title.challenge.model.ChallengeGenre
import com.tidee.ironservice.R

/**
 * The genre page of the canvas tab: one tab per canvas genre and the titles of the selected genre,
 * latest updates first.
 */
class DiscoverBrowseFragment : BaseFragment() {

    private var tabLayout: TabLayout? = null
    private val genres = ArrayList<ChallengeGenre>()
    private var selectedGenre: String? = null
    private var loadingGenre: String? = null
    /**
     * The adapter gets genre labels by code from the loaded genres; a code not in the list, for
     * example before the genre list arrives, is shown as the raw code.
     */
    private val adapter = ChallengeTitleListAdapter { code -> genres.firstOrNull { it.code == code }?.name ?: code }

    private val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            // getOrNull ignores a tab position that has no genre behind it.
            genres.getOrNull(tab.position)?.let { loadTitles(it.code) }
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
        }

        override fun onTabReselected(tab: TabLayout.Tab) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The genre comes from newInstance and may be null, in which case the first tab is chosen
        // later.
        selectedGenre = arguments?.getString(ARG_GENRE)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.discover_browse, container, false)
        tabLayout = view.findViewById<TabLayout>(R.id.tab_layout).also {
            // The listener is added before any tab exists, so the selection made in showGenreTabs
            // is what triggers the first loadTitles.
            it.addOnTabSelectedListener(tabSelectedListener)
        }
        view.findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = GridLayoutManager(context, SPAN_COUNT)
            adapter = this@DiscoverBrowseFragment.adapter
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the TabLayout makes showGenreTabs and selectGenre do nothing if a response
        // arrives after the view is gone; genres and the adapter are kept.
        tabLayout = null
    }

    override fun loadData() {
        addDisposable(
            WebtoonAPI.challengeGenreList()
                .subscribe({ result ->
                    genres.clear()
                    // Clearing first means a repeated loadData replaces the genres instead of
                    // adding duplicate tabs.
                    genres.addAll(result.genreList.genres)
                    showGenreTabs()
                }, {
                    AppLogger.error(it)
                    handleLoadError()
                })
        )
    }

    /**
     * Shows the given genre (the first one when it is null or unknown).
     */
    fun selectGenre(genreCode: String?) {
        selectedGenre = genreCode
        // indexOfFirst returns -1 for a null or unknown code, and the -1 is raised to 0: with
        // genres [A, B], selectGenre("Z") selects A. With no tabs, getTabAt gives null and only
        // selectedGenre is stored for showGenreTabs to apply later.
        val index = genres.indexOfFirst { it.code == genreCode }.coerceAtLeast(0)
        tabLayout?.getTabAt(index)?.select()
    }

    private fun showGenreTabs() {
        val layout = tabLayout ?: return
        layout.removeAllTabs()
        // Tabs are added unselected, which leaves the choice to selectGenre on the next line.
        genres.forEach { layout.addTab(layout.newTab().setText(it.name), false) }
        selectGenre(selectedGenre)
    }

    private fun loadTitles(genreCode: String) {
        selectedGenre = genreCode
        // Remembering the requested genre lets stale answers be dropped: tap A, then B; if A's
        // list arrives last, "A" differs from loadingGenre "B" and the list is ignored.
        loadingGenre = genreCode
        addDisposable(
            WebtoonAPI.challengeGenreTitleList(genreCode, DiscoverSortOrder.UPDATE.name, 0, PAGE_SIZE)
                .subscribe({ result -> if (genreCode == loadingGenre) adapter.submit(result.titleList) }, {
                    AppLogger.error(it)
                    handleLoadError()
                })
        )
    }

    companion object {
        private const val ARG_GENRE = "genre"
        /**
         * Number of grid columns for the title list.
         */
        private const val SPAN_COUNT = 3
        /**
         * Each load asks for offset 0 and at most 60 titles; this class requests no further pages.
         */
        private const val PAGE_SIZE = 60

        @JvmStatic
        fun newInstance(genreCode: String?): DiscoverBrowseFragment = DiscoverBrowseFragment().apply {
            // Keeping the genre in the arguments lets onCreate read it again when the system
            // recreates the fragment.
            arguments = Bundle().apply { putString(ARG_GENRE, genreCode) }
        }
    }
}
