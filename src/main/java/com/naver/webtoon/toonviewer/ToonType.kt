package com.naver.webtoon.toonviewer

/**
 * SCROLL lays the items out in one vertical strip; PAGE shows one item a page, paged sideways.
 */
enum class ToonType {
    SCROLL,
    PAGE
}
