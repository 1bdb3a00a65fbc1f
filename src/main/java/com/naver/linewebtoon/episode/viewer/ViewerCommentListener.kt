package com.naver.linewebtoon.episode.viewer

import android.os.Bundle
import com.naver.linewebtoon.episode.viewer.model.EpisodeViewerData

/**
 * What a viewer activity asks of its viewer fragment.
 */
interface ViewerCommentListener {
    /**
     * The title was added to or removed from the favorites.
     */
    fun refreshFavorite() {}

    fun setFavoriteEnabled(enabled: Boolean) {}

    fun isOnlineMode(): Boolean

    fun onViewerRefresh()

    fun onViewerStateChanged(state: Boolean)

    fun onViewerDataLoaded(viewerData: EpisodeViewerData)

    fun restoreState(savedInstanceState: Bundle)
}
