/*
 * Image view that starts and stops an AnimationDrawable as the view is attached, detached, shown
 * or hidden. Each image change runs updateAnimation. That method stops the previous animation,
 * keeps the new drawable if it animates, and starts it when the view is shown. Setting the same
 * resource id or drawable hash again is skipped, so a running animation is not restarted.
 */
package com.naver.linewebtoon.common.widget

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView

class AnimatedImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(
    context, attrs, defStyleAttr
) {
    /**
     * Animations are stopped in updateAnimation only while this is true.
     */
    private var attachedToWindow = false
    private var animation: AnimationDrawable? = null
    /**
     * Holds the last resource id or drawable hashCode, and 0 after a null drawable.
     */
    private var imageKey = 0
    private fun updateAnimation() {
        if (attachedToWindow) {
            animation?.stop()
        }
        var drawable = drawable
        // Before Lollipop a detached view treats its drawable as absent, so nothing is kept or
        // started until onAttachedToWindow calls updateAnimation again.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP &&
            !attachedToWindow
        ) {
            drawable = null
        }
        if (drawable is AnimationDrawable) {
            animation = drawable
            if (isShown) {
                drawable.start()
            }
        } else {
            animation = null
        }
    }

    /**
     * True only when the view and all its ancestors are shown and the kept animation is running.
     */
    val isAnimating: Boolean

        get() = isShown && animation?.isRunning == true


    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attachedToWindow = true
        updateAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (animation != null) {
            animation!!.stop()
        }
        attachedToWindow = false
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // isShown checks the whole ancestor chain, so hiding a parent also stops the animation.
        if (isShown) {
            animation?.start()
        } else {
            animation?.stop()
        }
    }

    override fun setImageDrawable(drawable: Drawable?) {
        // Setting the same drawable object twice returns early the second time because its
        // hashCode matches. Null resets the key to 0, so the next image is always applied.
        if (drawable != null) {
            if (imageKey == drawable.hashCode()) {
                return
            }
            imageKey = drawable.hashCode()
        } else {
            imageKey = 0
        }
        super.setImageDrawable(drawable)
        updateAnimation()
    }

    override fun setImageResource(resId: Int) {
        // A second call with the same id is ignored. Calling with 0 before any image was set is
        // ignored too.
        if (imageKey == resId) {
            return
        }
        imageKey = resId
        super.setImageResource(resId)
        updateAnimation()
    }
}
