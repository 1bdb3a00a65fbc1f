package com.naver.webtoon.toonviewer

/**
 * Scroll events of the SCROLL type.
 */
interface ScrollEvent {
    fun onScroll(dx: Int, dy: Int)

    fun onScrolledTop()

    fun onScrolledBottom()
}
