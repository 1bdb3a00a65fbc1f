package com.naver.linewebtoon.search.result

/**
 * Moves the host's result pager to a page (0 all, 1 webtoons, 2 canvas).
 */
interface PageSelector {
    fun selectPage(page: Int)
}
