package com.naver.webtoon.toonviewer.widget

/**
 * State of an item's reload button; LOAD_FAIL shows it.
 */
data class ReloadBtnInfo(
    var reloadBtnState: ReloadBtnState = ReloadBtnState.LOADING
)
