package com.naver.webtoon.toonviewer.items.images

import android.widget.ImageView

/**
 * How the images of a cut are fitted into it.
 */
data class ImageCutSetting(
    val scaleType: ImageView.ScaleType = ImageView.ScaleType.FIT_CENTER
)
