package com.naver.webtoon.toonviewer.items.effect.model.view

/**
 * A page ready to show: size in document units, its layers and background. A page without layers
 * is a spacer.
 */
class Page(
    val id: String?,
    val width: Int,
    val height: Int,
    val layerList: List<Layer>?,
    val backgroundInfo: BackgroundInfo?,
    val sizeInfo: CutSizeInfo
)
