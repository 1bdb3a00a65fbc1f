/*
 * Load state of an item's images: LOADING, then LOAD_SUCCESS or LOAD_FAIL.
 */
package com.naver.webtoon.toonviewer.widget

enum class ReloadBtnState {
    LOADING,
    LOAD_SUCCESS,
    LOAD_FAIL
}
