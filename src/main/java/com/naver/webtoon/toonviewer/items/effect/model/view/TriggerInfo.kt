package com.naver.webtoon.toonviewer.items.effect.model.view

/**
 * A trigger layer and the page it leads to; position is the page's item position once known.
 */
data class TriggerInfo(
    val id: String,
    val pageName: String,
    var position: Int
)
