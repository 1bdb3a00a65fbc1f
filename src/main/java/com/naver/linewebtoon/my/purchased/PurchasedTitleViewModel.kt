/*
 * Builds a paged list of purchased titles through a Paging DataSource factory. The factory's inner
 * data source calls WebtoonAPI.purchasedTitle page by page and reports progress in networkState.
 * The factory keeps the latest data source in dataSource, so refresh can invalidate it; Paging
 * then asks the factory for a new one, which starts again at page 1. Each page's subscription is
 * handed to disposeOnCleared.
 */
package com.naver.linewebtoon.my.purchased

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PageKeyedDataSource
import androidx.paging.PagedList
import com.naver.linewebtoon.common.network.NetworkState
import com.naver.linewebtoon.common.network.service.WebtoonAPI
import com.naver.linewebtoon.common.viewmodel.BaseViewModel
import com.naver.linewebtoon.my.model.PurchasedTitle
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The titles the user bought episodes of, a page of 20 at a time.
 */
class PurchasedTitleViewModel : BaseViewModel() {

    private val networkState = MutableLiveData<NetworkState>()
    /**
     * Null until the paged list first asks the factory for a data source; refresh does nothing
     * before that.
     */
    private var dataSource: PurchasedTitleDataSource? = null

    private val purchasedTitles: LiveData<PagedList<PurchasedTitle>> =
        LivePagedListBuilder(
            object : androidx.paging.DataSource.Factory<Int, PurchasedTitle>() {
                override fun create(): androidx.paging.DataSource<Int, PurchasedTitle> =
                    PurchasedTitleDataSource().also { dataSource = it }
            },
            PagedList.Config.Builder().setPageSize(PAGE_SIZE).setEnablePlaceholders(false).build()
        ).build()

    fun getPurchasedTitles(): LiveData<PagedList<PurchasedTitle>> = purchasedTitles

    fun getNetworkState(): LiveData<NetworkState> = networkState

    /**
     * Loads the list again from the first page.
     */
    fun refresh() {
        dataSource?.invalidate()
    }

    /**
     * Pages are numbered from 1; a page shorter than the page size is the last.
     */
    private inner class PurchasedTitleDataSource : PageKeyedDataSource<Int, PurchasedTitle>() {

        override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, PurchasedTitle>) {
            // Uses postValue because Paging may call loadInitial off the main thread.
            networkState.postValue(NetworkState.Empty)
            load(1) { titles, nextPage -> callback.onResult(titles, null, nextPage) }
        }

        override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, PurchasedTitle>) {
            load(params.key) { titles, nextPage -> callback.onResult(titles, nextPage) }
        }

        /**
         * No earlier pages exist, because loadInitial passes null as the previous key.
         */
        override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, PurchasedTitle>) {
        }

        private fun load(page: Int, onResult: (List<PurchasedTitle>, Int?) -> Unit) {
            disposeOnCleared(
                WebtoonAPI.purchasedTitle(page, PAGE_SIZE)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ result ->
                        val titles = result.purchasedTitleList.orEmpty()
                        // With PAGE_SIZE 20, a full page 3 yields next key 4, while a page of 7
                        // yields null and Paging stops loading after it.
                        onResult(titles, if (titles.size < PAGE_SIZE) null else page + 1)
                        networkState.value = NetworkState.Success
                    }, {
                        networkState.value = NetworkState.Error(it)
                    })
            )
        }
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
