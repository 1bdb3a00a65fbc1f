/*
 * One-time events for the subscribed download screen: a network error, item positions to select,
 * or titles to download kept apart from those needing an age-grade notice.
 */
package com.naver.linewebtoon.download.model

import com.naver.linewebtoon.my.model.FavoriteTitle

sealed class SubscribedDownloadUiEvent {
    object NetworkError : SubscribedDownloadUiEvent()
    class SelectItems(val positions: List<Int>) : SubscribedDownloadUiEvent()
    class Download(
        val downloadList: List<FavoriteTitle>,
        val ageGradeNoticeList: List<FavoriteTitle>,
    ) : SubscribedDownloadUiEvent()
}
