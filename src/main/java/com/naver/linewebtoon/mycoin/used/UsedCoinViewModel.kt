/*
 * Exposes the used-coin history as a LiveData PagedList whose CoinHistoryDataSource requests
 * WebtoonAPI.coinUsedHistory on the io scheduler, 20 per page, and reports through networkState.
 * All requests go into disposables, which onCleared disposes.
 */
package com.naver.linewebtoon.mycoin.used

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.paging.DataSource
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.naver.linewebtoon.billing.model.UsedCoin
import com.naver.linewebtoon.common.network.NetworkState
import com.naver.linewebtoon.common.network.service.WebtoonAPI
import com.naver.linewebtoon.mycoin.CoinHistoryDataSource
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The coins the user spent, newest first.
 */
class UsedCoinViewModel : ViewModel() {

    /**
     * Shared by every data source the factory creates, so one dispose ends all of their requests.
     */
    private val disposables = CompositeDisposable()
    private val _networkState = MutableLiveData<NetworkState>()
    val networkState: LiveData<NetworkState>
        get() = _networkState

    val pages: LiveData<PagedList<UsedCoin>> = LivePagedListBuilder(
        object : DataSource.Factory<Int, UsedCoin>() {
            // Each call builds a fresh source that starts again from page 1.
            override fun create(): DataSource<Int, UsedCoin> =
                CoinHistoryDataSource(PAGE_SIZE, _networkState, disposables) { page, size ->
                    WebtoonAPI.coinUsedHistory(page, size).subscribeOn(Schedulers.io())
                }
        },
        PAGE_SIZE
    ).build()

    override fun onCleared() {
        disposables.dispose()
        super.onCleared()
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
