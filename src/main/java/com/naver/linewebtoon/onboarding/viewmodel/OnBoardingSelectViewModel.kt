package com.naver.linewebtoon.onboarding.viewmodel

import androidx.lifecycle.MutableLiveData
import com.naver.linewebtoon.common.network.NetworkState
import com.naver.linewebtoon.common.viewmodel.BaseViewModel
import com.naver.linewebtoon.onboarding.model.OnBoardingSelectableModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * One onboarding step: the items loaded for it (RESULT is the server's answer they come from),
 * which of them are picked, and whether the step can be confirmed.
 */
abstract class OnBoardingSelectViewModel<RESULT : Any, ITEM : OnBoardingSelectableModel> : BaseViewModel() {

    val title = MutableLiveData<String>()
    val items = MutableLiveData<List<ITEM>>()
    val networkState = MutableLiveData<NetworkState>()

    /**
     * True once at least one item is picked.
     */
    val confirmEnabled = MutableLiveData(false)

    /**
     * Empty while the request runs, then Success or Error.
     */
    protected fun load(request: Observable<RESULT>, toItems: (RESULT) -> List<ITEM>) {
        networkState.value = NetworkState.Empty
        disposeOnCleared(
            request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    items.value = toItems(it)
                    networkState.value = NetworkState.Success
                }, {
                    networkState.value = NetworkState.Error(it)
                })
        )
    }

    fun selectedItems(): List<ITEM> = items.value.orEmpty().filter { it.selected.value == true }

    fun selectedCount(): Int = selectedItems().size

    fun updateSelectionState() {
        confirmEnabled.value = selectedCount() > 0
    }
}
