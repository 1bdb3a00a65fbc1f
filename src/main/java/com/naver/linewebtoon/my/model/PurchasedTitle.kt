/*
 * Describes one purchased title with its number, name, writing and picture author names and
 * thumbnail.
 */
package com.naver.linewebtoon.my.model

data class PurchasedTitle(
    var titleNo: Int = 0,
    var titleName: String? = null,
    var writingAuthorName: String? = null,
    var pictureAuthorName: String? = null,
    var thumbnailImageUrl: String? = null,
)
