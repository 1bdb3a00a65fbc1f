/*
 * One title entry shown on a coin event issue page, with nullable text fields.
 */
package com.naver.linewebtoon.event.model

data class CoinEventIssuePageTitle (
        val titleNo: Int = 0,
        val seq: Int = 0,
        val genre: String? = null,
        val title: String? = null,
        val thumbnailMobile: String? = null,
)
