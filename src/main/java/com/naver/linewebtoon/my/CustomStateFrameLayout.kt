/*
 * A FrameLayout that reports an extra dimmed drawable state, which onCreateDrawableState adds
 * while the dimmed flag is true, so state-aware drawables can react to it.
 */
package com.naver.linewebtoon.my

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.tidee.ironservice.R

class CustomStateFrameLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    companion object {
        private val dimmedStateSet = intArrayOf(R.attr.state_dimmed)

        fun mergeStates(states: IntArray, additionalStates : IntArray) : IntArray {
            return FrameLayout.mergeDrawableStates(states, additionalStates)
        }
    }

    private var dimmed = false

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        if (dimmed) {
            // The extra slot is needed because mergeDrawableStates copies into this existing array
            // and needs free room.
            val states = super.onCreateDrawableState(extraSpace + 1)
            // The merge fills states in place, so returning states returns the merged result.
            mergeStates(states, dimmedStateSet)
            return states
        } else {
            return super.onCreateDrawableState(extraSpace)
        }
    }
}
