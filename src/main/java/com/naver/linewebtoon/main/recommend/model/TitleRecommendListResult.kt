/*
 * Groups recommendation results in a nullable map whose keys and values may also be null.
 */
package com.naver.linewebtoon.main.recommend.model

data class TitleRecommendListResult(
    var recommendMap: Map<String?, TitleRecommendResult?>? = null
)
