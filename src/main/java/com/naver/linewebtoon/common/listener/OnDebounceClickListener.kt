/*
 * Drops clicks that arrive sooner than debounceIntervalMillis after the last accepted click; the
 * secondary constructor adapts a plain OnClickListener.
 */
package com.naver.linewebtoon.common.listener

import android.view.View

/**
 * 클릭 디바운스(click debounce) 리스너
 */
class OnDebounceClickListener(
    private val debounceIntervalMillis: Long,
    private val clickAction: ((View?) -> Unit)?,
) : View.OnClickListener {

    // 생성자
    constructor(debounceIntervalMillis: Long, listener: View.OnClickListener?)
            : this(debounceIntervalMillis, listener?.let { { view -> it.onClick(view) } })

    // 마지막 클릭 시간
    private var lastClickTime: Long = 0

    override fun onClick(view: View?) {
        val action = clickAction ?: return

        // 현재 시간
        val currentTimeMillis = System.currentTimeMillis()

        // 현재 시간 - 마지막 클릭 시간
        val diff = currentTimeMillis - lastClickTime

        // Only accepted clicks move lastClickTime, which starts at 0: with 500 ms, clicks at 1000,
        // 1300 and 1600 run, skip, then run.
        if (diff < debounceIntervalMillis) {
            return
        }

        lastClickTime = currentTimeMillis
        action.invoke(view)
    }
}
