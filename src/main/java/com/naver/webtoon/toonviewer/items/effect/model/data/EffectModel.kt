package com.naver.webtoon.toonviewer.items.effect.model.data

import com.google.gson.annotations.SerializedName

/**
 * An effect document: the design width of its pages, the render line, the default background
 * color and the pages. assetInfo is not part of the document; EffectParser fills it from the
 * resource info.
 */
data class EffectModel(
        @SerializedName("width") var pageWidth: Int = 0,
        @SerializedName("renderLine") var renderLine: RenderLine? = null,
        @SerializedName("background") var backgroundColor: BackgroundColor? = null,
        @SerializedName("pages") var pageList: List<Page>? = null
) {
    @Transient
    var assetInfo: AssetInfo = AssetInfo()
}
