package com.naver.linewebtoon.canvas.model

/**
 * Pages of the canvas (discover) tab. The name is also the tag of the page's fragment.
 */
enum class CanvasTab {
    HOME,
    GENRE
}
