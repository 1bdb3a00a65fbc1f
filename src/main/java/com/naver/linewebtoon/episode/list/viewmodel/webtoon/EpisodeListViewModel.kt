/*
 * Builds the episode list for one title and patches it as data arrives. onTitleLoaded fills the
 * shared listItemsLiveData list with a title row, a floating notice, an optional product header
 * and one placeholder EpisodeItem per episode, then applies the first loaded page. Each async
 * fetch (read state, preview products, product rights, real-time data, daily pass) ends by setting
 * a ViewEvent on the private events LiveData. eventObserver then stores the payload in listData
 * and edits the existing rows in place. listData holds the latest value of each data set, so rows
 * added later (preview rows, later pages) get the same state. Most fetches only do something once
 * onTitleLoaded has set episodeTitle or productHeader.
 */
package com.naver.linewebtoon.episode.list.viewmodel.webtoon

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.naver.linewebtoon.LineWebtoonApplication
import com.naver.linewebtoon.auth.LoginManager
import com.naver.linewebtoon.common.enums.TitleType
import com.naver.linewebtoon.common.tracking.ga.GaCustomEvent
import com.naver.linewebtoon.common.tracking.ga.GaTracker
import com.naver.linewebtoon.episode.EpisodeListBaseViewModel
import com.naver.linewebtoon.episode.list.model.EpisodeListResult
import com.naver.linewebtoon.episode.list.model.MyStarScore
import com.naver.linewebtoon.episode.list.model.RealtimeData
import com.naver.linewebtoon.episode.list.model.RetentionTitleInfo
import com.naver.linewebtoon.episode.list.viewmodel.webtoon.model.ListItem
import com.naver.linewebtoon.episode.list.viewmodel.webtoon.model.TitleFloatingBanner
import com.naver.linewebtoon.episode.purchase.model.DailyPassInfo
import com.naver.linewebtoon.episode.purchase.model.Product
import com.naver.linewebtoon.episode.purchase.model.ProductRight
import com.naver.linewebtoon.episode.viewer.model.RecentEpisode
import com.naver.linewebtoon.title.model.WebtoonTitle
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import com.naver.linewebtoon.common.logger.AppLogger
import java.util.Date

