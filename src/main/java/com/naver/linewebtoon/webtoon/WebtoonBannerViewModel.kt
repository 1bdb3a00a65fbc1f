/*
 * Asks for the title list banner as soon as the view model is created and puts each received
 * content into bannerContent for observers. Errors are only logged, and the subscription is
 * disposed when the view model is cleared.
 */
package com.naver.linewebtoon.webtoon

import androidx.lifecycle.MutableLiveData
import com.naver.linewebtoon.common.logger.AppLogger
import com.naver.linewebtoon.common.network.service.WebtoonAPI
import com.naver.linewebtoon.common.viewmodel.BaseViewModel
import com.naver.linewebtoon.webtoon.model.TitleListBannerContent
import io.reactivex.rxkotlin.subscribeBy

class WebtoonBannerViewModel : BaseViewModel() {

    val bannerContent = MutableLiveData<TitleListBannerContent>()

    init {
        // LiveData's value setter must run on the main thread, so this relies on titleListBanner
        // delivering its results there.
        WebtoonAPI.titleListBanner()
            .subscribeBy(
                onError = { AppLogger.logError(it) },
                onNext = {
                    bannerContent.value = it.titleListBannerContent
                }
            ).disposeOnCleared()
    }
}
