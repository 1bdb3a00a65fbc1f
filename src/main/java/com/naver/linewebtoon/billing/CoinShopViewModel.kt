package com.naver.linewebtoon.billing

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.naver.linewebtoon.billing.model.CoinItemListResult
import com.naver.linewebtoon.common.logger.AppLogger
import com.naver.linewebtoon.common.network.NetworkState
import com.naver.linewebtoon.common.network.service.WebtoonAPI
import com.naver.linewebtoon.common.viewmodel.BaseViewModel
import com.naver.linewebtoon.episode.list.viewmodel.webtoon.model.TitleNotice

/**
 * State of the coin shop: the store set-up result, the items with their banners, the shop notice
 * and the purchase in progress (handed over by the adapter's callback).
 */
class CoinShopViewModel : BaseViewModel(), CoinListAdapter.Callback {

    private val setupState = MutableLiveData<NetworkState>()
    private val loadState = MutableLiveData<NetworkState>()
    private val itemListResult = MutableLiveData<CoinItemListResult>()
    private val notice = MutableLiveData<TitleNotice>()
    private var pendingPurchase: PurchaseInfo? = null

    fun billingSetupState(): MutableLiveData<NetworkState> = setupState

    fun networkState(): LiveData<NetworkState> = loadState

    fun coinItemListResult(): LiveData<CoinItemListResult> = itemListResult

    fun titleNotice(): LiveData<TitleNotice> = notice

    /**
     * Loads the items and the notice. The items are set before the load state turns Success, as
     * the state's observer reads them.
     */
    fun loadCoinItems() {
        WebtoonAPI.coinItemList()
            .subscribe({ result: CoinItemListResult ->
                itemListResult.value = result
                loadState.value = NetworkState.Success
            }, {
                loadState.value = NetworkState.Error(it)
            })
            .also(::disposeOnCleared)

        // A missing notice only leaves the shop without one.
        WebtoonAPI.coinShopNotice()
            .subscribe({ titleNotice: TitleNotice -> notice.value = titleNotice }, { AppLogger.error(it) })
            .also(::disposeOnCleared)
    }

    fun purchaseInfo(): PurchaseInfo? = pendingPurchase

    fun setPurchaseInfo(purchaseInfo: PurchaseInfo?) {
        pendingPurchase = purchaseInfo
    }

    override fun onPurchase(purchaseInfo: PurchaseInfo) {
        setPurchaseInfo(purchaseInfo)
    }
}
