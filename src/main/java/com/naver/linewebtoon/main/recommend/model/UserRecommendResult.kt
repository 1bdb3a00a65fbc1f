/*
 * Same shape as the new-trend result: a type plus a mutable list of possibly null cards.
 */
package com.naver.linewebtoon.main.recommend.model

data class UserRecommendResult(
    var recommendType: String? = null,
    var titleList: MutableList<SimpleCardView?>? = null
)
