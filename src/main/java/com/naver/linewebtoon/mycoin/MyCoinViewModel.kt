/*
 * Fetches the coin balance from WebtoonAPI off the main thread, publishes it on the main thread
 * through coinBalance, and sets networkState to Success or Error; the subscription is handed to
 * disposeOnCleared.
 */
package com.naver.linewebtoon.mycoin

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.naver.linewebtoon.billing.model.CoinBalance
import com.naver.linewebtoon.common.network.NetworkState
import com.naver.linewebtoon.common.network.service.WebtoonAPI
import com.naver.linewebtoon.common.viewmodel.BaseViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The logged-in user's coin balance.
 */
class MyCoinViewModel : BaseViewModel() {

    private val _coinBalance = MutableLiveData<CoinBalance>()
    val coinBalance: LiveData<CoinBalance>
        get() = _coinBalance

    private val _networkState = MutableLiveData<NetworkState>()
    val networkState: LiveData<NetworkState>
        get() = _networkState

    /**
     * Returns the same LiveData as the coinBalance property, offered as a function; networkState()
     * below does the same.
     */
    fun coinBalance(): LiveData<CoinBalance> = coinBalance

    fun networkState(): LiveData<NetworkState> = networkState

    /**
     * No loading state is set before the request, so networkState keeps its previous value until
     * the reply.
     */
    fun loadCoinBalance() {
        disposeOnCleared(
            WebtoonAPI.coinBalance()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    _coinBalance.value = it.balance
                    _networkState.value = NetworkState.Success
                }, {
                    _networkState.value = NetworkState.Error(it)
                })
        )
    }

    /**
     * Reloads the whole balance and does nothing beyond loadCoinBalance.
     */
    fun refreshPaid() = loadCoinBalance()
}
