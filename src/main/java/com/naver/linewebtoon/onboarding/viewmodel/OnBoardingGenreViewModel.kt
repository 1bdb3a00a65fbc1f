package com.naver.linewebtoon.onboarding.viewmodel

import com.naver.linewebtoon.common.network.service.WebtoonAPI
import com.naver.linewebtoon.onboarding.model.OnBoardingGenre
import com.naver.linewebtoon.onboarding.model.OnBoardingGenreListResult

class OnBoardingGenreViewModel : OnBoardingSelectViewModel<OnBoardingGenreListResult, OnBoardingGenre>() {

    fun loadGenres() {
        load(WebtoonAPI.onBoardingGenreList()) { it.genreList }
    }

    /**
     * Codes of the picked genres, comma separated, as the later steps send them.
     */
    fun selectedGenres(): String = selectedItems().mapNotNull { it.code }.joinToString(",")
}
