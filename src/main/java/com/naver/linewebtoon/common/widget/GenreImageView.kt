/*
 * Image view that handles raw touch events to tint itself green while pressed or selected and grey
 * otherwise. A down event highlights the view and claims the gesture, a cancel removes the
 * highlight, and an up performs a click. setSelected drives the same tint.
 */
package com.naver.linewebtoon.common.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.tidee.ironservice.R
import com.naver.linewebtoon.common.logger.AppLogger

class GenreImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    AppCompatImageView(
        context, attrs, defStyleAttr
    ) {

    private fun setHighlighted(highlighted: Boolean) {
        // SRC_ATOP replaces the image's colours with the tint and keeps its transparency.
        val colorId = if (highlighted) R.color.webtoon_green else R.color.comb_grey1_7
        setColorFilter(
            ContextCompat.getColor(context, colorId),
            PorterDuff.Mode.SRC_ATOP
        )
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                setHighlighted(true)
                AppLogger.debug(
                    "ACTION_DOWN"
                )
                // Returning true on down is what lets the view receive the later up and cancel
                // events.
                return true
            }
            MotionEvent.ACTION_CANCEL -> {
                setHighlighted(false)
                AppLogger.debug(
                    "ACTION_MOVE"
                )
            }
            // Up does not clear the highlight, so the view stays green until a cancel or
            // setSelected(false).
            MotionEvent.ACTION_UP -> performClick()
        }
        return false
    }

    override fun setSelected(selected: Boolean) {
        setHighlighted(selected)
        super.setSelected(selected)
    }

    init {
        // Starts grey.
        setHighlighted(false)
    }
}
