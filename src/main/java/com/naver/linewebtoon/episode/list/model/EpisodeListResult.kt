/*
 * Pairs an episode list with its preload data; either may be null.
 */
package com.naver.linewebtoon.episode.list.model

data class EpisodeListResult(val episodeList: EpisodeList? = null, val preloadData: PreloadData? = null)
