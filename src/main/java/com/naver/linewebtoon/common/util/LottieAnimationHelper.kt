package com.naver.linewebtoon.common.util

import com.airbnb.lottie.LottieAnimationView

object LottieAnimationHelper {

    /**
     * Plays the frames from start to end once; with end 0 (or not after start) the view just
     * shows the start frame.
     */
    @JvmStatic
    fun playAnimation(view: LottieAnimationView, startFrame: Int, endFrame: Int) {
        view.cancelAnimation()
        if (endFrame <= startFrame) {
            view.frame = startFrame
            return
        }
        view.setMinAndMaxFrame(startFrame, endFrame)
        view.frame = startFrame
        view.playAnimation()
    }

    /**
     * A toggle button animation: frames start–onFrame switch it on, onFrame–offFrame switch it
     * off. Shows the state, animated into it when animate is set.
     */
    @JvmStatic
    fun bindButton(
        view: LottieAnimationView,
        startFrame: Int,
        onFrame: Int,
        offFrame: Int,
        isOn: Boolean,
        animate: Boolean
    ) {
        view.cancelAnimation()
        if (!animate) {
            view.setMinAndMaxFrame(startFrame, offFrame)
            view.frame = if (isOn) onFrame else startFrame
            return
        }
        if (isOn) playAnimation(view, startFrame, onFrame) else playAnimation(view, onFrame, offFrame)
    }
}
