package com.naver.linewebtoon.search.result

/**
 * Asks the host for another page of canvas results; pages start at 1.
 */
interface PageRequestListener {
    fun onPageRequested(page: Int)
}
