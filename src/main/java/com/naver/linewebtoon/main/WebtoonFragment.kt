/*
 * Lists stored webtoon titles by weekday or by genre. The state lies in showGenres, which picks
 * the mode, and selectedKey, which holds the weekday name or genre code. loadData() builds the
 * tabs for the mode, and showTabs() selects one, which through the tab listener runs loadTitles(),
 * a two step database read into the titles list. A broadcast receiver, registered from onCreate to
 * onDestroy, calls loadData() again when the worker queued in onCreate reports updated titles.
 */
package com.naver.linewebtoon.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.naver.linewebtoon.common.db.OrmLiteOpenHelper
import com.naver.linewebtoon.common.db.room.migration.DatabaseDualRWHelper
import com.naver.linewebtoon.common.enums.WeekDay
import com.naver.linewebtoon.common.logger.AppLogger
import com.naver.linewebtoon.common.tracking.ga.TrackingScreen
import com.naver.linewebtoon.episode.list.EpisodeListActivity
import com.naver.linewebtoon.event.SearchResultTitleItemBinding
import com.naver.linewebtoon.search.result.ItemClickListener
import com.naver.linewebtoon.search.result.viewholder.TitleResultItemViewHolder
import com.naver.linewebtoon.title.TitleUpdateManager
import com.naver.linewebtoon.title.TitleUpdateWorker
import com.naver.linewebtoon.title.daily.model.DayTitle
import com.naver.linewebtoon.title.genre.model.Genre
import com.naver.linewebtoon.title.genre.model.GenreTitle
import com.naver.linewebtoon.title.model.Title
import com.naver.linewebtoon.title.model.WebtoonTitle
import com.naver.linewebtoon.util.ImageBindingUtils
import com.naver.linewebtoon.webtoon.WebtoonBannerViewModel
import com.naver.linewebtoon.webtoon.rank.WebtoonRankingActivity
import com.tidee.ironservice.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The webtoon tab: the stored titles by day of the week (daily) or by genre, with a way to the
 * genre ranking. The lists are read from the local database and read again when the titles were
 * updated.
 */
@TrackingScreen(value = "WebtoonFragment", ignore = true)
class WebtoonFragment : BaseFragment(), ItemClickListener {

    private val bannerViewModel: WebtoonBannerViewModel by viewModels()
    /**
     * Read by the adapter and onItemClick(), and replaced only on the main thread by loadTitles().
     */
    private val titles = ArrayList<WebtoonTitle>()
    private var genres: List<Genre> = emptyList()
    private var showGenres = false
    private var selectedKey: String? = null
    private var tabLayout: TabLayout? = null

