package com.naver.linewebtoon.discover

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.tidee.ironservice.R

/**
 * Error view of a screen whose load failed; its retry button (child R.id.retry_button) calls the
 * retry listener.
 */
class RetryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    fun interface OnRetryListener {
        fun onRetry()
    }

    private var onRetryListener: OnRetryListener? = null

    fun setOnRetryListener(listener: OnRetryListener?) {
        onRetryListener = listener
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<android.view.View>(R.id.retry_button)?.setOnClickListener { onRetryListener?.onRetry() }
    }
}
