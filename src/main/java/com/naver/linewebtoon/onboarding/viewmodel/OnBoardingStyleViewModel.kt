package com.naver.linewebtoon.onboarding.viewmodel

import com.naver.linewebtoon.common.network.service.WebtoonAPI
import com.naver.linewebtoon.onboarding.model.OnBoardingStyle
import com.naver.linewebtoon.onboarding.model.OnBoardingStyleListResult

class OnBoardingStyleViewModel : OnBoardingSelectViewModel<OnBoardingStyleListResult, OnBoardingStyle>() {

    fun loadStyles() {
        load(WebtoonAPI.onBoardingPictureStyleList()) { it.styleList }
    }

    /**
     * Codes of the picked styles, comma separated, as the title step sends them.
     */
    fun selectedStyles(): String = selectedItems().mapNotNull { it.code }.joinToString(",")
}
