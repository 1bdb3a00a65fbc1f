/*
 * The scalable layout calls onClick once for each confirmed single tap.
 */
package com.naver.webtoon.toonviewer

interface ClickEvents {
    fun onClick()
}
