/*
 * A generic page-keyed Paging source for coin history lists. Each load calls the supplied request
 * with a page number and pageSize, hands the items to Paging with the next key, and posts the
 * outcome to the shared networkState. Subscriptions go into the caller's CompositeDisposable, so
 * the caller ends them.
 */
package com.naver.linewebtoon.mycoin

import androidx.lifecycle.MutableLiveData
import androidx.paging.PageKeyedDataSource
import com.naver.linewebtoon.common.network.NetworkState
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

/**
 * Pages of a coin history, numbered from 1; a page shorter than the page size is the last. The
 * state is Empty when the history has nothing, Success once something loaded.
 */
class CoinHistoryDataSource<T>(
    private val pageSize: Int,
    private val networkState: MutableLiveData<NetworkState>,
    private val disposables: CompositeDisposable,
    private val request: (page: Int, size: Int) -> Observable<List<T>>
) : PageKeyedDataSource<Int, T>() {

    override fun loadInitial(params: LoadInitialParams<Int>, callback: LoadInitialCallback<Int, T>) {
        load(1) { items, nextPage ->
            callback.onResult(items, null, nextPage)
            networkState.postValue(if (items.isEmpty()) NetworkState.Empty else NetworkState.Success)
        }
    }

    override fun loadAfter(params: LoadParams<Int>, callback: LoadCallback<Int, T>) {
        load(params.key) { items, nextPage ->
            callback.onResult(items, nextPage)
            networkState.postValue(NetworkState.Success)
        }
    }

    /**
     * Nothing precedes page 1, whose previous key is null.
     */
    override fun loadBefore(params: LoadParams<Int>, callback: LoadCallback<Int, T>) {
    }

    /**
     * Uses postValue because request decides which thread the items arrive on.
     */
    private fun load(page: Int, onResult: (List<T>, Int?) -> Unit) {
        disposables.add(
            request(page, pageSize).subscribe({ items ->
                onResult(items, if (items.size < pageSize) null else page + 1)
            }, {
                networkState.postValue(NetworkState.Error(it))
            })
        )
    }
}
