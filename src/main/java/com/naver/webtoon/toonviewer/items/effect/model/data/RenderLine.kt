/*
 * Holds the vertical render-line value read from the JSON key "mobile".
 */
package com.naver.webtoon.toonviewer.items.effect.model.data

import com.google.gson.annotations.SerializedName

data class RenderLine (
        @SerializedName("mobile") var percentOfVertical: Float = 0f
) {
}
