package com.naver.webtoon.toonviewer.items.effect.model.view

/**
 * Scale from document units to pixels (view width / design page width) and the design page width.
 */
data class CutSizeInfo(
    val scale: Float = 1f,
    val pageWidth: Int = 0
)
