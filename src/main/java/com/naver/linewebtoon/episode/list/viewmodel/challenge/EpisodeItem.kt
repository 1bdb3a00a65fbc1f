package com.naver.linewebtoon.episode.list.viewmodel.challenge

import com.naver.linewebtoon.episode.list.model.Episode
import com.naver.linewebtoon.episode.list.model.RealtimeData

/**
 * A freely readable challenge episode, with its like state and count.
 */
class EpisodeItem(episode: Episode) : BaseEpisodeItem(episode) {

    var likeIt: Boolean = false
        private set
    var likeItCount: Int = episode.likeitCount
        private set

    fun setRealtimeData(data: RealtimeData) {
        likeIt = data.isLikeit
        likeItCount = data.likeitCount
        notifyChange()
    }
}
