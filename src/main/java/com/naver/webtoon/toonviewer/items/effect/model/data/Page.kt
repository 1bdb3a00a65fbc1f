/*
 * Gson-mapped page holding its size, its Layer entries, an optional Background and an overlay
 * flag.
 */
package com.naver.webtoon.toonviewer.items.effect.model.data

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so a page missing any key still deserializes, and layerList stays
 * null, not empty, without "layers".
 */
data class Page (
        @SerializedName("id") var id:String? = null,
        @SerializedName("width") var width: Float = 0f,
        @SerializedName("height") var height: Float = 0f,
        @SerializedName("layers") var layerList: List<Layer>? = null,
        @SerializedName("background") var background: Background? = null,
        @SerializedName("overlay") var overlay: Boolean? = null
)
