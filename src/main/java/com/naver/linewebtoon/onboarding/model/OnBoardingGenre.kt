package com.naver.linewebtoon.onboarding.model

/**
 * A genre of the first onboarding step; code is what the later steps send.
 */
class OnBoardingGenre : OnBoardingSelectableModel() {
    var code: String? = null
    var name: String? = null
    var thumbnail: String? = null
}
