/*
 * Runs a search screen that filters the view model's webtoon titles locally and pages challenge
 * results through the view model. Each edit of the search field trims the text into query, filters
 * the titles and, when canvas is enabled, requests page 1 of challenge results, which arrive
 * through a LiveData observer. Results live in this activity's fields and reach the result
 * fragments only when the pager adapter is notified, because getItemPosition pushes them into each
 * live fragment. applyUiState switches between the Initial, Result and NoResult views. In onCreate
 * the view model must exist before setupViewPager, since the genre adapter and the search bar both
 * use it.
 */
package com.naver.linewebtoon.search

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.naver.linewebtoon.LineWebtoonApplication
import com.naver.linewebtoon.base.RxOrmBaseActivity
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen
import com.naver.linewebtoon.common.util.StringUtils
import com.naver.linewebtoon.common.widget.ItemMarginDecoration
import com.naver.linewebtoon.common.widget.OnClearListener
import com.naver.linewebtoon.event.ActivitySearchBinding
import com.naver.linewebtoon.search.model.ChallengeSearchResult
import com.naver.linewebtoon.search.result.AllResultFragment
import com.naver.linewebtoon.search.result.ChallengeResultFragment
import com.naver.linewebtoon.search.result.PageRequestListener
import com.naver.linewebtoon.search.result.PageSelector
import com.naver.linewebtoon.search.result.ResultFragment
import com.naver.linewebtoon.search.result.WebtoonResultFragment
import com.naver.linewebtoon.title.challenge.model.ChallengeTitle
import com.naver.linewebtoon.title.model.WebtoonTitle
import com.naver.linewebtoon.util.IntentUtils
import com.tidee.ironservice.R

@TrackingScreen("Search")
class SearchActivity : RxOrmBaseActivity(), PageRequestListener, PageSelector {

    /**
     * Total reported by the last accepted challenge result, not the size of challengeTitles; it is
     * added to the webtoon match count to choose Result or NoResult.
     */
    private var resultCount : Int = 0

    private lateinit var binding: ActivitySearchBinding

    private lateinit var searchViewModel: SearchViewModel

        /**
         * Trimmed text of the search field; it is compared with each challenge result's query to
         * drop late responses.
         */
        private var query: String = ""
        /**
         * While true, updateResultVisibility does nothing, so the Initial state stays in place.
         */
        private var isEmptyQuery = true

    /**
     * Replaced whole on each edit, while challengeTitles grows page by page.
     */
    private var titles: List<WebtoonTitle> = ArrayList()
    private var challengeTitles: MutableList<ChallengeTitle> = ArrayList()

    /**
     * Read fresh on each access; it decides which tabs exist and whether challenge search runs at
     * all.
     */
    private val isCanvasEnabled: Boolean
        get() = ApplicationPreferences.getInstance()
                .currentLanguage.displayCanvas

    private lateinit var searchResultPagerAdapter: SearchResultPagerAdapter

