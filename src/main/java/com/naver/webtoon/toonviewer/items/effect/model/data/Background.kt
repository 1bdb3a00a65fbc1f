package com.naver.webtoon.toonviewer.items.effect.model.data

import com.google.gson.annotations.SerializedName

/**
 * Page background: a color over the model color and an optional background sound.
 */
data class Background(
        @SerializedName("color") var color: BackgroundColor? = null,
        @SerializedName("sound") var sound: Sound? = null
)
