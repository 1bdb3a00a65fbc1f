/*
 * Builds the home tab's list from two sources that arrive separately: the home data fetched for a
 * weekday and the reader's own titles from MyWebtoonsViewModel. showSections waits until both are
 * present, then builds section items in HomeViewType's order and hands them to the adapter. Home
 * data sits in a companion field that outlives the fragment, so a recreated view reuses it until
 * MainCleanup or clearCache empties it. The reader's titles are requested again each time the tab
 * comes to the front.
 */
package com.naver.linewebtoon.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.naver.linewebtoon.auth.LoginManager
import com.naver.linewebtoon.common.enums.WeekDay
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.naver.linewebtoon.common.logger.AppLogger
import com.naver.linewebtoon.common.network.service.WebtoonAPI
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen
import com.naver.linewebtoon.main.home.HomeAdapter
import com.naver.linewebtoon.main.home.HomeItem
import com.naver.linewebtoon.main.home.HomeViewType
import com.naver.linewebtoon.main.home.my.MyWebtoonsViewModel
import com.naver.linewebtoon.main.model.HomeData
import com.naver.linewebtoon.main.model.MyWebtoonTitle
import com.tidee.ironservice.R

/**
 * The home tab. Its sections come from the home data in the order HomeViewType gives for the
 * content language; readers with no titles of their own yet count as new visitors.
 */
@TrackingScreen(value = "HomeFragment", ignore = true)
class HomeFragment : BaseFragment() {

    private val myWebtoonsViewModel: MyWebtoonsViewModel by viewModels()
    private val adapter = HomeAdapter()
    /**
     * Null until the view model first answers, and nothing is drawn before then; a null answer
     * counts as an empty list.
     */
    private var myWebtoons: List<MyWebtoonTitle>? = null

    override fun shouldShowBackButton(): Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.main_home, container, false)
        view.findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        myWebtoonsViewModel.getMyWebtoonTitles().observe(viewLifecycleOwner) { titles ->
            myWebtoons = titles ?: emptyList()
            showSections()
        }
        // A fixed key replaces any earlier action, so however often the view is created, only one
        // clearing action is kept.
        MainCleanup.register(CACHE_KEY) { cachedHomeData = null }
        // With cached data the list is drawn at once if the titles are already known; otherwise
        // showSections returns and the observer draws it later.
        if (cachedHomeData == null) loadData() else showSections()
        myWebtoonsViewModel.requestMyWebtoons()
    }

    override fun loadData() {
        // A weekday argument picks the day when present; otherwise today's name is sent.
        val weekday = arguments?.getString(MainTab.ARG_WEEKDAY) ?: WeekDay.today().name
        addDisposable(
            WebtoonAPI.homeV2(weekday).subscribe({ homeData ->
                cachedHomeData = homeData
                showSections()
            }, {
                AppLogger.error(it)
                // The cache keeps its previous value on failure, so a list already drawn stays.
                handleLoadError()
            })
        )
    }

    override fun onTabShown() {
        // Before the view exists there is no observer for the answer, and onViewCreated makes the
        // request itself.
        if (view != null) {
            myWebtoonsViewModel.requestMyWebtoons()
        }
    }

    override fun clearCache() {
        cachedHomeData = null
    }

    private fun showSections() {
        val homeData = cachedHomeData ?: return
        val titles = myWebtoons ?: return
        // An empty list of own titles marks a new visitor, which changes the section order and
        // which collections the home data offers.
        adapter.submit(buildItems(homeData, titles.isEmpty(), titles))
    }

    private fun buildItems(data: HomeData, isNewVisit: Boolean, titles: List<MyWebtoonTitle>): List<HomeItem> {
        val items = ArrayList<HomeItem>()
        HomeViewType.getViewTypeList(isNewVisit).forEach { type ->
            when (type) {
                HomeViewType.BANNER -> if (data.hasBanner()) items += HomeItem.Banners(data.topBanner.bannerList.orEmpty())
                HomeViewType.MY_WEBTOONS -> if (titles.isNotEmpty()) items += HomeItem.MyWebtoons(titles)
                // Both kinds build the same item, so an order list holding both would show the
                // brand-new section twice.
                HomeViewType.NEW_LEGENDERY, HomeViewType.BRAND_NEW ->
                    if (data.hasBrandNew()) items += HomeItem.BrandNew(data.newTitles)
                HomeViewType.NEW_TITLE_LIST_COLLECTION, HomeViewType.REVISIT_TITLE_LIST_COLLECTION ->
                    if (data.hasTitleListCollection(isNewVisit)) {
                        items += HomeItem.TitleCollection(isNewVisit, data.titleListCollection)
                    }
                HomeViewType.TODAY -> if (data.hasToday()) {
                    items += HomeItem.TitleRow(getString(R.string.home_section_today), data.todayTitles.titleList.orEmpty())
                }
                // Each ranking with titles becomes its own row, in home data order; rankings with
                // null or empty lists are left out.
                HomeViewType.RANKING -> data.homeRanking?.filter { !it.titleList.isNullOrEmpty() }?.forEach {
                    items += HomeItem.TitleRow(it.rankingName, it.titleList)
                }
                HomeViewType.BEST_COMPLETE -> if (data.hasEnoughBestCompleteTitles(isNewVisit)) {
                    items += HomeItem.BestComplete(isNewVisit, data.bestCompleteTitles)
                }
                HomeViewType.BEST_CUT -> data.bestCutList?.takeIf { !it.cutList.isNullOrEmpty() }?.let {
                    items += HomeItem.BestCut(it)
                }
                HomeViewType.DISCOVER_SPECIALS_HEADER -> if (data.hasChallengePick()) {
                    items += HomeItem.PickHeader(data.homeChallengePick.homeChallengePickHeader)
                }
                HomeViewType.DISCOVER_SPECIALS -> if (data.hasChallengePick()) {
                    // Only valid items are added, each as its own list item, so the header can
                    // appear with no items after it.
                    data.homeChallengePick.homeChallengePickItemList.filter { it.isValid }.forEach { items += HomeItem.Pick(it) }
                }
                HomeViewType.CHALLENGE_LEAGUE -> if (data.hasChallengeLeagueTitleList()) {
                    items += HomeItem.ChallengeLeague(data.challengeLeague)
                }
                HomeViewType.BEST_COMMENT -> data.bestComment?.let { items += HomeItem.Comment(it) }
                // Login state is read only when the list is built and is not refreshed until the
                // next showSections.
                HomeViewType.LOGIN -> if (!LoginManager.isLoggedIn()) items += HomeItem.Login
                HomeViewType.SHORT_CUT -> items += HomeItem.ShortCuts
                HomeViewType.MID_AD -> if (ApplicationPreferences.getInstance().displaySettings.displayAds) items += HomeItem.MidAd
                HomeViewType.FOOTER -> data.officialSnsList?.takeIf { it.isNotEmpty() }?.let { items += HomeItem.Footer(it) }
                // Sections without content of their own in the home data are not shown here.
                else -> {
                }
            }
        }
        return items
    }

    companion object {
        private const val CACHE_KEY = "home"

        /**
         * The last home data, kept while the main screen lives so that switching tabs does not
         * load it again; MainCleanup clears it.
         */
        private var cachedHomeData: HomeData? = null
    }
}
