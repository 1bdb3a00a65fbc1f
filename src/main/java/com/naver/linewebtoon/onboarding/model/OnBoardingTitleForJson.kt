/*
 * Per-title record of type, number and checked state, for JSON.
 */
package com.naver.linewebtoon.onboarding.model

data class OnBoardingTitleForJson(
    var webtoonType: String?,
    var titleNo: Int,
    var checked: Boolean
)
