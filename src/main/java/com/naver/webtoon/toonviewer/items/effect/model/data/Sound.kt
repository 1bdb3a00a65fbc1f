/*
 * Sound settings: an asset string, optional fade-in and fade-out spans, and integer loop and
 * duration values. All fields have defaults, so absent JSON keys keep them.
 */
package com.naver.webtoon.toonviewer.items.effect.model.data

import com.google.gson.annotations.SerializedName

data class Sound(
        @SerializedName("asset") var asset: String = "",
        @SerializedName("fadein") var fadeIn: SoundEffectInfo? = null,
        @SerializedName("fadeout") var fadeOut: SoundEffectInfo? = null,
        @SerializedName("loop") var loop: Int = 0,
        @SerializedName("duration") var duration: Int = 0
) {
}
