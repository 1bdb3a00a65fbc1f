/*
 * Holds an item type number and an index within that type, optionally passed with each image load.
 */
package com.naver.webtoon.toonviewer.model

data class ContentsInfo(
    val itemType: Int,
    val itemTypeIndex: Int
)
