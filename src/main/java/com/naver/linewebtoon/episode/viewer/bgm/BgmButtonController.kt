package com.naver.linewebtoon.episode.viewer.bgm

import com.airbnb.lottie.LottieAnimationView

/**
 * Runs the animation of the BGM button while music may play and holds it while the menu is shown.
 */
class BgmButtonController(private val bgmButton: LottieAnimationView) {

    fun play() {
        if (!bgmButton.isAnimating) {
            bgmButton.resumeAnimation()
        }
    }

    fun pause() {
        if (bgmButton.isAnimating) {
            bgmButton.pauseAnimation()
        }
    }
}