class EpisodeListViewModel(
    titleNo: Int,
    titleType: TitleType
) : EpisodeListBaseViewModel<ListItem>(titleNo) {

    /**
     * Stays null until fetchRetentionTitleInfo succeeds.
     */
    var retentionTitleInfo: RetentionTitleInfo? = null

    /**
     * Set to 1 after the daily pass notice is added or updated, and to -1 after a page other than
     * the first is applied.
     */
    val itemCountChange: MutableLiveData<Int> = MutableLiveData()
    val episodeTitle: MutableLiveData<ListItem.EpisodeTitle> = MutableLiveData()

    val floatingBanner: MediatorLiveData<TitleFloatingBanner> = MediatorLiveData()
    val floatingNotice: MediatorLiveData<ListItem.FloatingNotice> = MediatorLiveData()
    val scrollToPosition: MutableLiveData<Int> = MutableLiveData()
    private var productHeader: ListItem.ProductHeader? = null
    /**
     * Becomes true once a scroll to the last-read episode has been posted; after that,
     * updateLastReadScrollState does nothing.
     */
    private var autoScrollToLastReadOnlyOnce = false
    /**
     * Guards fetchPreviewProducts against overlapping requests; cleared on both success and error.
     */
    private var previewProductsLoading = false
    val dailyPassInfo: MutableLiveData<DailyPassInfo> = MutableLiveData()
    /**
     * Shared by fetchMyStarScore and fetchStarScore, so while either request is running, calls to
     * both return at once.
     */
    private var starScoreLoading: Boolean = false
    /**
     * Set from the loaded episode list in onTitleLoaded; it lets fetchProductRights run and makes
     * applyEpisodes fetch rights while none are known.
     */
    private var hasCompleteProduct: Boolean = false
    /**
     * Mutable so updateTitle can switch titles before reloading.
     */
    private var titleType: TitleType = titleType
    /**
     * All async results pass through this one LiveData, so every list change happens in
     * eventObserver on the main thread.
     */
    private val events: MutableLiveData<ViewEvent> = MutableLiveData()

    /**
     * Dispatches each ViewEvent: it records the payload in listData, then updates the matching
     * rows of the current list in place.
     */
    private val eventObserver = Observer<ViewEvent> { event ->
        AppLogger.debug("PERFORMANCE - List Changed ${event?.javaClass?.canonicalName}")
        when (event) {
            is ViewEvent.PreviewProductsEvent -> {
                // Stores the previews before scrollToLastRead, because opening the header or
                // re-inserting reads them back from listData.
                listData.previewProductList = event.productList
                listData.now = event.now
                scrollToLastRead(listData.previewProductList, productHeader?.open ?: false)
            }

            is ViewEvent.ProductRightsEvent -> {
                // Keyed by productId; if two rights share an id, the last one wins.
                listData.productRightMap = event.rightList.associateBy { it.productId }
                updateProductRightsFromEvent(listData.productRightMap)
            }

            is ViewEvent.ReadStateEvent -> {
                listData.localReadStateMap = event.readMap
                listData.recentEpisode = event.recentEpisode
                applyLocalReadState(event.readMap, listData.recentEpisode)
            }

            is ViewEvent.RealtimeDataEvent -> {
                listData.realTimeDataList = event.realTimeDataList
                updateRealTimeData(listData.realTimeDataList)
            }

            is ViewEvent.DailyPassEvent -> {
                applyDailyPassNotice(event.dailyPassInfo)
                // Published after the notice row is placed, so observers see the list already
                // updated.
                dailyPassInfo.value = event.dailyPassInfo
            }

            is ViewEvent.ProductHeaderToggleEvent -> {
                // With no product header, the open state is dropped, but the insert or remove
                // below still runs.
                productHeader?.open = event.open

                if (event.open) {
                    // Previews are inserted before rights are fetched, so the rights result can
                    // also patch the new preview rows by productId.
                    insertPreviewProducts()
                    fetchProductRights()
                    LineWebtoonApplication.getTracker().send(
                            GaTracker.createEvent(
                                    GaCustomEvent.PURCHASE_PROCESS_DISPLAY,
                                    "Paid_Contents_List"
                            )
                    )
                } else {
                    removePreviewsFromList()
                }
                // The list was changed in place, so reassigning the same instance is what notifies
                // observers.
                listItemsLiveData.value = listItemsLiveData.value
            }
        }
    }

    /**
     * Written only by eventObserver; insertPreviewProducts and applyEpisodes read it to give new
     * rows the current read, rights and real-time state.
     */
    private var listData = ViewEvent.EpisodeListData()

    init {
        // observeForever has no lifecycle owner, so onCleared must remove this observer.
        events.observeForever(eventObserver)

    }

    /**
     * Inserts a preview row for each stored product, starting right after the product header. With
     * a title, a notice and a header present, the offset is 3, so three previews land at indexes
     * 3, 4 and 5.
     */
    @Suppress("UNCHECKED_CAST")
    private fun insertPreviewProducts() {
        listData.previewProductList.forEachIndexed { i, product ->
            (listItemsLiveData.value)?.let { list ->
                val index = getProductHeaderOffset() + i
                val previewEpisode = ListItem.EpisodeItem(now = listData.now)
                previewEpisode.applyPreviewProduct(product)
                previewEpisode.applyLocalData(listData.localReadStateMap.containsKey(product.episodeNo), listData.recentEpisode?.episodeNo)
                previewEpisode.applyProductRight(listData.productRightMap[product.productId])
                list.add(index, previewEpisode)
            }
        }
        updateLastReadScrollState(listData.recentEpisode)
    }

    /**
     * Fills placeholder rows with one loaded page. Rows are located from the first non-preview
     * EpisodeItem: with startIndex 3 and offset 20, episode 0 goes to index 23. Indexes outside
     * the list, and rows that are not EpisodeItems, are skipped.
     */
    @Suppress("UNCHECKED_CAST")
    private fun applyEpisodes(result: EpisodeListResult, offset: Int) {
        val episodes = result.episodeList?.episodes ?: emptyList()
        listItemsLiveData.value?.let { list ->
            val startIndex =
                    list.indexOfFirst { it is ListItem.EpisodeItem && !it.isPreviewProduct }
            episodes.forEachIndexed { index, episode ->
                (list.getOrNull(offset + startIndex + index) as? ListItem.EpisodeItem)?.apply {
                    applyEpisode(episodes[index])
                    applyLocalData(
                        listData.localReadStateMap.containsKey(episodeNo),
                        listData.recentEpisode?.episodeNo
                    )
                    applyRealTimeData(listData.realTimeDataList[episodeNo])
                    applyProductRight(listData.productRightMap[episode.productInfo?.productId])
                }
            }
        }
        // The first page refreshes the whole list; later pages only signal -1 through
        // itemCountChange.
        if (offset == 0) {
            listItemsLiveData.value = listItemsLiveData.value
        } else {
            postItemCountChange(-1)
        }
        // Rights are fetched once from here, while the map is still empty and the title has
        // complete products.
        if (hasCompleteProduct && listData.productRightMap.isEmpty()) {
            fetchProductRights()
        }
        updateLastReadScrollState(listData.recentEpisode)
    }

    /**
     * Adds a notice carrying the daily pass info at index 1 (just after the title row) if there is
     * none; otherwise it updates the existing notice in place.
     */
    @Suppress("UNCHECKED_CAST")
    private fun applyDailyPassNotice(info: DailyPassInfo) {
        val list = listItemsLiveData.value ?: return
        val existNoticeIndex = list.indexOfFirst { it is ListItem.FloatingNotice }
        AppLogger.debug("notice existNoticeIndex ${existNoticeIndex != -1}")
        if (existNoticeIndex == -1) {
            ListItem.FloatingNotice(null, info).let {
                floatingNotice.value = it
                list.add(1, it)
            }
        } else {
            ((list[existNoticeIndex]) as ListItem.FloatingNotice).run {
                dailyPassInfo = info
                floatingNotice.value = this
            }
        }
        postItemCountChange(1)
    }

    /**
     * Marks every episode row as read when its episodeNo is a key of the map, and passes in the
     * recent episode number.
     */
    @Suppress("UNCHECKED_CAST")
    private fun applyLocalReadState(
            map: Map<Int, Boolean>,
            episode: RecentEpisode?
    ) {
        listItemsLiveData.value?.forEach {
            (it as? ListItem.EpisodeItem)?.apply {
                applyLocalData(map.containsKey(episodeNo), episode?.episodeNo)
            }
        }
        updateLastReadScrollState(listData.recentEpisode)
    }

    /**
     * If the last-read episode is among the previews and the header is closed, the header is
     * opened, which inserts the previews through a toggle event. If the header is already open,
     * the preview rows are rebuilt from the new list.
     */
    private fun scrollToLastRead(
            list: List<Product>,
            optionIsOpen: Boolean
    ) {
        val hasReadEpisode = list.any { it.episodeNo == listData.recentEpisode?.episodeNo }
        AppLogger.debug("lastRead hasReadEpisode $hasReadEpisode oneTimeUseForAutoScrollToLastRead: ${productHeader?.open}")
        if (hasReadEpisode && !optionIsOpen) {
            setProductHeaderOpen(true)
        } else if (optionIsOpen) {
            removePreviewsFromList()
            insertPreviewProducts()
        }
    }

    /**
     * Applies real-time data by episodeNo; rows whose episodeNo is 0 are skipped.
     */
    @Suppress("UNCHECKED_CAST")
    private fun updateRealTimeData(map: Map<Int, RealtimeData>) {
        listItemsLiveData.value?.forEach {
            if (it is ListItem.EpisodeItem && it.episodeNo != 0) {
                it.applyRealTimeData(map[it.episodeNo])
            }
        }
    }

    /**
     * For each right, scans the whole list and patches every episode row with that productId,
     * preview rows included.
     */
    @Suppress("UNCHECKED_CAST")
    private fun updateProductRightsFromEvent(map: Map<String, ProductRight>) {
        map.forEach { (key, productRight) ->
            listItemsLiveData.value?.forEach {
                if (it is ListItem.EpisodeItem && it.productId == key) {
                    it.applyProductRight(productRight)
                }
            }
        }
    }

    /**
     * Tries the episode number first, then the sequence number, and sets the flag only when one of
     * them posted a scroll.
     */
    private fun updateLastReadScrollState(episode: RecentEpisode?) {
        val list = listItemsLiveData.value
        AppLogger.debug("autoScrollToLastReadPositionOnlyOnce $autoScrollToLastReadOnlyOnce || ${episode == null} : SEQ ${episode?.episodeSeq} NO ${episode?.episodeNo} // ${list?.size}")
        if (!autoScrollToLastReadOnlyOnce && episode != null) {
            autoScrollToLastReadOnlyOnce =
                    scrollToEpisodeNo(episode.episodeNo) || scrollToEpisodeSeq(episode.episodeSeq)
        }
    }

    /**
     * 预览商品插入的位置：episodeTitle + floatingNotice + productHeader 之后
     * */
    private fun getProductHeaderOffset(): Int {
        // With no list there is nothing to offset, and getTitleAndNoticeCount also returns 0.
        val list = listItemsLiveData.value ?: return getTitleAndNoticeCount() // title and floating notice
        val addOn = if (list.any { it is ListItem.ProductHeader }) 1 else 0
        return getTitleAndNoticeCount() + addOn
    }

    /**
     * Counts whether a title row and a notice row exist, giving 0, 1 or 2.
     */
    private fun getTitleAndNoticeCount(): Int {
        val list = listItemsLiveData.value ?: return 0
        val titleAddOn = if (list.any { it is ListItem.EpisodeTitle }) 1 else 0
        val noticeAddOn = if (list.any { it is ListItem.FloatingNotice }) 1 else 0
        return titleAddOn + noticeAddOn
    }

    /**
     * Uses setValue, so it must be called on the main thread.
     */
    private fun postItemCountChange(append: Int) {
        itemCountChange.value = append
    }

    /**
     * zip emits only after both the read list and the recent episode arrive. Its function may run
     * off the main thread, which is why it uses postValue rather than setting the value. Read
     * episodes become a map of episodeNo to true.
     */
    private fun loadReadStateAndRecentEpisode() {
        val disposable = Observable.zip(
                repository.getReadEpisodeList(titleNo, titleType.name),
                repository.getRecentEpisode(titleNo, titleType = titleType.name),
                BiFunction<List<Int>, RecentEpisode, Unit> { readList, recentEpisode ->
                    events.postValue(ViewEvent.ReadStateEvent(readList.associateWith { true }, recentEpisode))
                }
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(EmptyUnitConsumer, ReadListErrorConsumer)
        addDisposable(disposable)
    }

    /**
     * Drops every preview row; the stored previewProductList is kept for re-insertion.
     */
    @Suppress("UNCHECKED_CAST")
    private fun removePreviewsFromList() {
        listItemsLiveData.value?.removeAll { it is ListItem.EpisodeItem && it.isPreviewProduct }
    }

    /**
     * Runs only once a product header exists, and never while a request is still running.
     */
    private fun fetchPreviewProducts() {
        if (productHeader != null && !previewProductsLoading) {
            previewProductsLoading = true
            val disposable = repository.getPreviewProductList(titleNo)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { result ->
                        previewProductsLoading = false
                        val productList = result.productList
                        val now = result.now
                        // If productList or now is missing, no event is sent and the current
                        // previews stay.
                        if (productList != null && now != null) {
                            events.value = ViewEvent.PreviewProductsEvent(productList, now)
                        }
                        },
                            { error ->
                            previewProductsLoading = false
                            AppLogger.error(error)
                        }
                    )
            addDisposable(disposable)
        }
    }

    private fun fetchRealTimeData() {
        val disposable = repository.getRealTimeData(titleNo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Keys the data set by episodeNo; a missing response or data set sends no
                    // event.
                    it?.episodeListRealtime?.dataSet?.associateBy { it.episodeNo }?.let {
                        events.value = ViewEvent.RealtimeDataEvent(it)
                    }
                }, RealtimeDataErrorConsumer
                )
        addDisposable(disposable)
    }

    /**
     * Posts the index of the first row whose episodeNo matches; 0 means no episode and returns
     * false.
     */
    private fun scrollToEpisodeNo(episodeNo: Int): Boolean {
        if (episodeNo == 0) return false
        /*获取数据源*/
        val list = listItemsLiveData.value
        /*循环查找[episodeNo]一致的数据项*/
        list?.forEachIndexed { index, item ->
            if (item is ListItem.EpisodeItem && item.episodeNo == episodeNo) {
                AppLogger.debug("Scroll By EpisodeNo $episodeNo -> $index")
                scrollToPosition.postValue(index)
                return true
            }
        }
        return false
    }

    /**
     * For complete titles the sequence number is used as the index directly. Otherwise the
     * position is counted from the end: with 105 rows and seq 5, the index is 100. A negative
     * result posts nothing.
     */
    private fun scrollToEpisodeSeq(episodeSeq: Int): Boolean {
        if (episodeSeq == 0) return false
        val completeIndex = episodeSeq.takeIf { episodeTitle.value?.isComplete == true }
        val index = completeIndex ?: ((listItemsLiveData.value?.size ?: 0) - episodeSeq)
        if (index < 0) return false
        AppLogger.debug("Scroll By EpisodeSeq $episodeSeq -> $index")
        scrollToPosition.postValue(index)
        return true
    }

    /**
     * Only placeholder episode rows report that their data still needs requesting.
     */
    override fun shouldRequest(item: ListItem): Boolean {
        return item is ListItem.EpisodeItem && item.isPlaceHolder()
    }

    /**
     * 页面可见时加载所需数据
     */
    fun onResume() {
        /*加载已读剧集和最近阅读的剧集*/
        loadReadStateAndRecentEpisode()
        AppLogger.debug("PERFORMANCE - onResume")
        /*加载付费剧集的预览数据*/
        fetchPreviewProducts()
        /*加载付费详情数据*/
        fetchProductRights()
        /**
         * Daily Pass作品(dailyPassTitle)才加载Daily Pass信息
         * */
        if (episodeTitle.value?.isDailyPassTitle == true) {
            // The daily pass is requested only when the loaded title is flagged as a daily pass
            // title.
            fetchDailyPassInfo()
        }
        fetchRealTimeData()
    }

    /*列表数据更新事件*/
    sealed class ViewEvent {
        /*商品列表展开/收起*/
        class ProductHeaderToggleEvent(val open: Boolean = false) : ViewEvent()
        /*付费剧集的预览数据*/
        class PreviewProductsEvent(val productList: List<Product>, val now: Date) : ViewEvent()
        /*付费详情数据*/
        class ProductRightsEvent(val rightList: List<ProductRight>) : ViewEvent()
        /*剧集已读和最近阅读的剧集*/
        class ReadStateEvent(val readMap: Map<Int, Boolean>, val recentEpisode: RecentEpisode?) :
                ViewEvent()
        /*Daily Pass信息*/
        class DailyPassEvent(val dailyPassInfo: DailyPassInfo) : ViewEvent()
        /*实时数据*/
        class RealtimeDataEvent(val realTimeDataList: Map<Int, RealtimeData>) : ViewEvent()

        /*用作状态容器*/
        class EpisodeListData(
                var realTimeDataList: Map<Int, RealtimeData> = mapOf(),
                var localReadStateMap: Map<Int, Boolean> = mapOf(),
                var recentEpisode: RecentEpisode? = null,
                var productRightMap: Map<String, ProductRight> = mapOf(),
                var previewProductList: List<Product> = emptyList(),
                var now: Date = Date()
        )

    }

    /**
     * Routed through events, so opening and closing are handled in eventObserver like the other
     * updates.
     */
    fun setProductHeaderOpen(open: Boolean) {
        events.value = ViewEvent.ProductHeaderToggleEvent(open)
    }

    fun fetchDailyPassInfo() {
        val disposable = repository.dailyPassInfo(titleNo)
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe({
                    events.value = ViewEvent.DailyPassEvent(it)
                }, DailyPassErrorConsumer)
        addDisposable(disposable)
    }

    /**
     * The success and fail callbacks both clear starScoreLoading before they call back.
     */
    fun fetchMyStarScore(successCallback: (MyStarScore) -> Unit, failCallback: (Throwable) -> Unit) {
        if (starScoreLoading) return
        starScoreLoading = true
        val disposable = repository.getMyStarScore(titleNo)
                .subscribe(
                    { state ->
                        starScoreLoading = false
                        successCallback(state)
                    },
                    { error ->
                        starScoreLoading = false
                        failCallback(error)
                    }
                )
        addDisposable(disposable)
    }

    /**
     * Converts a list index into an episode position by removing the title row, one row when
     * isRest is set, and the header rows (1 + previewCount when open). Example: index 10, not
     * rest, header open with 3 previews gives 10 - 1 - 0 - 4 = 5. That value is clamped to
     * totalCount - 1 and passed through floorToPageStart. Without an episode title, it returns 0.
     */
    override fun getPageKey(index: Int): Int {
        AppLogger.debug("need index by $index")
        val info = episodeTitle.value ?: return 0
        val realIndex = index - 1 - (if (info.isRest) 1 else 0) - (productHeader?.run {
            if (open) {
                1 + previewCount
            } else 1
        } ?: 0)
        return realIndex.clamp(info.totalCount - 1).floorToPageStart()
    }

    /**
     * Requires a login and one of three conditions: a daily pass title, a product header, or
     * complete products.
     */
    fun fetchProductRights() {
        if (LoginManager.isLogined()) {
            if (episodeTitle.value?.isDailyPassTitle == true || productHeader != null || hasCompleteProduct) {
                val disposable = repository.getProductRightList(titleNo).observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ result ->
                            result?.rightList?.let {
                                events.value = ViewEvent.ProductRightsEvent(it)
                            }
                        }, ProductRightErrorConsumer)
                addDisposable(disposable)
            }
        }
    }

    override fun onEpisodeListLoaded(it: EpisodeListResult, offset: Int) {
        applyEpisodes(it, offset)
    }

    /**
     * Only stores the result into retentionTitleInfo; errors are logged.
     */
    fun fetchRetentionTitleInfo() {
        val disposable = repository.getRetentionTitleInfo(titleNo).subscribe({
            retentionTitleInfo = it
        }, RetentionErrorConsumer)
        addDisposable(disposable)
    }

    /**
     * doOnNext saves the returned score locally before successCallback receives it.
     */
    fun fetchStarScore(score: Int, successCallback: (Float) -> Unit, failCallback: (Throwable) -> Unit) {
        if (starScoreLoading) return
        starScoreLoading = true
        val disposable = repository.setStarScore(titleNo, score)
                .doOnNext {
                    repository.saveStarScore(titleNo, it)
                }.subscribe(
                    { state ->
                        starScoreLoading = false
                        successCallback(state)
                    },
                    { error ->
                        starScoreLoading = false
                        failCallback(error)
                    }
                )
        addDisposable(disposable)
    }

    override fun onCleared() {
        super.onCleared()
        // Pairs with observeForever in init.
        events.removeObserver(eventObserver)
    }

    /**
     * Builds the list in this order: title, notice, optional product header, placeholders, then
     * the first page. totalCount is totalCountInTitle when hasCompleteProduct is set, otherwise
     * totalServiceEpisodeCount, or 0 with no episode list.
     */
    override fun onTitleLoaded(
            webtoonTitle: WebtoonTitle,
            episodeListResult: EpisodeListResult
    ) {
        var totalCount = episodeListResult.episodeList?.run {
            totalCountInTitle.takeIf { hasCompleteProduct } ?: totalServiceEpisodeCount
        } ?: 0
        episodeListResult.episodeList?.let { hasCompleteProduct = it.hasCompleteProduct }
        AppLogger.debug("totalCountInTitle ${episodeListResult.episodeList?.totalCountInTitle} -> totalCount : $totalCount")
        episodeTitle.value =
                ListItem.createEpisodeTitle(
                        webtoonTitle, episodeListResult.episodeList?.dailyPassTitle ?: false
                ).apply {
                    this.totalCount = totalCount
                    repository.getGenre(webtoonTitle.representGenre)?.let { applyGenre(it) }
                }
        episodeTitle.value?.let { item ->
            listItemsLiveData.value?.run {
                item.also(this::add)
                ListItem.FloatingNotice(item.notice, null).also {
                    floatingNotice.value = it
                    add(it)
                }
            }

            // The header is rebuilt with the previous open state, so a reload keeps it open or
            // closed.
            episodeListResult.preloadData?.let {
                productHeader = ListItem.createProductHeader(
                    productHeader?.open, it, episodeTitle.value?.theme
                )
            }
            productHeader?.let { res ->
                listItemsLiveData.value?.add(res)
                fetchPreviewProducts()
            }
            // One empty EpisodeItem per episode, to be filled page by page through applyEpisodes.
            for (i in 0 until totalCount) {
                listItemsLiveData.value?.add(ListItem.EpisodeItem())
            }
            applyEpisodes(episodeListResult, 0)
            episodeListResult.episodeList?.let { episodeList ->
                if (episodeList.dailyPassTitle) {
                    fetchDailyPassInfo()
                }
            }
            webtoonTitle.floatingBanner?.let { floatingBanner.value = it }
        }
    }

    /**
     * Both fields are set before loadInitial, so the reload uses the new title.
     */
    fun updateTitle(titleNo: Int, titleType: TitleType){
        this.titleNo = titleNo
        this.titleType = titleType
        loadInitial()
        fetchRetentionTitleInfo()
    }
}
