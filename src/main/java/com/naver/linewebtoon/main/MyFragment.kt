/*
 * Lists the user's titles in four sub tabs: recently read episodes from the local database,
 * subscribed titles from the network, downloaded titles from the database in the current content
 * language, and purchased titles in a child fragment. A tab selection reaches show(), which resets
 * the shared rows list and decides between the login layer, the purchases fragment and the list.
 * Only when the list is visible does show() call loadData(), which starts the loader for
 * selectedTab. Each loader passes its rows to showRows() only if the same sub tab is still
 * selected, so a slow result never lands in another tab.
 */
package com.naver.linewebtoon.main

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.naver.linewebtoon.auth.LoginManager
import com.naver.linewebtoon.common.db.OrmLiteOpenHelper
import com.naver.linewebtoon.common.db.room.migration.DatabaseDualRWHelper
import com.naver.linewebtoon.common.enums.TitleType
import com.naver.linewebtoon.common.logger.AppLogger
import com.naver.linewebtoon.common.network.service.WebtoonAPI
import com.naver.linewebtoon.common.preference.ApplicationPreferences
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen
import com.naver.linewebtoon.episode.list.ChallengeEpisodeListActivity
import com.naver.linewebtoon.episode.list.EpisodeListActivity
import com.naver.linewebtoon.episode.viewer.model.RecentEpisode
import com.naver.linewebtoon.event.HomeSectionTitleListItemBinding
import com.naver.linewebtoon.my.DownloadEpisodeListActivity
import com.naver.linewebtoon.my.purchased.PurchasedTitleFragment
import com.naver.linewebtoon.util.ImageBindingUtils
import com.tidee.ironservice.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The "my" tab: recently read titles, subscribed titles, downloaded titles and purchased titles.
 * Subscriptions and purchases need a login.
 */
@TrackingScreen(value = "MyFragment", ignore = true)
class MyFragment : BaseFragment() {

    /**
     * One row of a list: what it shows and what a tap opens.
     */
    private class Row(val titleName: String?, val subText: String?, val thumbnail: String?, val open: (View) -> Unit)

