/*
 * Pairs a recommendation type with a mutable, nullable list of possibly null cards.
 */
package com.naver.linewebtoon.main.recommend.model

data class UserNewTrendRecommendResult(
    var recommendType: String? = null,
    var titleList: MutableList<SimpleCardView?>? = null
)
