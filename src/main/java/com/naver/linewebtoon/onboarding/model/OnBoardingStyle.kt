package com.naver.linewebtoon.onboarding.model

/**
 * A picture style of the second onboarding step; code is what the title step sends.
 */
class OnBoardingStyle : OnBoardingSelectableModel() {
    var code: String? = null
    var name: String? = null
    var thumbnail: String? = null
}