    /**
     * Only the updated status reloads. Any other status is ignored.
     */
    private val titleUpdateReceiver = TitleUpdateWorker.createUpdateReceiver { status ->
        if (status == TitleUpdateManager.STATUS_UPDATED) loadData()
    }

    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            TitleResultItemViewHolder(
                SearchResultTitleItemBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                this@WebtoonFragment
            )

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as TitleResultItemViewHolder).bind(titles[position])
        }

        override fun getItemCount(): Int = titles.size
    }

    private val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
            // Tags are the weekday names or genre codes set in showTabs().
            selectedKey = tab.tag as? String
            loadTitles()
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
        }

        override fun onTabReselected(tab: TabLayout.Tab) {
        }
    }

    override fun shouldShowBackButton(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context?.let {
            // The receiver is not exported, so it does not receive broadcasts from other apps. The
            // update is queued on every fragment creation.
            ContextCompat.registerReceiver(it, titleUpdateReceiver, TitleUpdateWorker.updateIntentFilter(), ContextCompat.RECEIVER_NOT_EXPORTED)
            TitleUpdateWorker.enqueueUpdate(it)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.main_webtoon, container, false)
        view.findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
        tabLayout = view.findViewById<TabLayout>(R.id.tab_layout).also { it.addOnTabSelectedListener(tabSelectedListener) }
        view.findViewById<View>(R.id.daily_button).setOnClickListener { showMode(false) }
        view.findViewById<View>(R.id.genre_button).setOnClickListener { showMode(true) }
        view.findViewById<View>(R.id.ranking_button).setOnClickListener {
            // The genre code is passed only in genre mode. In daily mode, the ranking opens with
            // null.
            WebtoonRankingActivity.launch(it.context, if (showGenres) selectedKey else null)
        }
        val banner = view.findViewById<ImageView>(R.id.banner)
        // Observing with viewLifecycleOwner ties the observer to this view, so a recreated view
        // does not get a second observer. Only the first banner is shown, and the image is hidden
        // when there is none.
        bannerViewModel.bannerContent.observe(viewLifecycleOwner) { content ->
            val first = content?.bannerList?.firstOrNull()
            banner.visibility = if (first == null) View.GONE else View.VISIBLE
            first?.let { ImageBindingUtils.loadImage(banner, it.imageUrl, R.drawable.thumbnail_default) }
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyArguments()
        loadData()
    }

    /**
     * The arguments are applied again, so a mode or key picked with the buttons is replaced by the
     * requested one. Example: after the genre button (genre mode, key null), arguments asking for
     * a weekday switch back to daily mode and reload. With unchanged state, nothing reloads.
     */
    override fun onTabShown() {
        if (view == null) return
        val wasGenres = showGenres
        val wasKey = selectedKey
        applyArguments()
        if (wasGenres != showGenres || wasKey != selectedKey) loadData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        tabLayout = null
    }

    override fun onDestroy() {
        super.onDestroy()
        context?.unregisterReceiver(titleUpdateReceiver)
    }

    /**
     * The requested sub tab and its weekday or genre, if any.
     */
    private fun applyArguments() {
        // With no arguments, the current mode and key are kept.
        val args = arguments ?: return
        // Any sub tab other than the genre one, including none, means daily mode.
        showGenres = args.getString(MainTab.ARG_SELECT_SUB_TAB) == MainTab.SubTab.WEBTOON_GENRE.tabName
        selectedKey = if (showGenres) args.getString(MainTab.ARG_GENRE) else args.getString(MainTab.ARG_WEEKDAY)
    }

    private fun showMode(genreMode: Boolean) {
        // Tapping the mode already shown does nothing.
        if (showGenres == genreMode) return
        showGenres = genreMode
        // The key is cleared so that the new mode falls back to its default: today, or the first
        // genre.
        selectedKey = null
        loadData()
    }

    /**
     * Builds the tabs (days or genres) and selects the chosen one, which loads its titles.
     */
    override fun loadData() {
        if (!showGenres) {
            // Weekday tabs are built at once. Without a key, today's tab is selected.
            showTabs(WeekDay.tabList().map { it.name to getString(it.shortWeekDayRes) }, selectedKey ?: WeekDay.today().name)
            return
        }
        val helper = OpenHelperManager.getHelper(requireContext(), OrmLiteOpenHelper::class.java)
        addDisposable(
            DatabaseDualRWHelper.GenreListRequest.create(helper).observe()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { OpenHelperManager.releaseHelper() }
                .subscribe({ list ->
                    if (!showGenres) return@subscribe
                    genres = list
                    // A genre without a name is labelled with its code. With no genres, the
                    // selection is null.
                    showTabs(list.map { it.code to (it.name ?: it.code) }, selectedKey ?: list.firstOrNull()?.code)
                }, { AppLogger.error(it) })
        )
    }

    private fun showTabs(tabs: List<Pair<String, String>>, selected: String?) {
        val layout = tabLayout ?: return
        // The listener is removed while the tabs are rebuilt and added back before select(). That
        // way only the final selection fires onTabSelected, and so loadTitles() runs once.
        layout.removeOnTabSelectedListener(tabSelectedListener)
        layout.removeAllTabs()
        tabs.forEach { (key, label) -> layout.addTab(layout.newTab().setText(label).setTag(key), false) }
        layout.addOnTabSelectedListener(tabSelectedListener)
        // A key that is not among the tabs falls back to the first tab. Example: an unknown genre
        // code gives index -1, which becomes 0. With no tabs, getTabAt(0) is null and nothing is
        // selected, so the old titles stay.
        val index = tabs.indexOfFirst { it.first == selected }.coerceAtLeast(0)
        layout.getTabAt(index)?.select()
    }

    private fun loadTitles() {
        // The key and mode are captured here, so the background query uses them even if the user
        // switches meanwhile, and the result check can tell they changed.
        val key = selectedKey ?: return
        val genreMode = showGenres
        val helper = OpenHelperManager.getHelper(requireContext(), OrmLiteOpenHelper::class.java)
        addDisposable(
            Observable.fromCallable<List<WebtoonTitle>> {
                // The first step reads the title numbers linked to the genre or weekday. The
                // second step loads those titles.
                val titleNos = if (genreMode) {
                    helper.genreTitleDao.queryForEq(GenreTitle.COLUMN_GENRE, key).map { it.titleNo }
                } else {
                    helper.dayTitleDao.queryForEq(DayTitle.COLUMN_WEEKDAY, key).map { it.titleNo }
                }
                // When nothing is linked, the titles query is skipped and the list is emptied.
                if (titleNos.isEmpty()) {
                    emptyList()
                } else {
                    helper.titleDao.queryBuilder().where().`in`(Title.TITLE_NO_FIELD_NAME, titleNos).query()
                }
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { OpenHelperManager.releaseHelper() }
                .subscribe({ list ->
                    if (key != selectedKey || genreMode != showGenres) return@subscribe
                    titles.clear()
                    titles.addAll(list)
                    adapter.notifyDataSetChanged()
                }, { AppLogger.error(it) })
        )
    }

    override fun onItemClick(position: Int, viewType: Int) {
        // A position past the current list is ignored.
        val title = titles.getOrNull(position) ?: return
        context?.let { EpisodeListActivity.start(it, title.titleNo) }
    }
}
