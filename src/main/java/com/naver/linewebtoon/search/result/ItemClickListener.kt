package com.naver.linewebtoon.search.result

/**
 * A tap on a search result row.
 */
interface ItemClickListener {
    fun onItemClick(position: Int, viewType: Int)
}
