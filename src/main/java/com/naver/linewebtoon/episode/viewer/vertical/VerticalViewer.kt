/*
 * Extends RecyclerView to follow horizontal finger movement and report it to a nested-scrolling
 * parent. onInterceptTouchEvent records the active pointer and its start x on each down, and it
 * marks a horizontal drag once the finger passes the touch slop. onTouchEvent then reports each
 * move's horizontal step through dispatchNestedScroll. Both methods share the pointer and position
 * fields, and they pass the event on to RecyclerView unless the active pointer is missing.
 */
package com.naver.linewebtoon.episode.viewer.vertical

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class VerticalViewer : RecyclerView {
    // touch handling
    private var activePointerId = 0
    private var downX = 0
    private var lastX = 0
    /**
     * 0 until horizontal movement passes touchSlop, then 1; every down, pointer down, up and
     * cancel resets it to 0.
     */
    private var dragState = 0
    private val touchSlop: Int

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        val vc = ViewConfiguration.get(context)
        touchSlop = vc.scaledTouchSlop
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                activePointerId = e.getPointerId(e.actionIndex)
                // Adding 0.5 before toInt rounds a non-negative x to the nearest pixel.
                downX = (e.getX(e.actionIndex) + 0.5f).toInt()
                lastX = downX
                dragState = 0
            }

            // A new finger takes over as the active pointer and restarts the drag from its own
            // position.
            MotionEvent.ACTION_POINTER_DOWN -> {
                activePointerId = e.getPointerId(e.actionIndex)
                downX = (e.getX(e.actionIndex) + 0.5f).toInt()
                lastX = downX
                dragState = 0
            }

            MotionEvent.ACTION_UP -> dragState = 0
            MotionEvent.ACTION_CANCEL -> dragState = 0
            MotionEvent.ACTION_MOVE -> {
                val moveIndex = e.findPointerIndex(activePointerId)
                // The active pointer is not in this event, so the touch is not intercepted and
                // RecyclerView's own check is skipped.
                if (moveIndex < 0) {
                    return false
                }
                val moveX = (e.getX(moveIndex) + 0.5f).toInt()
                if (dragState != 1) {
                    val dx = moveX - downX
                    if (abs(dx) > touchSlop) {
                        // lastX starts one slop past downX, so the slop distance itself is not
                        // reported. Example: downX 100, slop 16, finger at 130 gives dx 30 and
                        // lastX 116, so the next move at 130 in onTouchEvent reports 116 - 130 =
                        // -14.
                        lastX = downX + touchSlop * (if (dx < 0) -1 else 1)
                        dragState = 1
                    }
                }
            }

            else -> {}
        }
        return super.onInterceptTouchEvent(e)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_UP -> dragState = 0
            MotionEvent.ACTION_CANCEL -> dragState = 0
            MotionEvent.ACTION_MOVE -> {
                val moveIndex = e.findPointerIndex(activePointerId)
                // Without the active pointer the move is reported as unhandled, and RecyclerView's
                // own scrolling is skipped.
                if (moveIndex < 0) {
                    return false
                }
                val moveX = (e.getX(moveIndex) + 0.5f).toInt()
                // The horizontal step since the previous move is offered to a nested-scrolling parent
                // as unconsumed scroll; it is positive when the finger moves left.
                dispatchNestedScroll(0, 0, lastX - moveX, 0, null)
                lastX = moveX
            }

            else -> {}
        }
        return super.onTouchEvent(e)
    }
}
