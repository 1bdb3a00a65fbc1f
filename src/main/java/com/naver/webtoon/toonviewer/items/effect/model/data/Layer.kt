/*
 * Gson-mapped description of one page layer: its resource kind, asset string, size, starting
 * position, rotation, optional effects, keyframes and return target. Scale and opacity are
 * nullable, so an absent key stays distinguishable from 0.
 */
package com.naver.webtoon.toonviewer.items.effect.model.data

import com.google.gson.annotations.SerializedName
import com.naver.webtoon.toonviewer.items.effect.model.data.effect.Effects
import com.naver.webtoon.toonviewer.items.effect.model.data.keyframe.KeyFrames

/**
 * Several JSON keys differ from the property names: "asset" fills assetMimeType, "top" and "left"
 * fill startPositionTop and startPositionLeft, and "keyframes" fills keyFrames.
 */
data class Layer (
        @SerializedName("id") var id: String,
        @SerializedName("type") var type: ResourceType,
        @SerializedName("asset") var assetMimeType: String,
        @SerializedName("width") var width: Float = 0f,
        @SerializedName("height") var height: Float = 0f,
        @SerializedName("top") var startPositionTop: Float = 0f,
        @SerializedName("left") var startPositionLeft: Float = 0f,
        @SerializedName("scale") var scale: Float? = null,
        @SerializedName("opacity") var opacity: Float? = null,
        @SerializedName("rotate") var rotate: Float = 0f,
        @SerializedName("effects") var effects: Effects? = null,
        @SerializedName("keyframes") var keyFrames: KeyFrames? = null,
        @SerializedName("returnPosition") val returnPosition: ReturnInfo?
)
