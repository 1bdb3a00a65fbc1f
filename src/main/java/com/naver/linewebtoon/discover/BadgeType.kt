package com.naver.linewebtoon.discover

/**
 * Badge of a canvas title: FAVORITE shows the subscriber count; any other value shows the
 * title's badge image, if it has one.
 */
enum class BadgeType {
    FAVORITE,
    NONE;

    companion object {
        @JvmStatic
        fun resolveType(type: String?): BadgeType = values().firstOrNull { it.name.equals(type, ignoreCase = true) } ?: NONE
    }
}
