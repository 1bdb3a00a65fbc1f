package com.naver.linewebtoon.episode.list.model

/**
 * Answer of the realtime request of an episode list: episodeListRealtime.dataSet.
 */
data class RealtimeDataResult(val episodeListRealtime: EpisodeListRealtime? = null) {

    data class EpisodeListRealtime(val dataSet: List<RealtimeData>? = null)
}
