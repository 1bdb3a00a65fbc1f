/*
 * Carries a preload count, thumbnail URLs and discount state, each with a default.
 */
package com.naver.linewebtoon.episode.list.model

data class PreloadData(val count: Int = 0, val thumbnailUrlList: List<String>? = null, val discounted: Boolean = false, val discountNotice: String? = null)
