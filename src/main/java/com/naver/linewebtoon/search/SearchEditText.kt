package com.naver.linewebtoon.search

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText
import com.naver.linewebtoon.common.widget.OnClearListener

/**
 * The search field. A tap on its end drawable (the clear button, shown while there is text) is
 * handed to the clear listener.
 */
class SearchEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private var onClearListener: OnClearListener? = null

    fun setOnClearListener(listener: OnClearListener?) {
        onClearListener = listener
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val clearDrawable = compoundDrawablesRelative[2] ?: compoundDrawables[2]
        if (event.action == MotionEvent.ACTION_UP && clearDrawable != null &&
            event.x >= width - paddingRight - clearDrawable.bounds.width()
        ) {
            onClearListener?.let { if (it.onClear(event)) return true }
        }
        return super.onTouchEvent(event)
    }
}
