/*
 * Holds the latest tab menu choice as LiveData, so every observer of this ViewModel sees each
 * selection.
 */
package com.naver.linewebtoon.canvas.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class CanvasTabMenuViewModel : ViewModel() {

    val tabMenu: MutableLiveData<CanvasTabMenu> = MutableLiveData()

    fun select(_canvasTabMenu: CanvasTabMenu) {
        // LiveData's setValue must be called on the main thread.
        tabMenu.value = _canvasTabMenu
    }
}