    inner class SearchResultPagerAdapter(fm: FragmentManager, private val pageTitles: Array<String>) :
        FragmentPagerAdapter(fm) {

        /**
         * Built once when the adapter is created; with canvas off getCount is 1, so only the first
         * of the page titles is ever read.
         */
        private val fragments: List<ResultFragment<out RecyclerView.Adapter<RecyclerView.ViewHolder>>> =
            if (isCanvasEnabled) {
                listOf(
                    AllResultFragment(),
                    WebtoonResultFragment(),
                    ChallengeResultFragment()
                )
            } else {
                listOf(WebtoonResultFragment())
            }

        override fun getCount() = fragments.size

        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        /**
         * Used as a hook: notifyDataSetChanged makes the pager call this for each live fragment,
         * which then gets the current results, and returning pos keeps the same fragment instance.
         */
        override fun getItemPosition(obj: Any): Int {
            val pos = super.getItemPosition(obj)
            if (pos == POSITION_NONE) {
                return pos
            }
            // A null obj matches none of the checks below, so no data is pushed.
            val fragment = obj as ResultFragment<*>?
            if (fragment is WebtoonResultFragment) {
                fragment.setTitles(titles)
            } else if (fragment is ChallengeResultFragment) {
                fragment.setTitles(challengeTitles, resultCount)
            } else if (fragment is AllResultFragment) {
                val fragmentWebtoon = fragment
                fragmentWebtoon.setWebtoonTitles(titles)
                fragmentWebtoon.setChallengeTitles(challengeTitles, resultCount)
            }
            return pos
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return pageTitles[position]
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.search)
        // ViewModelProvider reuses an existing SearchViewModel for this activity, so the factory
        // runs only when none exists yet.
        val factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return SearchViewModel(helper) as T
            }
        }
        searchViewModel = ViewModelProvider(this, factory).get(SearchViewModel::class.java)

        // The observer is only dispatched once the activity is started, so the pager adapter built
        // at the end of onCreate exists before updateChallengeResults first runs.
        searchViewModel.challengeSearchResult.observe(this, Observer { result -> updateChallengeResults(result) })
        binding.setViewModel(searchViewModel)
        searchViewModel.loadGenres()

        searchViewModel.loadWebtoonTitles()

        // Shows the genre grid and hides results until the user types.
        applyUiState(SearchUiState.Initial)

        val pageTitles: Array<String> = arrayOf(getString(R.string.search_tab_names_1),
            getString(R.string.search_tab_names_2),
            getString(R.string.search_tab_names_3)
        )
        searchResultPagerAdapter = SearchResultPagerAdapter(supportFragmentManager, pageTitles)
        setupViewPager(binding)
    }

    private fun updateChallengeResults(result: ChallengeSearchResult?) {
        // Drops stale responses: after typing "ab" then "abc", a late result for "ab" is ignored.
        // A start of 1 or less is a first page and replaces the list, while later pages append.
        if (result != null && result.query == query) {
            if (result.start <= 1) {
                challengeTitles.clear()
            }
            challengeTitles.addAll(result.titleList)
            resultCount = result.total
            searchResultPagerAdapter.notifyDataSetChanged()
        }
        // Runs even for a dropped result, so visibility follows the current counts.
        updateResultVisibility()
    }

    private fun updateTitles(webtoonTitles: List<WebtoonTitle>) {
        this.titles = webtoonTitles
        searchResultPagerAdapter.notifyDataSetChanged()
        updateResultVisibility()
    }

    /**
     * Called by result fragments to load further pages, always for the current query.
     */
    override fun onPageRequested(page: Int) {
        loadSearchResults(query, page)
    }

    /**
     * For example, 0 webtoon matches and a challenge total of 0 give NoResult, while 2 matches and
     * a total of 0 give Result.
     */
    private fun updateResultVisibility() {
        if (this.isEmptyQuery) {
            return
        }
        if (this.titles!!.size + resultCount > 0) {
            this.applyUiState(SearchUiState.Result)
        } else {
            this.applyUiState(SearchUiState.NoResult)
        }
    }

    // Hides the keyboard when a touch lands outside the focused text field.
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {

        ev?.let {touch ->
            currentFocus?.let { currentFocus ->
                val action: Int = touch.getAction()
                // Only a press that starts while an EditText holds focus is considered.
                val v: View? = if (action == MotionEvent.ACTION_DOWN && currentFocus is EditText) {
                    currentFocus
                } else {
                    null
                }
                v?.let { v ->
                    val clearRect = Rect()
                    v.getGlobalVisibleRect(clearRect)
                    if (!clearRect.contains(touch.rawX.toInt(), touch.rawY.toInt())) {
                        currentFocus.clearFocus()
                        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

                        // The keyboard is hidden through the search field's window token,
                        // whichever EditText had focus.
                        val edit = binding.searchBar.searchEditText
                        imm.hideSoftInputFromWindow(edit.windowToken, 0)
                    }
                }
            }

        }
        // The touch is still passed on, so the tapped view receives it as usual.
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Requests the given page of challenge search results for the query.
     */
    fun loadSearchResults(query: String, page: Int) {
        searchViewModel.searchChallengeTitles(query, page)
    }

    private fun setupViewPager(binding: ActivitySearchBinding) {
        val pager = binding.searchResultPager
        // With three pages a limit of 2 keeps every result fragment alive, so each one receives
        // data when the adapter is notified.
        pager.offscreenPageLimit = 2
        pager.adapter = searchResultPagerAdapter
        setupRecyclerView(binding)
        setupTabs(binding)
        setupSearchBar(binding)
        // Closes the screen first, then sends the cancel event, plus a second event carrying the
        // query when it is not empty.
        binding.searchBar.cancelButton.setOnClickListener {
            onBackPressed()
            GaTracker.sendEvent("Search","Cancel")
            if (!TextUtils.isEmpty(currentQuery)) {
                LineWebtoonApplication.getTracker().send(GaTracker.buildSearchCancelEvent(currentQuery))
            }
        }
    }

    private fun filterAlphanumeric(s: String): String {
        return s.filter { it.isLetterOrDigit() }
    }

    /**
     * Must run before filterAlphanumeric, which would otherwise strip the "&" and lose the word.
     */
    private fun replaceAmpersand(s: String): String {
        return s.replace("&", "and")
    }

    private fun matchesAny(query: String, vararg fields: String): Boolean {
        // Each field is normalized the same way as the query; a query that normalizes to "" is
        // contained in any field, so "!!!" matches every title.
        return fields.any { filterAlphanumeric(replaceAmpersand(it)).contains(query, ignoreCase = true) }
    }

    private fun searchTitles(query: String): List<WebtoonTitle> {
        // The query and each field go through the same normalization: "&" becomes "and", then only
        // letters and digits remain. "Tom & Jerry" becomes "TomandJerry", which equals "tom and
        // jerry" ignoring case. Matching is substring, ignoring case, not whole-string equality.
        val q = filterAlphanumeric(replaceAmpersand(query))
        // Matches are sorted by titleName.
        return searchViewModel.webtoonTitles.filter {
            matchesAny(q, it.titleName, it.pictureAuthorName, it.writingAuthorName)
        }.sortedBy { it.titleName }
    }

    private fun applyUiState(state : SearchUiState){
        binding.resultContainer.visibility = state.resultVisibility
        binding.genreItems.visibility = state.genreVisibility
        // Also stores the state in the view model, which the layout binding reads.
        searchViewModel.uiState.value = state
    }

    val currentQuery: String
        get() = query

    private fun setupSearchBar(binding: ActivitySearchBinding) {
        val edit = binding.searchBar.searchEditText
        // Clearing sets the text to "", which fires onTextChanged below and resets the screen to
        // Initial before the adapter is notified.
        edit.setOnClearListener(object : OnClearListener {
            override fun onClear(event: MotionEvent): Boolean {
                LineWebtoonApplication.getTracker().send(GaTracker.buildSearchClearEvent(currentQuery))
                edit.setText("")
                searchResultPagerAdapter.notifyDataSetChanged()
                GaTracker.sendEvent("Search","ClearInput")
                return false
            }
        })
        edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Runs on each edit: a blank query resets to Initial, otherwise the local filter runs
            // and, with canvas enabled, challenge page 1 is requested.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                query = edit.text.toString()
                // Trims every character at or below a space, control characters included.
                query = query.trim { it <= ' ' }
                if (StringUtils.isEmpty(query)) {
                    isEmptyQuery = true
                    edit.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    applyUiState(SearchUiState.Initial)
                    // Only titles is reset here; challengeTitles and resultCount keep their values
                    // until the next accepted challenge result.
                    titles = ArrayList<WebtoonTitle>()
                    return
                }
                isEmptyQuery = false
                // The right-hand drawable appears only while there is a query to clear.
                edit.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.text_cancel_bt, 0)
                updateTitles(searchTitles(query))
                if (isCanvasEnabled) {
                    loadSearchResults(query, 1)
                }
            }
        })
        edit.requestFocus()
    }

    private fun setupRecyclerView(binding: ActivitySearchBinding) {
        val adapter = SearchGenreAdapter(this, searchViewModel)
        val list = binding.genreItems
        list.setHasFixedSize(false)
        // Four columns per row, with SearchSpanSizeLookup choosing how many columns each item
        // spans.
        val manager = GridLayoutManager(this, SPAN_COUNT)
        manager.spanSizeLookup = SearchSpanSizeLookup()
        list.layoutManager = manager
        // Half the item margin is taken off the left padding, and the result is used on both
        // sides: a left padding of 20px and a margin of 8px give 16px.
        var paddingHorizontal = list.paddingLeft - list.resources.getDimensionPixelSize(R.dimen.shortcut_item_margin) / 2
        list.addItemDecoration(ItemMarginDecoration(this, R.dimen.shortcut_item_margin))
        list.setPadding(paddingHorizontal, list.paddingTop, paddingHorizontal, list.paddingBottom)
        list.adapter = adapter
    }

    private fun setupTabs(binding: ActivitySearchBinding) {
        val tabLayout = binding.tabLayout
        // Tabs take their titles and count from the pager adapter; the listener below also moves
        // the pager when a tab is selected.
        tabLayout.setupWithViewPager(binding.searchResultPager)
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                this@SearchActivity.binding.searchResultPager.currentItem = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })
    }

    /**
     * Called by result fragments to switch tabs, for example from the all-results page.
     */
    override fun selectPage(page: Int) {
        binding.searchResultPager.currentItem = page
    }

    companion object {

        private const val SPAN_COUNT = 4

        /**
         * Builds the intent through IntentUtils, applying launch and extra flags before starting
         * the activity.
         */
        @JvmStatic
        fun start(context: Context) {
            val intent = IntentUtils.createIntent(context, SearchActivity::class.java)
            IntentUtils.applyLaunchFlags(intent)
            IntentUtils.applyExtraFlags(intent)
            context.startActivity(intent)
        }
    }
}
