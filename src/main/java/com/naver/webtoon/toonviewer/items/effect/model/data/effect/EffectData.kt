package com.naver.webtoon.toonviewer.items.effect.model.data.effect

import com.google.gson.annotations.SerializedName

/**
 * One effect of a layer. startFrame is the page progress (0 to 100) at which it starts; the
 * other values apply to the effect types that use them. loopCount -1 repeats forever.
 */
data class EffectData(
        @SerializedName("type") var type: EffectType? = null,
        @SerializedName("startFrame") var startFrame: Int = 0,
        @SerializedName("loop") var loopCount: Int = 0,
        @SerializedName("duration") var duration: Long = 0,
        @SerializedName("move") var move: Float = 0f,
        @SerializedName("direction") var direction: Direction? = null,
        @SerializedName("strength") var strength: Float = 0f,
        @SerializedName("interval") var intervalTime: Long = 0,
        @SerializedName("width") var width: Float = 0f,
        @SerializedName("height") var height: Float = 0f,
        @SerializedName("imgWidth") var imgWidth: Float = 0f,
        @SerializedName("imgHeight") var imgHeight: Float = 0f,
        @SerializedName("top") var top: Float = 0f,
        @SerializedName("left") var left: Float = 0f,
        @SerializedName("collections") var collections: List<String>? = null,
        @SerializedName("asset") var asset: String? = null
)
