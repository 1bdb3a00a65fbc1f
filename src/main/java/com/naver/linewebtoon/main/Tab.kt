package com.naver.linewebtoon.main

import androidx.annotation.StringRes
import com.tidee.ironservice.R

/**
 * Main tabs that introduce themselves with a one-time info dialog.
 */
enum class Tab(@StringRes val titleResId: Int, @StringRes val descriptionResId: Int) {
    CANVAS(R.string.tab_info_canvas_title, R.string.tab_info_canvas_desc)
}
