package com.naver.webtoon.toonviewer.items.effect.model.data.effect

import com.google.gson.annotations.SerializedName

/**
 * Turn direction of a spin (cw or ccw) and axis of a shake (horizontal, vertical or both).
 */
data class Direction(
        @SerializedName("cw") var cw: Boolean = false,
        @SerializedName("ccw") var ccw: Boolean = false,
        @SerializedName("horizontal") var horizontal: Boolean = false,
        @SerializedName("vertical") var vertical: Boolean = false
)
