package com.naver.linewebtoon.my

import android.widget.BaseAdapter

/**
 * List adapter of a screen with an edit mode: rows show check boxes while selection is enabled.
 */
abstract class SelectionAdapter : BaseAdapter() {

    protected var isSelectionEnabled = false
        private set

    /**
     * Editing (and downloading) needs at least one row.
     */
    open val isEditable: Boolean
        get() = count > 0

    fun setSelectionEnabled(enabled: Boolean) {
        if (isSelectionEnabled != enabled) {
            isSelectionEnabled = enabled
            notifyDataSetChanged()
        }
    }
}
