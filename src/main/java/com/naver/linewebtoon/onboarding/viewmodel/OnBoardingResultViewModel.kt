/*
 * Keeps the result screen's data and request state in LiveData, exposed read-only through the
 * getters. loadFromJson fills both at once from the JSON handed to the screen. requestTitles
 * instead fetches by sort on the io scheduler and posts on the main thread, reporting Empty, then
 * Success or Error.
 */
package com.naver.linewebtoon.onboarding.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.naver.linewebtoon.common.network.NetworkState
import com.naver.linewebtoon.common.network.service.WebtoonAPI
import com.naver.linewebtoon.common.viewmodel.BaseViewModel
import com.naver.linewebtoon.onboarding.model.OnBoardingResult
import com.naver.linewebtoon.onboarding.model.OnBoardingResultSort
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The result screen's titles, either handed over as JSON by the title step or fetched in a sort.
 */
class OnBoardingResultViewModel : BaseViewModel() {

    private val titleListResult = MutableLiveData<OnBoardingResult?>()
    private val networkState = MutableLiveData<NetworkState>()
    /**
     * Holds only the latest sort request; disposeOnCleared also covers it when the model is
     * cleared.
     */
    private var request: Disposable? = null

    fun getTitleListResult(): LiveData<OnBoardingResult?> = titleListResult

    fun getNetworkState(): LiveData<NetworkState> = networkState

    fun loadFromJson(json: String) {
        // Parsed on the calling thread with no request made, so the state goes straight to
        // Success.
        titleListResult.value = Gson().fromJson(json, OnBoardingResult::class.java)
        networkState.value = NetworkState.Success
    }

    /**
     * A new sort replaces a request still running for the previous one.
     */
    fun requestTitles(sort: OnBoardingResultSort) {
        request?.dispose()
        // Empty marks the new request as running.
        networkState.value = NetworkState.Empty
        request = WebtoonAPI.onBoardingResultTitleList(sort.name)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                titleListResult.value = it
                networkState.value = NetworkState.Success
            }, {
                networkState.value = NetworkState.Error(it)
            })
            .also { disposeOnCleared(it) }
    }
}
