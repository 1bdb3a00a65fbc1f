/*
 * Maps each check state to the custom drawable-state attribute that CheckedImageView merges into
 * its drawable state.
 */
package com.naver.linewebtoon.common.widget

import com.tidee.ironservice.R

enum class CheckedState(val state: IntArray) {
    CHECKED(intArrayOf(R.attr.state_checked)),
    CHECKED_PARTIAL(intArrayOf(R.attr.state_checked_partial)),
    UNCHECKED(intArrayOf(R.attr.state_unchecked))
}
