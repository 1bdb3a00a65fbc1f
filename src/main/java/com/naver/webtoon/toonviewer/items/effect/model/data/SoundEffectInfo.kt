/*
 * Start and end bounds of one Sound fade, both defaulting to 0.
 */
package com.naver.webtoon.toonviewer.items.effect.model.data

import com.google.gson.annotations.SerializedName

data class SoundEffectInfo(
        @SerializedName("start") val start: Float = 0f,
        @SerializedName("end") val end: Float = 0f
) {
}
