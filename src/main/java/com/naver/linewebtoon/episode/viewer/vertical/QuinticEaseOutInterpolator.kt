/*
 * Quintic ease-out curve (t-1)^5 + 1: it maps 0 to 0 and 1 to 1, and 0.5 already reaches 0.96875.
 */
package com.naver.linewebtoon.episode.viewer.vertical

import android.view.animation.Interpolator

/**
 * A simple easing out animation.
 */
internal object QuinticEaseOutInterpolator : Interpolator {
    override fun getInterpolation(input: Float): Float {
        return (input - 1).let {
            it * it * it * it * it + 1
        }
    }
}
