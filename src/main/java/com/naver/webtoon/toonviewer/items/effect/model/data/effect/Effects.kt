package com.naver.webtoon.toonviewer.items.effect.model.data.effect

/**
 * The effects of a layer in document order. The document writes them as an array; EffectParser
 * wraps it.
 */
data class Effects(
        var effectList: List<EffectData> = emptyList()
)
