package com.naver.webtoon.toonviewer.items.effect.model.view

import com.naver.webtoon.toonviewer.items.effect.model.EffectEvents

/**
 * Shared by the pages of one document. backgroundPercentOfVertical places the render line: the
 * page progress is measured where the line crosses the page.
 */
data class EffectBaseInfo(
    val backgroundPercentOfVertical: Float,
    val backgroundImage: BackgroundImage,
    val eventListener: EffectEvents?
)
