/*
 * Pairs a canvas tab with an optional sub-tab, null when absent.
 */
package com.naver.linewebtoon.canvas.model

data class CanvasTabMenu(
    val canvasTab: CanvasTab,
    val canvasSubTab: String? = null
)
