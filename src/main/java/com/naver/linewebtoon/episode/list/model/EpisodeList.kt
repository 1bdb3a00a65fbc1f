/*
 * Holds one episode list response, with JSON keys bound by @JsonProperty; the key "episode" fills
 * episodes.
 */
package com.naver.linewebtoon.episode.list.model

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Every parameter has a default, so omitted values become null, 0, false or an empty string.
 */
data class EpisodeList(
        // 에피소드 목록
        @JsonProperty("episode") val episodes: List<Episode>? = null,
        // 에피소드 총 개수
        @JsonProperty("count") val count: Int = 0,
        @JsonProperty("totalServiceEpisodeCount") val totalServiceEpisodeCount: Int = 0,
        @JsonProperty("totalCountInTitle") val totalCountInTitle: Int = 0,
        @JsonProperty("hasCompleteProduct") val hasCompleteProduct: Boolean = false,
        @JsonProperty("dailyPassTitle") val dailyPassTitle: Boolean = false,
        @JsonProperty("restTerminationStatus") val restTerminationStatus: String = "")
