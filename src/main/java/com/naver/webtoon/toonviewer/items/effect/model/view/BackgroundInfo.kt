/*
 * Background of one page ready to show: its sound and image.
 */
package com.naver.webtoon.toonviewer.items.effect.model.view

import android.graphics.drawable.Drawable

data class BackgroundInfo(
    var sound: BackgroundSoundInfo? = null,
    var image: Drawable? = null
)
