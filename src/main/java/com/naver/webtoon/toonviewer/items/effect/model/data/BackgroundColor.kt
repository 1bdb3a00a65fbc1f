package com.naver.webtoon.toonviewer.items.effect.model.data

import android.graphics.Color

/**
 * A color written as "#rrggbb" or "#aarrggbb" in the document; color is null when the text is
 * missing or not a color.
 */
data class BackgroundColor(
    val value: String? = null
) {
    val color: Int?
        get() = value?.let {
            try {
                Color.parseColor(if (it.startsWith("#")) it else "#$it")
            } catch (e: IllegalArgumentException) {
                null
            }
        }
}
