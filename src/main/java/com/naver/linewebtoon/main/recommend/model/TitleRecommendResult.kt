/*
 * Bundles a mutable list of nullable cards with a type, display texts keyed by string, and a
 * session id.
 */
package com.naver.linewebtoon.main.recommend.model

data class TitleRecommendResult(
    var recommendType: String? = null,
    var titleList: MutableList<SimpleCardView?>? = null,
    var displayTextMap: Map<String, String>? = null,
    var sessionId: String? = null
)
