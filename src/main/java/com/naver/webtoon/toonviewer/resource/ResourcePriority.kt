package com.naver.webtoon.toonviewer.resource

/**
 * Load order hint for loaders: the visible item asks HIGH, items laid out ahead ask LOW.
 */
enum class ResourcePriority {
    LOW,
    NORMAL,
    HIGH
}
