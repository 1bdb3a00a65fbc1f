/*
 * Zooms and pans its first child by setting the child's scale, pivot and horizontal translation.
 * Every touch passes through a pinch detector and a gesture detector before normal dispatch. Pinch
 * and double tap each check their own setting flag, and a confirmed single tap goes to the click
 * events. One scale field, clamped between 1 and 3, is shared by both gestures, and translation is
 * clamped against it so the content keeps covering the width.
 */
package com.naver.webtoon.toonviewer

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.widget.FrameLayout

/**
 * Holds the toon list and zooms it: pinch zoom when the setting enables zoom, double-tap zoom when
 * that setting is on. A single tap is reported through the click events.
 */
class ToonViewerScalableLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val MIN_SCALE = 1f
        private const val MAX_SCALE = 3f
        private const val DOUBLE_TAP_SCALE = 2f
    }

    private var setting: ToonSetting? = null
    private var clickEvents: ClickEvents? = null
    /**
     * Both gestures share this field, so a double tap after a pinch zooms out from whatever scale
     * the pinch left.
     */
    private var scale = MIN_SCALE

    fun setSetting(setting: ToonSetting) {
        this.setting = setting
    }

    fun setClickEvents(clickEvents: ClickEvents?) {
        this.clickEvents = clickEvents
    }

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            if (setting?.enableZoom?.value != true) return false
            // scaleFactor is relative to the last event, so multiplying accumulates; factors of
            // 1.5 and then 1.2 give 1.8.
            applyScale(scale * detector.scaleFactor, detector.focusX, detector.focusY)
            return true
        }
    })

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            clickEvents?.onClick()
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            if (setting?.useZoomByDoubleTap?.value != true) return false
            // Works as a toggle: any scale above 1, made by a pinch or not, returns to 1, and a
            // scale of 1 jumps to 2 around the tap point.
            applyScale(if (scale > MIN_SCALE) MIN_SCALE else DOUBLE_TAP_SCALE, e.x, e.y)
            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // Zoomed in, a sideways drag pans the content.
            if (scale <= MIN_SCALE) return false
            val child = getChildAt(0) ?: return false
            child.translationX = clampTranslation(child.translationX - distanceX)
            return false
        }
    })

    private fun applyScale(newScale: Float, focusX: Float, focusY: Float) {
        val child = getChildAt(0) ?: return
        // Pinch results are clamped here; for example, 2.5 times 1.5 becomes 3.
        scale = newScale.coerceIn(MIN_SCALE, MAX_SCALE)
        child.pivotX = focusX
        child.pivotY = focusY
        child.scaleX = scale
        child.scaleY = scale
        if (scale == MIN_SCALE) {
            // At scale 1 there is no room to pan, so translation is reset instead of clamped.
            child.translationX = 0f
        } else {
            child.translationX = clampTranslation(child.translationX)
        }
    }

    /**
     * Keeps the zoomed content covering the layout horizontally.
     */
    private fun clampTranslation(value: Float): Float {
        // Falls back to the layout centre only when there is no child.
        val pivot = getChildAt(0)?.pivotX ?: (width / 2f)
        // The range comes from the pivot; with width 1000, pivot 300 and scale 2, translation
        // stays within -700 to 300.
        return value.coerceIn(-(width - pivot) * (scale - 1f), pivot * (scale - 1f))
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The detectors see every event before the children do, and their results never stop the
        // event from reaching the children.
        scaleDetector.onTouchEvent(ev)
        gestureDetector.onTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Claims the touch sequence when no child takes it, so later events keep arriving at
        // dispatchTouchEvent and the detectors fed there.
        return true
    }
}
