package com.naver.linewebtoon.onboarding.model

/**
 * totalCount is the size of the whole list on the server, which may be longer than titleList.
 */
class OnBoardingTitleListResult(
    var titleList: List<OnBoardingTitle> = emptyList(),
    var totalCount: Int = 0
)
