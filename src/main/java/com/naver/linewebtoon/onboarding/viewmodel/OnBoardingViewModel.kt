package com.naver.linewebtoon.onboarding.viewmodel

import androidx.lifecycle.MutableLiveData
import com.naver.linewebtoon.common.network.NetworkState
import com.naver.linewebtoon.common.network.service.WebtoonAPI
import com.naver.linewebtoon.common.preference.AppPreferences
import com.naver.linewebtoon.onboarding.OnBoardingStatus
import com.naver.linewebtoon.onboarding.model.OnBoardingResult
import com.naver.linewebtoon.onboarding.model.OnBoardingTitle
import com.naver.linewebtoon.onboarding.model.OnBoardingTitleListResult
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The title step: titles matching the picked genres and styles, and the final save.
 */
class OnBoardingViewModel : OnBoardingSelectViewModel<OnBoardingTitleListResult, OnBoardingTitle>() {

    /**
     * One save request: state goes Empty, then Success (result set) or Error.
     */
    class SaveRequest {
        val state = MutableLiveData<NetworkState>(NetworkState.Empty)
        val result = MutableLiveData<OnBoardingResult>()
    }

    /**
     * selectedTitlesJson carries the picks so far, so the server can answer "see more" with titles
     * that go with them; the titles already picked stay picked in the new list.
     */
    fun loadTitles(genres: String?, styles: String?, selectedTitlesJson: String?) {
        val picked = selectedItems().map { it.titleNo }.toSet()
        load(
            WebtoonAPI.onBoardingTitleList(
                styles, genres, null, selectedTitlesJson,
                AppPreferences.getOnBoardingStatus() == OnBoardingStatus.NOT_YET.code, null
            )
        ) { result ->
            result.titleList.onEach { it.selected.value = it.titleNo in picked }
        }
    }

    /**
     * Saves the picks (selectedTitlesJson holds every title shown, checked or not) with the genres
     * and styles; the answer holds the picked titles and the recommendations for them.
     */
    fun saveSelection(genres: String?, styles: String?, selectedTitlesJson: String): SaveRequest {
        val request = SaveRequest()
        disposeOnCleared(
            WebtoonAPI.onBoardingSave(genres, styles, selectedTitlesJson)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    request.result.value = result
                    request.state.value = NetworkState.Success
                }, {
                    request.state.value = NetworkState.Error(it)
                })
        )
        return request
    }
}