    /**
     * The order here is the order of the tabs in the TabLayout, and selectRequestedTab() relies on
     * it by turning a sub tab into a tab index through its position in this list.
     */
    private val tabs = listOf(
        MainTab.SubTab.MY_RECENTS to R.string.my_tab_recents,
        MainTab.SubTab.MY_FAVORITES to R.string.my_tab_favorites,
        MainTab.SubTab.MY_DOWNLOADS to R.string.my_tab_downloads,
        MainTab.SubTab.MY_PURCHASE to R.string.my_tab_purchases
    )
    /**
     * Shared by the adapter, show() and showRows(). It is only changed on the main thread, and
     * each change is followed by notifyDataSetChanged().
     */
    private val rows = ArrayList<Row>()
    private var tabLayout: TabLayout? = null
    private var listView: RecyclerView? = null
    private var loginLayer: View? = null
    private var emptyView: TextView? = null
    /**
     * Only show() changes this. It stays on the last shown sub tab across view recreation and is
     * the fallback when the arguments name no known sub tab.
     */
    private var selectedTab = MainTab.SubTab.MY_RECENTS

    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(
                HomeSectionTitleListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false).root
            ) {}

        // Rebinding a recycled view replaces its title, sub text, image and click action, so no
        // value from an earlier row stays on it.
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val row = rows[position]
            HomeSectionTitleListItemBinding.bind(holder.itemView).apply {
                title = row.titleName
                genre = row.subText
                ImageBindingUtils.loadImage(titleThumbnail, row.thumbnail, R.drawable.thumbnail_default)
                root.setOnClickListener(row.open)
                executePendingBindings()
            }
        }

        override fun getItemCount(): Int = rows.size
    }

    private val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
        // Tabs are tagged with their MainTab.SubTab in onCreateView. A tab without such a tag is
        // ignored.
        override fun onTabSelected(tab: TabLayout.Tab) {
            (tab.tag as? MainTab.SubTab)?.let { show(it) }
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
        }

        // A second tap on the current tab reloads it without clearing the list. For the purchases
        // tab, loadData() does nothing.
        override fun onTabReselected(tab: TabLayout.Tab) {
            loadData()
        }
    }

    override fun shouldShowBackButton(): Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.main_my, container, false)
        listView = view.findViewById<RecyclerView>(R.id.recycler_view).also { it.adapter = adapter }
        loginLayer = view.findViewById(R.id.require_login_layer)
        emptyView = view.findViewById(R.id.empty_text)
        view.findViewById<View>(R.id.require_login_button).setOnClickListener {
            activity?.let { LoginManager.requestLogin(it) }
        }
        // Tabs are added unselected, so no show() runs here. The first selection comes from
        // selectRequestedTab() in onViewCreated.
        tabLayout = view.findViewById<TabLayout>(R.id.tab_layout).also { layout ->
            tabs.forEach { (subTab, title) -> layout.addTab(layout.newTab().setText(title).setTag(subTab), false) }
            layout.addOnTabSelectedListener(tabSelectedListener)
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        selectRequestedTab()
    }

    /**
     * Runs each time the main tab comes back. It applies a sub tab requested through the
     * arguments, then reloads the current one. Before the view exists, there is nothing to update.
     */
    override fun onTabShown() {
        if (view == null) return
        selectRequestedTab()
        loadData()
    }

    /**
     * Clearing the view references turns the ?. updates in late load callbacks into no-ops once
     * the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        tabLayout = null
        listView = null
        loginLayer = null
        emptyView = null
    }

    /**
     * Example: the arguments name the downloads sub tab, so index 2 is selected and the listener
     * calls show(MY_DOWNLOADS). With no or unknown arguments, the last shown sub tab is selected
     * again.
     */
    private fun selectRequestedTab() {
        val name = arguments?.getString(MainTab.ARG_SELECT_SUB_TAB)
        val requested = tabs.map { it.first }.firstOrNull { it.tabName == name } ?: selectedTab
        val index = tabs.indexOfFirst { it.first == requested }
        val tab = tabLayout?.getTabAt(index) ?: return
        // Calling select() on an already selected tab fires onTabReselected instead of
        // onTabSelected, so show() is called directly to still reset the views.
        if (tab.isSelected) show(requested) else tab.select()
    }

    /**
     * Cases: recents and downloads show the list and load it. Favorites when logged out shows only
     * the login layer. Purchases when logged in shows only the child fragment. Purchases when
     * logged out shows the login layer and hides the fragment.
     */
    private fun show(subTab: MainTab.SubTab) {
        selectedTab = subTab
        // The old tab's rows are removed at once, so they never show under the new tab while its
        // data loads.
        rows.clear()
        adapter.notifyDataSetChanged()
        emptyView?.visibility = View.GONE
        val needsLogin = subTab == MainTab.SubTab.MY_FAVORITES || subTab == MainTab.SubTab.MY_PURCHASE
        val loggedOut = needsLogin && !LoginManager.isLoggedIn()
        loginLayer?.visibility = if (loggedOut) View.VISIBLE else View.GONE
        val showPurchases = subTab == MainTab.SubTab.MY_PURCHASE && !loggedOut
        listView?.visibility = if (loggedOut || showPurchases) View.GONE else View.VISIBLE
        showPurchases(showPurchases)
        if (!loggedOut && !showPurchases) loadData()
    }

    private fun showPurchases(visible: Boolean) {
        // After the state is saved, no transaction is made at all, so the purchases fragment keeps
        // its current visibility.
        if (childFragmentManager.isStateSaved) return
        val existing = childFragmentManager.findFragmentByTag(TAG_PURCHASES)
        val transaction = childFragmentManager.beginTransaction()
        when {
            // The fragment is added once and later only shown or hidden, so it keeps its state
            // between tab switches. When it is hidden and was never added, an empty transaction is
            // committed.
            visible && existing == null -> transaction.add(R.id.my_container, PurchasedTitleFragment(), TAG_PURCHASES)
            visible -> transaction.show(existing!!)
            existing != null -> transaction.hide(existing)
        }
        transaction.commitAllowingStateLoss()
    }

    override fun loadData() {
        when (selectedTab) {
            MainTab.SubTab.MY_RECENTS -> loadRecents()
            // Favorites need a login. Without one, nothing loads and the login layer from show()
            // stays visible.
            MainTab.SubTab.MY_FAVORITES -> if (LoginManager.isLoggedIn()) loadFavorites()
            MainTab.SubTab.MY_DOWNLOADS -> loadDownloads()
            else -> {
            }
        }
    }

    /**
     * Shows the loaded rows, or the tab's empty text when there are none.
     */
    private fun showRows(newRows: List<Row>) {
        rows.clear()
        rows.addAll(newRows)
        adapter.notifyDataSetChanged()
        // The empty text is picked by the sub tab and shown only for an empty result. For example,
        // zero downloaded episodes show the downloads empty text.
        emptyView?.apply {
            setText(
                when (selectedTab) {
                    MainTab.SubTab.MY_FAVORITES -> R.string.my_empty_favorites
                    MainTab.SubTab.MY_DOWNLOADS -> R.string.my_empty_downloads
                    else -> R.string.my_empty_recents
                }
            )
            visibility = if (rows.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    private fun loadRecents() {
        // Every getHelper() call here is paired with the releaseHelper() in doFinally, which runs
        // whether the query succeeds, fails or is disposed.
        val helper = OpenHelperManager.getHelper(requireContext(), OrmLiteOpenHelper::class.java)
        addDisposable(
            Observable.fromCallable<List<RecentEpisode>> {
                // The newest reads come first, capped at RECENT_LIMIT rows.
                helper.recentEpisodeDao.queryBuilder().orderBy("readDate", false).limit(RECENT_LIMIT).query()
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { OpenHelperManager.releaseHelper() }
                .subscribe({ list ->
                    if (selectedTab != MainTab.SubTab.MY_RECENTS) return@subscribe
                    // The row's sub text is the episode title. A tap opens the title's episode
                    // list, not the episode itself.
                    showRows(list.map { recent ->
                        Row(recent.titleName, recent.episodeTitle, recent.titleThumbnail) { view ->
                            openTitle(view, recent.titleNo, recent.titleType)
                        }
                    })
                }, { AppLogger.error(it) })
        )
    }

    /**
     * Unlike the database loaders, this chain sets no schedulers, so the threads it uses are those
     * of the API call.
     */
    private fun loadFavorites() {
        addDisposable(
            WebtoonAPI.getFavoriteList()
                .subscribe({ result ->
                    if (selectedTab != MainTab.SubTab.MY_FAVORITES) return@subscribe
                    // Subscribed titles show the writing author as their sub text.
                    showRows(result.titleList.titles.map { title ->
                        Row(title.titleName, title.writingAuthorName, title.thumbnail) { view ->
                            openTitle(view, title.titleNo, title.titleType)
                        }
                    })
                }, {
                    // A failure clears nothing further. The list stays empty from show(), and
                    // handleLoadError() is called as well as the log.
                    AppLogger.error(it)
                    handleLoadError()
                })
        )
    }

    private fun loadDownloads() {
        val helper = OpenHelperManager.getHelper(requireContext(), OrmLiteOpenHelper::class.java)
        // Only downloads in the current content language are listed.
        val language = ApplicationPreferences.getInstance().contentLanguage.name
        addDisposable(
            DatabaseDualRWHelper.DualRWDownloadEpisodeDao.findByLanguage(helper, language)
                .toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { OpenHelperManager.releaseHelper() }
                .subscribe({ episodes ->
                    if (selectedTab != MainTab.SubTab.MY_DOWNLOADS) return@subscribe
                    // One row per downloaded title.
                    showRows(episodes.distinctBy { it.titleNo }.map { episode ->
                        Row(episode.titleName, episode.writingAuthorName, episode.titleThumbnailUrl) { view ->
                            view.context.startActivity(
                                Intent(view.context, DownloadEpisodeListActivity::class.java)
                                    .putExtra("titleNo", episode.titleNo)
                                    .putExtra("title", episode.titleName)
                            )
                        }
                    })
                }, { AppLogger.error(it) })
        )
    }

    /**
     * Challenge titles open the challenge episode list. Any other title type opens the regular
     * episode list.
     */
    private fun openTitle(view: View, titleNo: Int, titleType: String?) {
        if (TitleType.findTitleType(titleType) == TitleType.CHALLENGE) {
            ChallengeEpisodeListActivity.start(view.context, titleNo)
        } else {
            EpisodeListActivity.start(view.context, titleNo)
        }
    }

    companion object {
        /**
         * This tag is how showPurchases() finds the already added purchases fragment again.
         */
        private const val TAG_PURCHASES = "purchases"
        private const val RECENT_LIMIT = 100L
    }
}
