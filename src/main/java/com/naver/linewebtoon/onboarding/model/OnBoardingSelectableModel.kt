package com.naver.linewebtoon.onboarding.model

import androidx.lifecycle.MutableLiveData

/**
 * An item the user can pick in an onboarding step. The pick is screen state only, so it is left
 * out of the JSON the result screen receives.
 */
open class OnBoardingSelectableModel {
    @Transient
    val selected = MutableLiveData(false)

    fun toggleSelected() {
        selected.value = selected.value != true
    }
}
