/*
 * Lists the three sort orders for the onboarding result screen, each tying a view id to its label
 * text and two analytics labels. findById maps a clicked view id back to its sort, so the ids must
 * stay distinct.
 */
package com.naver.linewebtoon.onboarding.model

import androidx.annotation.IdRes
import androidx.annotation.StringRes
import com.tidee.ironservice.R

enum class OnBoardingResultSort(@IdRes val id: Int, @StringRes val textResId: Int, val gaClickEventLabel: String, val gaDimensionEventLabel: String) {
    PERSONALIZATION(
            R.id.sort_by_recommend,
            R.string.on_boarding_result_sort_recommend,
            "Sort_recommendation",
            "Recommendation"
    ),
    POPULARITY(
            R.id.sort_by_popular,
            R.string.on_boarding_result_sort_popular,
            "Sort_popularity",
            "Popularity"
    ),
    DATE(
            R.id.sort_by_date,
            R.string.on_boarding_result_sort_date,
            "Sort_date",
            "Date"
    );

    companion object {
        fun findById(@IdRes id: Int): OnBoardingResultSort {
            // An id that matches no entry falls back to PERSONALIZATION rather than failing, so an
            // unknown view id still yields a usable sort.
            return values().firstOrNull { it.id == id } ?: PERSONALIZATION
        }
    }
}
