/*
 * Onboarding progress states, each with a stored integer code plus description and button string
 * resources; NOT_YET and SKIP share the same strings.
 */
package com.naver.linewebtoon.onboarding

import androidx.annotation.StringRes
import com.tidee.ironservice.R

/**
 * 온보딩 작성 상태 값
 */
enum class OnBoardingStatus(val code: Int, @StringRes val desc: Int, @StringRes val button: Int) {
    NOT_YET(0, R.string.home_onboarding_start_desc, R.string.home_onboarding_start_button),
    SKIP(1, R.string.home_onboarding_start_desc, R.string.home_onboarding_start_button),
    DONE(2, R.string.home_onboarding_view_desc, R.string.home_onboarding_view_button);

    companion object {
        @JvmStatic
        fun findByCode(value: Int): OnBoardingStatus {
            return OnBoardingStatus.values().find {
                it.code == value
            } ?: NOT_YET
        }
    }
}
