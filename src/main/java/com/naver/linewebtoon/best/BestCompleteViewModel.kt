/*
 * Fetches the best completed list on creation and again on each refreshAll, and publishes one
 * UiModel per outcome: rows, an empty flag, or an error. Rows are built in a fixed order: the
 * optional banner, then the count, then the titles. The subscription is disposed when the view
 * model is cleared.
 */
package com.naver.linewebtoon.best

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.naver.linewebtoon.best.model.BestCompletePageContent
import com.naver.linewebtoon.common.error.ErrorViewModel
import com.naver.linewebtoon.common.logger.AppLogger
import com.naver.linewebtoon.common.network.NetworkException
import com.naver.linewebtoon.common.network.service.WebtoonAPI
import com.naver.linewebtoon.common.viewmodel.BaseViewModel
import com.naver.linewebtoon.episode.purchase.model.EpisodeProductType
import io.reactivex.rxkotlin.subscribeBy

/**
 * Loads the best completed titles and turns them into the rows of the screen.
 */
class BestCompleteViewModel : BaseViewModel() {

    /**
     * error says which error screen to show and errorType carries the failure itself.
     */
    data class UiModel(
        val items: List<BestCompleteItem> = emptyList(),
        val isEmpty: Boolean = false,
        val error: ErrorViewModel.ErrorType? = null,
        val errorType: Throwable? = null
    )

    /**
     * Only this class writes the state; observers get the read-only uiModel.
     */
    private val _uiModel = MutableLiveData<UiModel>()
    val uiModel: LiveData<UiModel>
        get() = _uiModel

    init {
        refreshAll()
    }

    /**
     * Each call subscribes anew, and every result or error replaces the whole model, so nothing
     * from an earlier outcome remains.
     */
    fun refreshAll() {
        WebtoonAPI.bestCompleteTitleList()
            .subscribeBy(
                onNext = { result -> _uiModel.value = buildUiModel(result.bestCompletePageContent) },
                onError = { throwable ->
                    AppLogger.error(throwable)
                    val errorType = if (throwable is NetworkException) {
                        // A NetworkException selects the network error screen; any other failure
                        // selects the server one.
                        ErrorViewModel.ErrorType.NETWORK
                    } else {
                        ErrorViewModel.ErrorType.SERVER
                    }
                    _uiModel.value = UiModel(error = errorType, errorType = throwable)
                }
            ).disposeOnCleared()
    }

    private fun buildUiModel(content: BestCompletePageContent): UiModel {
        // An empty title list yields only the empty flag, with no banner or count even when a
        // banner came.
        if (content.titleList.isEmpty()) {
            return UiModel(isEmpty = true)
        }
        val items = ArrayList<BestCompleteItem>()
        content.topBanner?.let { banner ->
            items += BestCompleteItem.BannerItem(
                imageUrl = banner.imageUrl,
                linkUrl = banner.linkUrl,
                fullScreen = banner.fullScreen,
                backgroundColor = banner.backgroundColor
            )
        }
        // With 20 titles, for example, this gives CountItem(20), followed by title rows ranked 0
        // to 19.
        items += BestCompleteItem.CountItem(content.titleList.size)
        content.titleList.forEachIndexed { index, title ->
            val serviceTitle = title.serviceTitle
            // Missing names and genres become empty strings because TitleItem holds them as
            // non-null. The product type is resolved from the whole title entry.
            items += BestCompleteItem.TitleItem(
                position = index,
                titleNo = serviceTitle.titleNo,
                titleName = serviceTitle.titleName.orEmpty(),
                genre = serviceTitle.representGenre.orEmpty(),
                thumbnail = serviceTitle.thumbnail,
                synopsis = serviceTitle.synopsis,
                productType = EpisodeProductType.resolve(title)
            )
        }
        return UiModel(items = items)
    }
}
