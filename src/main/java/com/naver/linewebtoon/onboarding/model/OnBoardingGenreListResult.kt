/*
 * Wraps the genres of the first step; the list defaults to empty.
 */
package com.naver.linewebtoon.onboarding.model

class OnBoardingGenreListResult(val genreList: List<OnBoardingGenre> = emptyList())
