package com.naver.webtoon.toonviewer.items.effect.model.data.keyframe

import com.google.gson.annotations.SerializedName

/**
 * The layer state at one point of the page progress (startFrame, 0 to 100). Only the values set
 * in the document are non-null; each one is animated from the previous keyframe that sets it.
 */
data class KeyFrameData(
        @SerializedName("left") var left: Float? = null,
        @SerializedName("top") var top: Float? = null,
        @SerializedName("scale") var scale: Float? = null,
        @SerializedName("opacity") var opacity: Float? = null,
        @SerializedName("rotate") var rotate: Float? = null,
        @SerializedName("clipLeft") var clipLeft: Float? = null,
        @SerializedName("clipTop") var clipTop: Float? = null,
        @SerializedName("clipRight") var clipRight: Float? = null,
        @SerializedName("clipBottom") var clipBottom: Float? = null,
        @SerializedName("startFrame") var startFrame: Float = 0f
)
