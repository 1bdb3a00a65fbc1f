package com.naver.linewebtoon.onboarding.model

/**
 * The result screen's data: the titles the user picked and the titles recommended from them.
 */
class OnBoardingResult(
    var sessionId: String? = null,
    var select: OnBoardingTitleListResult? = null,
    var recommend: OnBoardingTitleListResult? = null
)
