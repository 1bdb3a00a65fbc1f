/*
 * Mutable holder for one title card; every field has a default, so an instance can be built empty
 * and filled in later.
 */
package com.naver.linewebtoon.main.recommend.model

data class SimpleCardView(
    var titleNo: Int = 0,
    var webtoonType: String? = null,
    var title: String? = null,
    var writingAuthorName: String? = null,
    var pictureAuthorName: String? = null,
    var genre: String? = null,
    var genreDisplayName: String? = null,
    var thumbnail: String? = null,
    var mana: Int = 0
)
