package com.naver.linewebtoon.download.selection

import androidx.recyclerview.selection.ItemKeyProvider

/**
 * The selection key of a download row is its position.
 */
class EpisodeKeyProvider : ItemKeyProvider<Long>(ItemKeyProvider.SCOPE_MAPPED) {
    override fun getKey(position: Int): Long = position.toLong()

    override fun getPosition(key: Long): Int = key.toInt()
}
