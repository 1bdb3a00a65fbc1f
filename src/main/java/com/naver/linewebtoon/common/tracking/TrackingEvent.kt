package com.naver.linewebtoon.common.tracking

/**
 * Events of the favorite recommendation in the viewer, each with the category it is reported under.
 */
enum class TrackingEvent(val viewCategory: String) {
    FavoriteRecommendShow("favorite_recommend_show"),
    FavoriteRecommendConfirm("favorite_recommend_confirm")
}
