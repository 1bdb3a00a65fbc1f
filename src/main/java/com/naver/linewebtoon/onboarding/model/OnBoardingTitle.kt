/*
 * Mutable holder for one title shown during onboarding, with separate image fields for the process
 * and result screens. Every field starts as null or zero until it is filled.
 */
package com.naver.linewebtoon.onboarding.model

import com.naver.linewebtoon.main.model.WebtoonType

class OnBoardingTitle : OnBoardingSelectableModel() {
    var title: String? = null
    var thumbnail: String? = null
    var thumbnailForProcess: String? = null
    var backgroundMobile: String? = null
    var synopsis: String? = null
    var thumbnailForResult: String? = null
    var titleNo = 0
    var starScoreAverage = 0f
    var genre: String? = null
    var genreDisplayName: String? = null
    var webtoonType: WebtoonType? = null
}
