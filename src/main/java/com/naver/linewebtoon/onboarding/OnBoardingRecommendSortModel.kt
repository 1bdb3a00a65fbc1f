package com.naver.linewebtoon.onboarding

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.naver.linewebtoon.onboarding.model.OnBoardingResultSort

/**
 * State of the sort bar above the recommended titles: the chosen sort and the number of titles.
 */
class OnBoardingRecommendSortModel : ViewModel() {

    private val sort = MutableLiveData(OnBoardingResultSort.PERSONALIZATION)
    private val totalCount = MutableLiveData<Int?>()
    private var onSortClickListener: ((OnBoardingResultSort) -> Unit)? = null

    fun getSort(): MutableLiveData<OnBoardingResultSort> = sort

    fun getTotalCount(): MutableLiveData<Int?> = totalCount

    fun setOnSortClickListener(listener: (OnBoardingResultSort) -> Unit) {
        onSortClickListener = listener
    }

    /**
     * Clicking the sort already chosen does nothing.
     */
    fun onSortClick(sort: OnBoardingResultSort) {
        if (this.sort.value == sort) {
            return
        }
        this.sort.value = sort
        onSortClickListener?.invoke(sort)
    }
}
