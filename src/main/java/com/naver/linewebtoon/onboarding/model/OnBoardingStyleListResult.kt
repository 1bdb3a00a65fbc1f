/*
 * Wraps the picture styles of the second step; the list defaults to empty.
 */
package com.naver.linewebtoon.onboarding.model

class OnBoardingStyleListResult(val styleList: List<OnBoardingStyle> = emptyList())
