/*
 * Loads the purchased episodes of titleNo from WebtoonAPI a page at a time. It keeps only entries
 * of that title, copies them into fresh PurchasedProduct objects and appends them to products,
 * while networkState moves to Empty when a load starts and to Success or Error when it ends.
 * nextPage, lastPageLoaded and loading carry the paging state between calls to load. refresh then
 * sets each loaded product's isRead and isLastRead from the read-episode list and recent episode
 * that EpisodeListRepository returns, so it has an effect only after load has set a list.
 */
package com.naver.linewebtoon.my.purchased

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.naver.linewebtoon.common.enums.TitleType
import com.naver.linewebtoon.common.network.NetworkState
import com.naver.linewebtoon.common.network.service.WebtoonAPI
import com.naver.linewebtoon.common.viewmodel.BaseViewModel
import com.naver.linewebtoon.episode.list.repository.EpisodeListRepository
import com.naver.linewebtoon.my.model.PurchasedProduct
import com.naver.linewebtoon.my.model.PurchasedProductSort
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The episodes of one title that the user bought, latest first, loaded a page at a time, with the
 * episodes read on this device marked.
 */
class PurchasedProductViewModel(private val titleNo: Int) : BaseViewModel() {

    val title = MutableLiveData<String?>()

    private val _products = MutableLiveData<List<PurchasedProduct>>()
    val products: LiveData<List<PurchasedProduct>>
        get() = _products

    private val _networkState = MutableLiveData<NetworkState>()
    val networkState: LiveData<NetworkState>
        get() = _networkState

    private val repository = EpisodeListRepository()
    /**
     * Page to request next; it advances only after a page succeeds, so a failed page is asked for
     * again on the next load.
     */
    private var nextPage = 1
    private var lastPageLoaded = false
    /**
     * The current request; while its subscription is not disposed, load treats it as in flight and
     * returns.
     */
    private var loading: Disposable? = null

    /**
     * Loads the next page, unless one is loading or the last page came already.
     */
    fun load() {
        if (lastPageLoaded || loading?.isDisposed == false) {
            return
        }
        _networkState.value = NetworkState.Empty
        val page = nextPage
        loading = WebtoonAPI.purchasedProduct(page, PAGE_SIZE, titleNo, PurchasedProductSort.LATEST.name)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                val loaded = result.purchasedProductList.orEmpty()
                    .filter { it.titleNo == titleNo }
                    .map {
                        PurchasedProduct(
                            it.titleNo, it.episodeNo, it.episodeTitleName, it.thumbnailImageUrl,
                            it.useStartYmdt, it.rightInfo
                        )
                    }
                // Counts the raw page before the titleNo filter: 30 entries with 28 matching still
                // means more pages, while 12 entries ends paging.
                lastPageLoaded = result.purchasedProductList.orEmpty().size < PAGE_SIZE
                nextPage = page + 1
                _products.value = _products.value.orEmpty() + loaded
                _networkState.value = NetworkState.Success
            }, {
                _networkState.value = NetworkState.Error(it)
            })
            .also { disposeOnCleared(it) }
    }

    /**
     * Marks the episodes read on this device, and the last one read.
     */
    fun refresh() {
        // Only products present now are marked; pages appended later keep their flags until
        // refresh runs again.
        val products = _products.value ?: return
        disposeOnCleared(
            repository.getReadEpisodeList(titleNo, TitleType.WEBTOON.name)
                .zipWith(repository.getRecentEpisode(titleNo, titleType = TitleType.WEBTOON.name)) { read, recent ->
                    read.toSet() to recent.episodeNo
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ (read, lastRead) ->
                    products.forEach {
                        it.isRead.value = it.episodeNo in read
                        it.isLastRead.value = it.episodeNo == lastRead
                    }
                }, {})
        )
    }

    companion object {
        private const val PAGE_SIZE = 30
    }
}
