/*
 * Feeds the touch events it is given to a ScaleGestureDetector and hands each pinch step's scale
 * factor to the one listener set. Nothing is reported unless the owner routes touches through
 * onTouchEvent.
 */
package com.naver.linewebtoon.episode.viewer.vertical

import android.content.Context
import android.view.MotionEvent
import android.view.ScaleGestureDetector

/**
 * Turns pinch gestures into scale factors for the listener.
 */
class ScaleHelper(context: Context) {

    interface OnScaleListener {
        fun onScale(scaleFactor: Float)
    }

    private var onScaleListener: OnScaleListener? = null

    private val detector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // The factor is relative to the previous step, so 1.1 means the span grew by a tenth
            // since the last call.
            onScaleListener?.onScale(detector.scaleFactor)
            return true
        }
    })

    fun setOnScaleListener(listener: OnScaleListener?) {
        onScaleListener = listener
    }

    fun onTouchEvent(event: MotionEvent): Boolean = detector.onTouchEvent(event)
}
