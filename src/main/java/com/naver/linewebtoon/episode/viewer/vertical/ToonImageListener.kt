package com.naver.linewebtoon.episode.viewer.vertical

/**
 * Told when an episode image finished loading, whether it succeeded or not.
 */
interface ToonImageListener {
    fun onLoadFinished()
}
