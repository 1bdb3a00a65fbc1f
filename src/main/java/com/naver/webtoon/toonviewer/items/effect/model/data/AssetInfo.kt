package com.naver.webtoon.toonviewer.items.effect.model.data

/**
 * Asset file name to URL or local path, for images and sounds.
 */
data class AssetInfo(
        val imageMap: Map<String, String> = emptyMap(),
        val soundMap: Map<String, String> = emptyMap()
)
