package com.naver.webtoon.toonviewer

/**
 * Page events of the PAGE type.
 */
interface OnPageTypeChangeListener {
    fun onPageSelected(position: Int)

    fun onPageScrollStateChanged(state: Int)
}
