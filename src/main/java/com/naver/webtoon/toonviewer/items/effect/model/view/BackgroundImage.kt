package com.naver.webtoon.toonviewer.items.effect.model.view

import android.graphics.drawable.Drawable

/**
 * Drawn behind a page: the color, then the (blurred) bitmap over it when there is one.
 */
data class BackgroundImage(
    val color: Drawable?,
    val bitmap: Drawable?
)
